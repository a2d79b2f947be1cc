package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alvavia.unifi.util.PhotoLoadCallback;

/**
 * Callback for the BLF list that supplies the fragment's context and handler and only logs when a
 * delete finishes. The item id and row count are ignored.
 */
class BlfListDeletePresenceListener implements PhotoLoadCallback {
    final BlfListFragment fragment;

    BlfListDeletePresenceListener(final BlfListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return fragment.getContext();
    }

    @Override
    public void onDeleteComplete(final long itemId, final int rows) {
        Log.d("BlfListFragment", "mDeletePresenceListener onDeleteComplete");
    }

    @Override
    public Handler getHandler() {
        return fragment.handler;
    }
}
