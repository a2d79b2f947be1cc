package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the SIP stack app's voicemail screen, as the phone screen's voicemail button does.
 */
public class VoicemailClickTask extends ScreenClickTask {

    public VoicemailClickTask(final Context context) {
        // An explicit component in another package. If that app is not installed, startActivity
        // throws ActivityNotFoundException.
        super(context, new Intent().setClassName("com.alvavia.sipservice", "com.alvavia.sipservice.VoicemailActivity"));
    }
}
