/*
 * Background task that clears call-log rows by call type. Type 0 deletes every row, the missed
 * type deletes only missed calls, and any other type only writes a debug log line.
 */
package com.alvavia.unifi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;
import android.util.Log;

class DeleteCallLogsByTypeRunnable implements Runnable {
    Context context;
    int type;

    public DeleteCallLogsByTypeRunnable(Context context, int type){
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        ContentResolver contentResolver = context.getContentResolver();

        // type 0 removes every entry
        if(type == 0){
            contentResolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        } else if(CallLog.Calls.MISSED_TYPE == type){
            // Incoming and outgoing types have no branch here, unlike the query task, so they end
            // in the log branch below.
            String where = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE;
            contentResolver.delete(CallLog.Calls.CONTENT_URI, where, null);
        } else {
            // Nothing is deleted for this type and no caller is told.
            Log.d("CallLogManager", "DeleteCallLogsRunnable.run() type " + type + " is not supported");
        }
    }
}
