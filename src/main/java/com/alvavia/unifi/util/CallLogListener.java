/*
 * Receives the filtered call-log entries on its handler's thread, together with the call type that
 * was used as the filter.
 */
package com.alvavia.unifi.util;

import android.os.Handler;

import java.util.ArrayList;

public interface CallLogListener {
    Handler getHandler();
    void onResult(int mask, ArrayList results);
}
