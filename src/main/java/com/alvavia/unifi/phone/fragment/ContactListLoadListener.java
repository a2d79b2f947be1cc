/*
 * Receives the loaded contacts for ContactListFragment and stores them as its contacts list. When
 * shouldAddOtherItem is true it appends an Other placeholder. It then filters the list with the
 * current searchQuery and sends the result to the fragment's filter listener.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.OtherContactPlaceholder;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactHost;
import com.alvavia.uvp.R;

import java.util.ArrayList;

class ContactListLoadListener implements ContactHost {
    final ContactListFragment contactFragment;

    ContactListLoadListener(ContactListFragment contactFragment) {
        this.contactFragment = contactFragment;
    }

    @Override
    public Context getContext() {
        return contactFragment.getActivity();
    }

    @Override
    public void onContactsLoaded(ArrayList contactList) {
        contactFragment.contacts = contactList;

        if (contactFragment.shouldAddOtherItem()) {
            String otherTitle = getContext().getString(R.string.text_contact_list_item_other);
            // The loaded list itself is appended to, so the placeholder is part of contacts and
            // goes through the filter.
            contactFragment.contacts.add(new OtherContactPlaceholder(otherTitle));
        }

        AppDataCleaner.filterContacts(contactFragment.searchQuery, contactFragment.contacts, contactFragment.contactFilterListener);
    }

    @Override
    public Handler getHandler() {
        return contactFragment.handler;
    }
}
