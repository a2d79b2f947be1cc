/*
 * Opens a contact's details when a contact list row is tapped. The row is looked up in the
 * fragment's adapter, and section header rows are ignored.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;

class ContactItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ContactEntry contactentry = (ContactEntry)fragment.adapter.getItem(i);
        // Header rows are labels only, so a tap on one does nothing.
        if (!(contactentry instanceof ContactHeader))
        {
            ((InputMethodManager)fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(fragment.searchField.getWindowToken(), 0);
            fragment.phoneHost.showContactInfo(contactentry);
        }
    }

    final ContactListFragment fragment;

    ContactItemClickListener(ContactListFragment contactlistfragment)
    {
        fragment = contactlistfragment;
    }
}
