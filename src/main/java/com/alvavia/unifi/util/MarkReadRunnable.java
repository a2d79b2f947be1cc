/*
 * Background task that sets IS_READ to 1 on every unread missed call, then posts
 * MarkReadCompletion to the callback's handler so that onFinished runs on that handler's thread.
 */
package com.alvavia.unifi.util;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

class MarkReadRunnable implements Runnable {
    Runnable callbackRunnable = new MarkReadCompletion(this);
    CallLogCallback callback;

    public MarkReadRunnable(CallLogCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {

        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.IS_READ, 1);

        Context context = callback.getContext();
        // The updated row count is ignored, so the completion is posted even when no row changed.
        context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
                CallLogManager.UNREAD_MISSED, null);
        callback.getHandler().post(callbackRunnable);
    }
}
