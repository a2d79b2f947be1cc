/*
 * Static helpers that read the presence provider into a sorted, duplicate-free list of BLF buddies
 * and decode a contact's photo at a reduced size. loadContacts queries by contact id, fills empty
 * names with a string resource, skips entries equal to one already added, and then sorts them with
 * ContactComparator.
 */
package com.alvavia.unifi.dashboard.sip;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.database.PresenceContract;
import com.alvavia.uvp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactRepository {

    /**
     * Shared ContactComparator used by loadContacts.
     */
    static Comparator comparator = new ContactComparator();

    public static Bitmap loadContactPhoto(final Context context, final long photoId, final int width, final int height) {
        // Negative ids return null without querying the provider.
        if (photoId < 0) {
            return null;
        }

        final ContentResolver cr = context.getContentResolver();
        final Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, photoId);
        // false asks the contacts provider for the thumbnail photo rather than the high-resolution
        // one.
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri, false);

        if (inputStream == null) {
            return null;
        }

        Bitmap bitmap = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first pass reads only the dimensions and decodes no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, opt);

        int imageWidth = opt.outWidth;
        int imageHeight = opt.outHeight;

        final BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inSampleSize = 1;

        // Halves only while both halves still cover the target, so neither side drops below it;
        // e.g. a 400x300 photo with a 96x96 target goes to 200x150, then stops because 75 < 96,
        // giving inSampleSize 2.
        while ((imageWidth / 2) >= width && (imageHeight / 2) >= height) {
            imageWidth /= 2;
            imageHeight /= 2;
            opt2.inSampleSize *= 2;
        }

        try {
            // The bounds pass consumed the stream, so it is closed and reopened for the full
            // decode.
            inputStream.reset();
            inputStream.close();
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, photoUri, false);
        } catch (final IOException e) {

        }

        bitmap = BitmapFactory.decodeStream(inputStream, null, opt2);
        try {
            inputStream.close();
        } catch (final IOException e) {

        }

        return bitmap;
    }



    static String nameOrDefault(final Context context, final String name) {
        // Null or empty names become the text_contact_name_empty string, so every buddy has a name
        // to show and to sort by.
        return name == null || name.length() == 0 ? context.getString(R.string.text_contact_name_empty) : name;
    }


    /**
     * Returns presence contacts without duplicates, ordered by pinnedIndex then display name.
     */
    public static ArrayList loadContacts(final Context context) {
        final ArrayList<BlfBuddy> list = new ArrayList<BlfBuddy>();

        final Cursor c = context.getContentResolver().query(PresenceContract.PRESENCE_URI, BlfBuddy.projection, null, null,
                "contact_id ASC, _id ASC");
        if (c != null) {
            while (c.moveToNext()) {
                final BlfBuddy item = BlfBuddy.fromCursor(c);
                item.displayName = nameOrDefault(context, item.displayName);
                // Duplicates are decided by BlfBuddy.equals; contains scans the list, so the loop
                // grows quadratically with the row count.
                if (list.contains(item)) {
                    continue;
                }

                list.add(item);
            }

            c.close();
        }

        // Sorting after deduplication replaces the query order with pinnedIndex, then name.
        Collections.sort(list, comparator);

        return list;
    }

}
