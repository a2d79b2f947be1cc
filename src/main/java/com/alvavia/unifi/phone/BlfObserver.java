package com.alvavia.unifi.phone;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the BLF buddies when the presence table changes.
 */
class BlfObserver extends ContentObserver {
    final MainActivity activity;

    BlfObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs on the handler given to the constructor, or on a binder thread when that handler is
        // null.
        activity.loadContacts();
    }
}
