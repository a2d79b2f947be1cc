package com.alvavia.unifi.phone;

/**
 * Holds the activity whose call state it describes.
 */
class CallStateHelper {
    final MainActivity activity;

    /**
     * Keeps the activity for as long as the helper lives.
     */
    CallStateHelper(MainActivity activity) {
        this.activity = activity;
    }
}
