/*
 * Holds one contact shown as a draggable row; its id yields a system contacts uri, and a pin index
 * becomes a values update for the presence table's pinned column.
 */
package com.alvavia.unifi.phone.dragdrop;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactEntry {

    /**
     * Sentinel compared by identity; DragSortRowView hides rows bound to it.
     */
    public static final ContactEntry EMPTY = new ContactEntry();

    public String name;

    public Uri contactUri;

    public long contactId;

    public int rowIndex = 0;

    public int pinnedIndex;

    public boolean isFavorite = false;

    public boolean isHidden = false;

    public Uri getContactUri() {
        // Built from contactId, not from the contactUri field; id 12 gives the contacts content
        // uri ending in "/12".
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId));
    }

    public ContentValues makePinnedValues(int index) {
        ContentValues update = new ContentValues();
        update.put("pinned", index);
        return update;
    }
}
