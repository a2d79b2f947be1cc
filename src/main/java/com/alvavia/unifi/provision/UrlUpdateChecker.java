/*
 * Fetches update descriptions from an app URL and a platform URL given at run time and passes each
 * body to the service's app and system parsers with the last argument false. setUrls must be
 * called before run. Unlike AppUpdateChecker, both requests are made on every run and the parsers'
 * results are not used.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class UrlUpdateChecker implements Runnable {
    final InformService service;
    /**
     * Null until setUrls is called; a null URL makes new URL throw, and the failure is only
     * logged.
     */
    String appUrl;
    String platformUrl;

    UrlUpdateChecker(InformService service) {
        this.service = service;
    }

    public void setUrls(String appUrl, String platformUrl) {
        this.appUrl = appUrl;
        this.platformUrl = platformUrl;
    }

    @Override
    public void run() {
        Log.d("InformService", "Check app updates from Controller App url: " + appUrl);
        Log.d("InformService", "Check app updates from Controller Platform url: " + platformUrl);

        try {
            URL url = new URL(appUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                Scanner s = new Scanner(is);
                // \\A reads the whole response as one token; an empty body is skipped without
                // parsing.
                s.useDelimiter("\\A");

                String desc;
                if (s.hasNext()) {
                    desc = s.next();
                    service.parseCdnAppUpdate(appUrl, desc, false);
                }

                is.close();
                s.close();
            } else {
                Log.d("InformService", "Check app updates from CDN: " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
        } catch (Exception ex) {
            Log.d("InformService", "Check app updates from CDN: " + ex);
        }

        // Runs whatever the app check did, because each request has its own try block and a
        // failure only logs.
        try {
            URL url = new URL(platformUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                Scanner s = new Scanner(is);
                s.useDelimiter("\\A");

                String desc;
                if (s.hasNext()) {
                    desc = s.next();
                    service.parseSystemUpdate(platformUrl, desc, false);
                }

                is.close();
                s.close();
            } else {
                Log.d("InformService", "Check system updates from CDN: " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
        } catch (Exception ex) {
            Log.d("InformService", "Check system updates from CDN: " + ex);
        }
    }
}
