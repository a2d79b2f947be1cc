package com.alvavia.unifi.phone.widget;

/**
 * Told of each key pressed on a DTMFKeypadView, with its KeyEvent key code.
 */
public interface ValueChangeListener {
    /**
     * value is KeyEvent.KEYCODE_0 to KEYCODE_9, KEYCODE_STAR or KEYCODE_POUND.
     */
    void onValueChanged(int value);
}
