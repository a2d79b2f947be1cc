/*
 * Receives the outcome of a redirect step on the given handler and chooses how the activity
 * continues provisioning. Code 200 picks a handler from the certificate_type string and turns the
 * SIP manager's ITSP feature on only for TR069. Any other code sends an ordered CWMP adoption
 * broadcast with state 0 and then starts the normal provision task.
 */
package com.alvavia.unifi.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

class RedirectResultReceiver extends ResultReceiver {
    final MainActivity activity;

    RedirectResultReceiver(MainActivity mainActivity, Handler callbackHandler) {
        super(callbackHandler);
        activity = mainActivity;
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (200 == resultCode) {
            // "Basic" is used when getString throws or when the key is missing or null.
            String certificate_type = "Basic";
            try {
                certificate_type = resultData.getString("certificate_type", "Basic");
            } catch (Exception e) {
                Log.e("UVP-MainActivity", "RedirectProcess get certifcatetype failed");
            }
            Log.d("UVP-MainActivity", "RedirectProcess onReceiveResult certifcatetype: " + certificate_type);
            // Unknown types are handled like "redirectXML"; for example, "Basic" disables the ITSP
            // feature and runs processRedirectXML.
            if (certificate_type.equals("TR069")) {
                activity.sipManager.enableItspFeature(true);
                activity.processRedirectTr069(resultData);
            } else if (certificate_type.equals("redirectXML")) {
                activity.sipManager.enableItspFeature(false);
                activity.processRedirectXML(resultData);
            } else if (certificate_type.equals("redirectController")) {
                activity.sipManager.enableItspFeature(false);
                activity.processRedirectUrl(resultData);
            } else {
                activity.sipManager.enableItspFeature(false);
                activity.processRedirectXML(resultData);
            }
        } else {
            Log.d("UVP-MainActivity", "RedirectProcess notify InformService fallback to normal!");
            Intent intentProvisionDone = new Intent("ubnt.intent.action.CWMP_ADOPTION");
            intentProvisionDone.putExtra("cwmp_state", 0);
            // No receiver permission is required, and the provision task starts right after
            // sending, without waiting for receivers to handle the broadcast.
            activity.sendOrderedBroadcast(intentProvisionDone, null);
            activity.provisionManager.startProvisionTask();
        }
    }
}
