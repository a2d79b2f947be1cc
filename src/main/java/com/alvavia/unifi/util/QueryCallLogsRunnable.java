/*
 * Background query of the system call log, filtered by call type or not at all, sorted newest
 * first. Each row becomes a CallLogEntry in results, and QueryNotifier is then posted to the
 * listener's handler so that onLoaded receives the list there. Each early return posts that
 * notifier too, so an unsupported type or a null cursor yields an empty list rather than no
 * callback.
 */
package com.alvavia.unifi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.alvavia.unifi.contacts.CallLogEntry;

import java.util.ArrayList;

class QueryCallLogsRunnable implements Runnable {
    int type;
    ArrayList results = new ArrayList();
    Runnable notifyRunnable = new QueryNotifier(this);
    CallLogQueryListener listener;

    public QueryCallLogsRunnable(int type, CallLogQueryListener listener){
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void run() {

        String where;
        // Type 0 leaves the where clause null, so rows of every call type are returned.
        if(type == 0){
            where = null;
        } else if(CallLog.Calls.INCOMING_TYPE == type){
            where = CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE;
        } else if(CallLog.Calls.OUTGOING_TYPE == type){
            where = CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE;
        } else if(CallLog.Calls.MISSED_TYPE == type){
            where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE;
        } else {
            // Unsupported type: no query is made, and onLoaded receives the still empty results.
            listener.getHandler().post(notifyRunnable);
            return;
        }

        Context context = listener.getContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Sorted by the date column, descending, so the most recent call comes first.
        Cursor c = contentResolver.query(CallLog.Calls.CONTENT_URI, CallLogManager.CALL_LOG_COLUMNS, where, null, "date DESC");
        // A null cursor also ends with an empty list delivered to onLoaded.
        if(c == null){
            listener.getHandler().post(notifyRunnable);
            return;
        }

        while(c.moveToNext()){
            CallLogEntry callLog = CallLogEntry.fromCursor(c);
            results.add(callLog);
        }
        c.close();
        listener.getHandler().post(notifyRunnable);
    }
}
