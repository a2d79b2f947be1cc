package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Click handler whose only action is calling showCallScreen on the call manager.
 */
class ConferenceCallActionListener implements View.OnClickListener {
    final ConferenceManagerFragment fragment;

    ConferenceCallActionListener(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.callManager.showCallScreen();
    }
}
