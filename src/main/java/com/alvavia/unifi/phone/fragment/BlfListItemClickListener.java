package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.unifi.contacts.BlfBuddy;

/**
 * Click handler for a BLF list row that opens the info screen for the buddy stored in the clicked
 * view's tag.
 */
class BlfListItemClickListener implements View.OnClickListener {
    final BlfListFragment fragment;

    BlfListItemClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The row view's tag must be a BlfBuddy, or the cast throws.
        BlfBuddy blfBuddy = (BlfBuddy) view.getTag();
        fragment.callManager.showBlfInfo(blfBuddy);
    }
}
