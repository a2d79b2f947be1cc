/*
 * Click handler that turns the contact row checked in the add-contact list into a new BLF buddy
 * and opens the BLF info screen for it. The buddy carries only the contact's display name and id,
 * so the info screen fills in the rest.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;

class BlfAddContactClickListener implements View.OnClickListener {
    final BlfAddContactListFragment fragment;

    BlfAddContactClickListener(final BlfAddContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // ListView reports -1 when no row is checked, and the range test also drops positions past
        // the adapter's end, so a tap with nothing selected does nothing.
        int selectedInd = fragment.contactListView.getCheckedItemPosition();
        if (selectedInd >= 0 && selectedInd < fragment.adapter.getCount()) {
            final ContactEntry selectedItem = (ContactEntry) fragment.adapter.getItem(selectedInd);
            // Section header rows share the adapter with real contacts and are skipped.
            if (!(selectedItem instanceof ContactHeader)) {
                final BlfBuddy blfBuddy = new BlfBuddy();
                blfBuddy.displayName = selectedItem.displayName;
                blfBuddy.contactId = selectedItem.id;

                fragment.phoneHost.showBlfInfo(blfBuddy);
            }
        }
    }
}
