/*
 * Queries the call log, on whatever thread runs it, for ids matching CallLogManager's
 * unread-missed selection, then posts the row count to the callback's handler.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;
import android.provider.CallLog;

/**
 * Counts the unread missed calls, then posts the count to the callback's handler.
 */
class CountCallLogsRunnable implements Runnable {
    /**
     * Stays 0 when the query returns a null cursor, so the callback still fires, with 0.
     */
    int count = 0;
    CountCallback callback;

    public CountCallLogsRunnable(CountCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        Cursor c = callback.getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID},
                CallLogManager.UNREAD_MISSED, null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        // The count is read inside the posted Runnable, so onCount runs on the handler's thread
        // after the cursor has been closed.
        callback.getHandler().post(new Runnable() {
            public void run() {
                callback.onCount(count);
            }
        });
    }
}
