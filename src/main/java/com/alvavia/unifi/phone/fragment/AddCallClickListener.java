package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Returns to the call screen on a tap.
 */
class AddCallClickListener implements View.OnClickListener {
    final AddCallFragment fragment;

    AddCallClickListener(final AddCallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.callManager.showCallScreen();
    }
}
