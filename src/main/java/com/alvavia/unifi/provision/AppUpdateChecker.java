/*
 * Checks a download server for updates: it fetches the app description first and fetches the
 * system description only when the app parser reports no update. scheduleCheck arms the pending
 * flag and picks staging or production paths before run, and run clears both flags at its end, so
 * one scheduleCheck covers one run. After every run, if the service still polls, the service's
 * pollTask is re-posted on its command handler.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.unifi.phone.dialog.UpdateDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

class AppUpdateChecker implements Runnable {
    final InformService service;
    /**
     * Set by scheduleCheck and reset after every run; only a requested check may show the
     * not-found dialog.
     */
    boolean pending;
    /**
     * Chooses the staging paths; because run resets it, a later run without scheduleCheck uses
     * production.
     */
    boolean staging;

    AppUpdateChecker(InformService service) {
        this.service = service;
        pending = false;
        staging = false;
    }

    public void scheduleCheck(boolean didStaging) {
        pending = true;
        staging = didStaging;
    }

    @Override
    public void run() {
        // Stays false on a failed request, a non-200 response or an empty body, which sends
        // control on to the system check.
        boolean cdnUpdate = false;

        String appCdnUrl;
        if (staging) {
            appCdnUrl = "http://dl.vendor.example/voip/dl-stage/phone_app";
        } else {
            appCdnUrl = "http://dl.vendor.example/voip/dl/phone_app";
        }
        Log.d("InformService", "Check app updates from CDN url: " + appCdnUrl);
        try {
            URL url = new URL(appCdnUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream is = conn.getInputStream();
                Scanner s = new Scanner(is);
                // \\A matches only at input start, so next() returns the whole body as one token;
                // an empty body gives no token and skips parsing.
                s.useDelimiter("\\A");

                String desc;
                if (s.hasNext()) {
                    desc = s.next();
                    cdnUpdate = service.parseCdnAppUpdate(appCdnUrl, desc, true);
                }

                is.close();
                s.close();
            } else {
                Log.d("InformService", "Check app updates from CDN: " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
        } catch (Exception ex) {
            Log.d("InformService", "Check app updates from CDN: " + ex);
        }
        if (!cdnUpdate) {
            String systemCdnUrl;
            if (staging) {
                systemCdnUrl = "http://dl.vendor.example/voip/dl-stage/phone";
            } else {
                systemCdnUrl = "http://dl.vendor.example/voip/dl/phone";
            }
            Log.d("InformService", "Check system updates from CDN url: " + systemCdnUrl);
            try {
                URL url = new URL(systemCdnUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    InputStream is = conn.getInputStream();
                    Scanner s = new Scanner(is);
                    s.useDelimiter("\\A");

                    String desc;
                    if (s.hasNext()) {
                        desc = s.next();
                        cdnUpdate = service.parseSystemUpdate(systemCdnUrl, desc, true);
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
        // A plain poll that finds nothing stays silent.
        if (!cdnUpdate && pending) {
            UpdateDialog.showUpdateNotFound(service);
        }
        pending = false;
        staging = false;

        // check again in one day
        if (service.shouldPoll()) {
            // Removing first keeps a single pending poll, so repeated runs don't stack daily
            // callbacks.
            service.cmdHandler.removeCallbacks(service.pollTask);
            service.cmdHandler.postDelayed(service.pollTask, 86400000L);
        }
    }
}
