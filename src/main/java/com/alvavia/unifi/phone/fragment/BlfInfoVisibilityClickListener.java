package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Click handler that shows or hides the phone list on a saved contact's info screen, using the
 * fragment's dirty flag as the open state.
 */
class BlfInfoVisibilityClickListener implements View.OnClickListener {
    final BlfInfoFragment fragment;

    BlfInfoVisibilityClickListener(final BlfInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Unsaved contacts type a number instead, so the tap does nothing for them.
        if (fragment.isSavedContact()) {
            fragment.dirty = !fragment.dirty;
            fragment.phoneList.setVisibility(fragment.dirty ? View.VISIBLE : View.GONE);
        }
    }
}
