package com.alvavia.unifi.phone.fragment;

import android.view.View;

class BlfListRefreshClickListener implements View.OnClickListener {
    final BlfListFragment fragment;

    BlfListRefreshClickListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Asks the call manager to return to the main screen.
        fragment.callManager.stopRingtone();
    }
}
