/*
 * Crash-reporting listener that tells the HockeyApp crash manager to upload crash reports
 * automatically, without asking the user first.
 */
package com.alvavia.unifi.phone;

class AlwaysTrueChecker extends net.hockeyapp.android.CrashManagerListener {
    final MainActivity activity;

    AlwaysTrueChecker(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean shouldAutoUploadCrashes() {
        return true;
    }
}
