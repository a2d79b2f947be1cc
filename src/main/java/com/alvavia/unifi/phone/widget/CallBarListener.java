package com.alvavia.unifi.phone.widget;

/**
 * Told which CallBar button (CallBar.BUTTON_*) was pressed.
 */
public interface CallBarListener {
    /**
     * button is one of the CallBar.BUTTON_* codes, 0 to 3.
     */
    void onButtonClick(int button);
}
