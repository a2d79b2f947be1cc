/*
 * Static helpers that decode a contact's photo from the contacts provider at a reduced size.
 * computeSampleOptions reads only the image bounds to choose a sample size, and decodeContactPhoto
 * opens a fresh stream and decodes with those options. A contact without a photo yields null from
 * both.
 */
package com.alvavia.unifi.phone.photo;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

public class ContactPhotos {

    public static Bitmap decodeContactPhoto(ContentResolver resolver, Uri contactUri,
            BitmapFactory.Options options) {
        Bitmap result = null;
        // Null options, which computeSampleOptions returns when there is no photo, skip opening
        // the stream.
        if (options != null) {
            try {
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                        contactUri);
                if (stream != null) {
                    result = BitmapFactory.decodeStream(stream, null, options);
                    stream.close();
                }
            } catch (IOException ex) {
                // Ignore IO errors.
            }
        }
        return result;
    }

    public static BitmapFactory.Options computeSampleOptions(ContentResolver resolver,
            Uri contactUri, int imageSize) {
        BitmapFactory.Options result = null;
        InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
        if (stream != null) {
            // Conduct a dummy decode to check the image bounds.
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, decodeOptions);
            int bitmapWidth = decodeOptions.outWidth;
            int bitmapHeight = decodeOptions.outHeight;
            // Find the largest power-of-2 sample size that keeps both
            // dimensions at least imageSize.
            result = new BitmapFactory.Options();
            result.inSampleSize = 1;
            // Example: an 800x600 photo with imageSize 100 halves to 400x300, then 200x150, giving
            // 4; one more halving would bring the height to 75, below 100. An image already
            // smaller than imageSize keeps 1.
            while ((bitmapWidth / 2) >= imageSize && (bitmapHeight / 2) >= imageSize) {
                bitmapWidth /= 2;
                bitmapHeight /= 2;
                result.inSampleSize *= 2;
            }
            try {
                // Only the bounds were read from this stream; the real decode in
                // decodeContactPhoto opens the photo again.
                stream.reset();
                stream.close();
            } catch (IOException ex) {
                // Ignore errors from resetting or closing the stream.
            }
        }
        return result;
    }
}
