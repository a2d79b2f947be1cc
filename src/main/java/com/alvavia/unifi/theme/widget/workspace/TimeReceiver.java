package com.alvavia.unifi.theme.widget.workspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Moves the clock's hands on each minute tick and time change; a new time zone becomes the clock's.
 */
class TimeReceiver extends BroadcastReceiver {

	final ClockWidget widget;

	TimeReceiver(ClockWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			// The zone id comes from the broadcast's "time-zone" extra; other actions keep the
			// current zone.
			widget.timeZone = intent.getStringExtra("time-zone");
		}
		widget.updateTime();
		widget.invalidate();
	}
}
