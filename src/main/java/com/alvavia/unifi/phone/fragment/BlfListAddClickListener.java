package com.alvavia.unifi.phone.fragment;

import android.view.View;
import android.widget.Toast;

import com.alvavia.uvp.R;

/**
 * Click handler for the BLF list's add button that opens the add-contact screen until the list
 * reaches its maximum size.
 */
class BlfListAddClickListener implements View.OnClickListener {
    final BlfListFragment fragment;

    BlfListAddClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null adapter means the list isn't built yet and counts as room to add. With maxCount
        // 10, nine rows allow adding, but ten show the toast.
        if (fragment.adapter == null || fragment.adapter.getCount() < fragment.maxCount) {
            fragment.callManager.showBlfAddContact();
        } else {
            Toast.makeText(fragment.getContext(), R.string.text_blf_list_exceeds_max_number, Toast.LENGTH_LONG).show();
        }
    }
}
