package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.util.AppDataCleaner;

/**
 * Click handler on a BLF list row element that requests the photo for the tagged buddy through the
 * list's shared photo callback.
 */
class BlfListItemTagClickListener implements View.OnClickListener {
    final BlfListFragment fragment;

    BlfListItemTagClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the blf buddy of the row
        final BlfBuddy blfBuddy = (BlfBuddy) v.getTag();
        // The result reaches fragment.photoLoadCallback asynchronously rather than being drawn
        // here.
        AppDataCleaner.fetchPhoto(blfBuddy.id, fragment.photoLoadCallback);
    }
}
