/*
 * Per-row cache of the child views that ContactListAdapter looks up once in getView and stores in
 * the row's tag, so recycled rows skip findViewById.
 */
package com.alvavia.unifi.phone.fragment;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ContactViewHolder
{

    TextView displayNameView;
    final ContactListAdapter adapter;
    LinearLayout contactLayout;
    TextView headerView;
    ImageView photoView;
    TextView snippetView;

    ContactViewHolder(ContactListAdapter contactlistadapter)
    {
        adapter = contactlistadapter;
    }
}
