package com.alvavia.unifi.phone;

import android.database.ContentObserver;
import android.os.Handler;

import com.alvavia.unifi.util.CallLogManager;

/**
 * Counts the unread missed calls again when the call log changes, for the missed-call notification,
 * and reloads the recents list.
 */
class CallLogObserver extends ContentObserver {
    final MainActivity activity;

    CallLogObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Recounts first, then reloads the list. Both run on every change, including changes this
        // app makes itself.
        CallLogManager.countCallLogs(activity.missedCallCallback);
        activity.getNewCallFragment().resumeRecents();
    }
}
