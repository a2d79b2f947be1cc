/*
 * Background task that deletes one call-log row, selected by _ID, through the context's content
 * resolver and reports nothing back.
 */
package com.alvavia.unifi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;

class DeleteCallLogRunnable implements Runnable {
    Context context;
    long id;

    public DeleteCallLogRunnable  (Context context, long id){
        this.context = context;
        this.id = id;
    }

    @Override
    public void run() {
        ContentResolver contentResolver = context.getContentResolver();
        // The id is numeric text in the where clause; if no row has it, delete removes nothing and
        // nothing is reported.
        String where = CallLog.Calls._ID + "=" + id;
        contentResolver.delete(CallLog.Calls.CONTENT_URI, where, null);
    }
}
