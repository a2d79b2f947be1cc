package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

import com.alvavia.unifi.phone.MainActivity;

/**
 * Opens the recent calls: the call log's tab is the one that the missed-call intent shows.
 */
public class CallLogClickTask extends ScreenClickTask {

    public CallLogClickTask(final Context context) {
        // The same intent as MissedCallClickTask, so both buttons open the same screen.
        super(context, new Intent("ubnt.intent.action.SHOW_MISSED_CALL").setClass(context, MainActivity.class));
    }
}
