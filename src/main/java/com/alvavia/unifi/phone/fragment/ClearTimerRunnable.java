/*
 * Resets the primary call timer text to the "--:--" placeholder when it runs.
 */
package com.alvavia.unifi.phone.fragment;

class ClearTimerRunnable implements Runnable
{
    final InCallScreenFragment fragment;

    ClearTimerRunnable(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.primaryCallTime.setText("--:--");
    }
}
