package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click handler for the BLF list that deliberately ignores every tap, so clicks on the list
 * produce no action.
 */
class BlfListEmptyItemClickListener implements AdapterView.OnItemClickListener {
    final BlfListFragment fragment;

    BlfListEmptyItemClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //DO nothing
    }
}
