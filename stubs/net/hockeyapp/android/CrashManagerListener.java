package net.hockeyapp.android;

/**
 * Stand-in for the crash-reporting service's listener (HockeySDK's name). The app overrides the
 * one decision it makes: whether crash reports go out without asking.
 */
public abstract class CrashManagerListener {

    public boolean shouldAutoUploadCrashes() {
        return false;
    }
}
