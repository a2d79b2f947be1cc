package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Click handler that calls hideKeyboardAndClose on the BLF info fragment without writing any buddy
 * changes.
 */
class BlfInfoRefreshClickListener implements View.OnClickListener {
    final BlfInfoFragment fragment;

    BlfInfoRefreshClickListener(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboardAndClose();
    }
}
