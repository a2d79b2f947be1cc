package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

/**
 * A dashboard click that opens a screen. The context is the widget receiver's, so the screen
 * starts in a new task.
 */
class ScreenClickTask implements Runnable {

    final Context context;
    final Intent intent;

    ScreenClickTask(final Context context, final Intent intent) {
        this.context = context;
        // addFlags changes and returns the intent it is given, not a copy.
        this.intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void run() {
        // Each run starts the same intent again.
        context.startActivity(intent);
    }
}
