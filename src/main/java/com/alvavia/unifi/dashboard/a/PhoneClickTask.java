/*
 * Builds the keypad click: a CALL_BUTTON intent aimed at MainActivity, which ScreenClickTask
 * starts in a new task.
 */
package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

import com.alvavia.unifi.phone.MainActivity;

/**
 * Opens the phone's keypad.
 */
public class PhoneClickTask extends ScreenClickTask {

    public PhoneClickTask(final Context context) {
        super(context, new Intent("android.intent.action.CALL_BUTTON").setClass(context, MainActivity.class));
    }
}
