package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Disables a view for 500 ms and then enables it again.
 */
class DelayedEnableRunnable implements Runnable
{
    View view;
    final InCallScreenFragment fragment;

    public DelayedEnableRunnable(InCallScreenFragment fragment, View v)
    {
        this.fragment = fragment;
        view = v;
    }

    @Override
    public void run()
    {
        try {
            view.setEnabled(false);
            // Sleeps on whichever thread runs this; on the handler's thread that blocks it for 500
            // ms.
            Thread.sleep(500);
            view.setEnabled(true);
        }
        catch (Exception e) {
            // Re-enables the view if the sleep is interrupted, so it never stays disabled.
            view.setEnabled(true);
        }
    }
}
