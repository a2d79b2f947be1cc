package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Click handler that flips the rearrange toggle and makes the BLF list adapter redraw every row to
 * match the new rearranging flag.
 */
class BlfListSelectToggleClickListener implements View.OnClickListener {
    final BlfListFragment fragment;

    BlfListSelectToggleClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        fragment.rearranging = v.isSelected();
        fragment.adapter.notifyDataSetChanged();
    }
}
