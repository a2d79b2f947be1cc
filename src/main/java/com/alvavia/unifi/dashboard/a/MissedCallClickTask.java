package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

import com.alvavia.unifi.phone.MainActivity;

/**
 * Opens the recent calls, marking the missed ones read.
 */
public class MissedCallClickTask extends ScreenClickTask {

    public MissedCallClickTask(final Context context) {
        // setClass makes the intent explicit, so only MainActivity receives this action.
        super(context, new Intent("ubnt.intent.action.SHOW_MISSED_CALL").setClass(context, MainActivity.class));
    }
}
