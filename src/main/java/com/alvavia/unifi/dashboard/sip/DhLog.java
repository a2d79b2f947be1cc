/*
 * Logging helpers that send every message to android.util.Log under one fixed tag, prefixing the
 * text with the caller's tag and ": ", so tag "Proxy" with text "ready" logs as "Proxy: ready".
 * There are variants for verbose, debug, warn and error; debug and error also have forms that take
 * a Throwable.
 */
package com.alvavia.unifi.dashboard.sip;

import android.util.Log;

public class DhLog {

    static public void verbose(String TAG, String str) {
        Log.v("DhUbnt", formatMessage(TAG, str));
    }

    static public void debug(String TAG, String str) {
        Log.d("DhUbnt", formatMessage(TAG, str));
    }

    static public void debugWithThrowable(String TAG, String str, Throwable tr) {
        Log.d("DhUbnt", formatMessage(TAG, str), tr);
    }

    static public void error(String TAG, String str) {
        Log.e("DhUbnt", formatMessage(TAG, str));
    }

    static public void errorWithThrowable(String TAG, String str, Throwable tr) {
        Log.e("DhUbnt", formatMessage(TAG, str), tr);
    }

    static public void warn(String TAG, String str) {
        Log.w("DhUbnt", formatMessage(TAG, str));
    }

    private static String formatMessage(final String tag, final String msg) {
        return new StringBuffer().append(tag).append(": ").append(msg).toString();
    }
}
