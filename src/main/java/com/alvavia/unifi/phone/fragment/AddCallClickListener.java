package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Forwards a tap to the fragment's add-call view.
 */
class AddCallClickListener implements View.OnClickListener {
    final AddCallFragment fragment;

    AddCallClickListener(final AddCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.addCallView.onAddCallClicked();
    }
}
