/*
 * Observer that refreshes the activity's contact pages whenever it is notified.
 */
package com.alvavia.unifi.phone;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the contact pages when the system contacts change.
 */
class ContactsObserver extends ContentObserver {
    final MainActivity activity;

    ContactsObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Posting queues the reload on the activity's handler as its own message instead of
        // running it inside onChange.
        activity.handler.post(activity.contactChangeRunnable);
    }
}
