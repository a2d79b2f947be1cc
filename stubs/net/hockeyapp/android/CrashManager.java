package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-reporting service (HockeySDK's name). It logs the registration that the
 * app makes and sends nothing: there is no crash-report server here.
 */
public class CrashManager {

    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
        Log.d("CrashManager", "registered " + appIdentifier + ", auto upload "
                + (listener != null && listener.shouldAutoUploadCrashes()));
    }
}
