/*
 * Places a call to the tapped contact's number from the contact list, but only while the call
 * controller is in its default mode.
 */
package com.alvavia.unifi.phone.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.phone.CallTransferMode;

class ContactItemClickListener2 implements AdapterView.OnItemClickListener {
    final ContactListFragment2 fragment;

    ContactItemClickListener2(ContactListFragment2 _fnctl) {
        fragment = _fnctl;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PhoneContact contact = ( PhoneContact ) fragment.contactAdapter.getItem(position);
        // Section header rows share the adapter's list but are not contacts to call, so taps on
        // them do nothing.
        if ( !( contact instanceof SectionHeaderRow ) )
        {
            CallTransferMode state = fragment.phoneController.getCallMode();
            // In any other mode the tap only logs the mode and the number, and the call state is
            // left unchanged.
            if ( CallTransferMode.DEFAULT == state )
            {
                fragment.phoneController.placeCall(contact.number, null, 4);
            } else {
                Log.d("PhoneListFragment", "mListView onItemClick() failed: selection-mode=" + state + ", phone.number=" + contact.number);
            }
        }
    }
}
