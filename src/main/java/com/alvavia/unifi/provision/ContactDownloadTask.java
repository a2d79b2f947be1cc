/*
 * Downloads a contact file from the server set in maintenance preferences and, if the download
 * succeeds, opens the contacts app's vCard import screen on the saved file. It runs on the
 * executor, queued there by the contact schedule task, and hands the transfer to the manager's
 * HTTP or HTTPS helper.
 */
package com.alvavia.unifi.provision;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alvavia.unifi.phone.fragment.MaintenancePrefs;
import com.alvavia.unifi.util.VoipStorage;

import java.io.File;

class ContactDownloadTask implements Runnable {
    private static final String LOG_TAG = "LocalProvisioner";

    final ProvisionManager provision;

    ContactDownloadTask(ProvisionManager provision) {
        this.provision = provision;
    }

    @Override
    public void run() {
        MaintenancePrefs maintenaceOptions = new MaintenancePrefs(provision.context);
        String contactServerURL = maintenaceOptions.getContactServerUrl();
        String contactServerUsername = maintenaceOptions.getContactServerUsername();
        String contactServerPassword = maintenaceOptions.getContactServerPassword();

        Log.d(LOG_TAG, "MaintenancePreferences: contactServerURL: " + contactServerURL);
        Log.d(LOG_TAG, "MaintenancePreferences: contactServerUsername: " + contactServerUsername);
        // Only whether a password is set gets logged, never its text.
        Log.d(LOG_TAG, "MaintenancePreferences: contactServerPassword: "
                + (contactServerPassword == null ? "null" : "******"));
        // A null URL or one not starting with http does nothing.
        if ((contactServerURL != null) && (contactServerURL.startsWith("http"))) {
            Log.d(LOG_TAG, "Try to download contact file from " + contactServerURL);

            final String contactFileName = contactServerURL.substring(
                    contactServerURL.lastIndexOf('/') + 1, contactServerURL.length());

            // The storage folder is created first so the download has a place to write.
            VoipStorage.ensureFolder();
            final String strFileLocalPath = VoipStorage.getFolderPath() + File.separator + contactFileName;

            Log.d(LOG_TAG, "save contact file to: " + strFileLocalPath);

            File fileLocal = new File(strFileLocalPath);

            boolean bDownResult = false;

            if (contactServerURL.startsWith("http://")) {
                bDownResult = provision.downloadHttp(contactServerURL, fileLocal, contactServerUsername, contactServerPassword);
            }
            else if (contactServerURL.startsWith("https://")) {
                bDownResult = provision.downloadHttps(contactServerURL, fileLocal, contactServerUsername, contactServerPassword);
            }

            Log.d(LOG_TAG, "download contact ok: " + bDownResult);
            if (bDownResult) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(fileLocal));
                // The import activity is named by explicit package and class, so this depends on
                // that component existing on the device.
                intent.setClassName("com.android.contacts", "com.android.contacts.common.vcard.ImportVCardActivity");
                // The new-task flag lets startActivity work when the context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                provision.context.startActivity(intent);
            }

        }
    }
}
