/*
 * Opens a contact menu for the long-pressed row, built from the activity and the row's contactId.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.phone.dialog.ContactMenuBuilder;

class ContactItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
    final ContactListFragment2 fnctl;

    ContactItemLongClickListener2(ContactListFragment2 _cl2) {
        fnctl = _cl2;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        PhoneContact contact = ( PhoneContact ) fnctl.contactAdapter.getItem( position );
        // Header rows get no menu.
        if ( !( contact instanceof SectionHeaderRow ) ) {
            new ContactMenuBuilder( fnctl.getActivity(), contact.contactId ).show();
        }
        // Returning true consumes the long press for every row, headers included, so no ordinary
        // click follows it.
        return true;
    }
}
