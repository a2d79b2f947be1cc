/*
 * Receives the result of a contact filter run and shows it in the contact list fragment. It stores
 * the list as filteredContacts, hides the loading text, rebuilds the section indexer and redraws
 * the adapter.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alvavia.unifi.contacts.OtherContactPlaceholder;
import com.alvavia.unifi.util.ContactQueryCallback;

import java.util.ArrayList;

class ContactFilterResultListener implements ContactQueryCallback {

    final ContactListFragment contactFragment;

    ContactFilterResultListener(ContactListFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public Context getContext() {
        return contactFragment.getActivity();
    }

    @Override
    public void onQueryResults(ArrayList contactList) {
        contactFragment.filteredContacts = contactList;
        contactFragment.loadingText.setVisibility(View.GONE);

        // A list holding only the Other placeholder counts as empty, so no section indexer is
        // built and sectionIndexer becomes null.
        boolean isContactsEmpty = contactFragment.filteredContacts.isEmpty()
                || ((1 == contactFragment.filteredContacts.size()) && (contactFragment.filteredContacts.get(0) instanceof OtherContactPlaceholder));

        contactFragment.sectionIndexer = isContactsEmpty
                ? null
                : new ContactSectionIndexer(contactFragment, contactFragment.filteredContacts);
        contactFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public Handler getHandler() {
        // This is the fragment's handler, the same one the load listener returns.
        return contactFragment.handler;
    }
}
