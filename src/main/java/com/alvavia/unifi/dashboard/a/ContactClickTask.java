package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

import com.alvavia.unifi.phone.MainActivity;

/**
 * Opens the phone screen, whose tabs hold the contacts; no intent opens the contacts tab itself.
 */
public class ContactClickTask extends ScreenClickTask {

    public ContactClickTask(final Context context) {
        // A plain launch of MainActivity, as from the launcher.
        super(context, new Intent("android.intent.action.MAIN").setClass(context, MainActivity.class));
    }
}
