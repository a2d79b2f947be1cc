/*
 * Clicks the keypad button as if the user had tapped it, running its listener.
 */
package com.alvavia.unifi.phone.fragment;

class ClickMenuRunnable implements Runnable
{
    final InCallScreenFragment fragment;

    ClickMenuRunnable(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.keypadButton.performClick();
    }
}
