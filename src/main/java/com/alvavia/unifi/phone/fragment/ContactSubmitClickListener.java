/*
 * Hands the contact fragment's filteredContacts, the result of the last filter run, to
 * phoneHost.onBlfListLoaded when clicked.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ContactSubmitClickListener implements View.OnClickListener {

    final ContactListFragment contactFragment;

    ContactSubmitClickListener(ContactListFragment contactFragment) {

        this.contactFragment = contactFragment;
    }

    @Override
    public void onClick(View view) {

        contactFragment.phoneHost.onBlfListLoaded(contactFragment.filteredContacts);
    }
}
