/*
 * Callback for marking missed calls read: supplies the context and handler, and onFinished runs
 * once the update is done.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

public interface CallLogCallback {
    Context getContext();
    Handler getHandler();
    void onFinished();
}
