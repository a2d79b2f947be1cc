/*
 * Installs itself as the default uncaught-exception handler at startup, so a crash on any thread
 * logs the throwable, schedules the package's launch activity to start about two seconds later,
 * and ends the process.
 */
package com.alvavia.unifi;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

public class UnifiPhoneApplication extends Application implements Thread.UncaughtExceptionHandler {
	
    private static final String logTag = UnifiPhoneApplication.class.getSimpleName();

    @Override
	public void onCreate() {
        super.onCreate();

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(this);
	}

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(logTag, "UnifiPhoneApplication uncaughtException:" + ex);

        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 0,
                intent, intent.getFlags());

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // An RTC alarm counts wall-clock time from 2000 ms after now and does not wake a sleeping
        // device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 2000L, pendingIntent);

        // The process exits with status 2 only after the alarm is set, so the relaunch starts a
        // fresh process.
        System.exit(2);
    }
}
