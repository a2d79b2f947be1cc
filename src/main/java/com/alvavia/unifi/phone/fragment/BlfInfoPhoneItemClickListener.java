package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Item click handler for the BLF info phone list that copies the tapped number into the number
 * field.
 */
class BlfInfoPhoneItemClickListener implements AdapterView.OnItemClickListener {
    final BlfInfoFragment fragment;

    BlfInfoPhoneItemClickListener(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter listAdapter = fragment.phoneList.getAdapter();
        // Items are the formatted number strings that BlfInfoPhoneListCallback puts in the
        // adapter, so the cast holds.
        String selectPhoneNumber = (String) listAdapter.getItem(position);
        fragment.numberView.setText(selectPhoneNumber);
    }
}
