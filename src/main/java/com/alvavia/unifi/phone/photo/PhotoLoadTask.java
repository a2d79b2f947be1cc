/*
 * AsyncTask that loads one contact's photo and binds it to the requesting view. doInBackground
 * computes sample options and decodes on a worker thread, checking isCancelled between steps.
 * onPostExecute runs on the main thread and binds and caches the result only if this task still
 * owns the view.
 */
package com.alvavia.unifi.phone.photo;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;

class PhotoLoadTask extends AsyncTask {

    final ContactPhotoLoader loader;
    /**
     * Recorded from the request so that shouldLoadPhoto can tell whether a running task serves the
     * same contact.
     */
    long contactId = 0L;

    PhotoLoadTask(ContactPhotoLoader loader) {
        this.loader = loader;
    }

    protected PhotoResult loadPhoto(PhotoRequest... arrayContactPhotoRequest) {
        PhotoResult result = null;
        // Only the first request in the array is used.
        contactId = arrayContactPhotoRequest[0].contactId;
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                arrayContactPhotoRequest[0].contactId);
        Bitmap bitmap = null;
        if (contactUri != null) {
            if (!isCancelled()) {
                BitmapFactory.Options options = ContactPhotos.computeSampleOptions(
                        this.loader.context.getContentResolver(), contactUri,
                        this.loader.size);
                if (!isCancelled()) {
                    bitmap = ContactPhotos.decodeContactPhoto(loader.context.getContentResolver(), contactUri,
                            options);
                }
            }
        }
        // A cancelled task returns null instead of a result.
        if (!isCancelled()) {
            result = new PhotoResult(loader, bitmap, arrayContactPhotoRequest[0].imageView);
        }
        return result;
    }

    protected void deliverPhoto(PhotoResult result) {
        if (isCancelled()) {
            result.bitmap = null;
        }
        // The owner check drops results for views that were recycled to another contact while this
        // task ran.
        if (result != null && this == loader.getBitmapTask(result.imageView)
                && result.imageView != null) {
            ContactPhotoBinder.setPhotoImage(loader.context, result.imageView, result.bitmap);
            // The bitmap is cached even when it is null, as for a contact with no photo, wrapped
            // in a BitmapHolder under contactId.
            loader.cache.put(contactId, new BitmapHolder(result.bitmap));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadPhoto((PhotoRequest[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverPhoto((PhotoResult) result);
    }
}
