/*
 * Opens the new-call screen through the contact fragment's phoneHost; nothing in the fragment's
 * list state is read or changed.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ContactSearchClickListener implements View.OnClickListener {

    final ContactListFragment contactFragment;

    ContactSearchClickListener(ContactListFragment contactFragment) {

        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View view) {

        contactFragment.phoneHost.showNewCallScreen();
    }
}
