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
            // Re-enables the view after 500 ms without blocking the thread that runs this.
            view.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    view.setEnabled(true);
                }
            }, 500);
        }
        catch (Exception e) {
            // Re-enables the view if scheduling fails, so it never stays disabled.
            view.setEnabled(true);
        }
    }
}
