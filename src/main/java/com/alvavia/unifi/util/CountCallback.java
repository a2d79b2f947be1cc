/*
 * Callback for countCallLogs: context and handler accessors, plus onCount, which receives an
 * integer count.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

public interface CountCallback {
    Context getContext();
    Handler getHandler();
    void onCount(int count);
}
