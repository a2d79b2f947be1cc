/*
 * Supplies the context used to query the call log and the handler on whose thread onLoaded
 * receives the entries, newest first.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public interface CallLogQueryListener {
    Context getContext();
    Handler getHandler();
    void onLoaded(final ArrayList callLogs);
}
