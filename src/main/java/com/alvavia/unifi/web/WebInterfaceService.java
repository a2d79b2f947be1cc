/*
 * Runs an embedded NanoHTTPD server on port 9080 for as long as the Android service lives. The
 * static start and stop methods send the service intents. onCreate builds one fixed HTML page from
 * the app's label and version name and starts listening. serve answers every request with that
 * same page, and onDestroy stops the server.
 */
package com.alvavia.unifi.web;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

/**
 * The phone's web interface on port 9080 (http://<ip>:9080/), running while the service runs:
 * a page naming the app and its version.
 */
public class WebInterfaceService extends Service {
    static final int PORT = 9080;
    NanoHTTPD server;

    public static void start(Context context) {
        context.startService(new Intent(context, WebInterfaceService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebInterfaceService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the package lookup fails, the version stays empty, so the page is still built, with
        // an empty paragraph.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.d("WebInterfaceService", "get package-info fail: " + e);
        }
        // The page is built once per service creation, so a changed label or version shows only
        // after the service is created again.
        final String page = "<html><body><h1>" + getApplicationInfo().loadLabel(getPackageManager())
                + "</h1><p>" + version + "</p></body></html>";
        server = new NanoHTTPD(PORT) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(page);
            }
        };
        // A failed start, such as a port already in use, is only logged, and the service keeps
        // running without a listener.
        try {
            server.start();
        } catch (Exception e) {
            Log.e("WebInterfaceService", "cannot listen on port " + PORT + ": " + e);
        }
    }

    @Override
    public void onDestroy() {
        server.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can only start this service, not bind to it.
        return null;
    }
}
