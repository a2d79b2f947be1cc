/*
 * Shows a contact menu for a long-pressed contact row, built from the entry's id and the
 * fragment's activity.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;
import com.alvavia.unifi.phone.dialog.ContactMenuBuilder;

class ContactItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        ContactEntry contactentry = (ContactEntry)fragment.adapter.getItem(i);
        // Section headers get no menu.
        if (!(contactentry instanceof ContactHeader))
            (new ContactMenuBuilder(fragment.getActivity(), contactentry.id)).show();
        // True is returned for headers too, so a long press is always consumed and no normal click
        // follows it.
        return true;
    }

    final ContactListFragment fragment;

    ContactItemLongClickListener(ContactListFragment contactlistfragment)
    {
        fragment = contactlistfragment;
    }
}
