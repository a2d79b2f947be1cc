/*
 * Receives the result of a SIP profile choice and places an audio call from the chosen account.
 * onProfileSelected reads that profile's display name, builds the target with toSipUri from the
 * stored displayName and that name, dials through sipManager with the stored call options, and
 * then requests audio focus. onDismissed only clears the dialog flag.
 */
package com.alvavia.unifi.phone;

import android.os.RemoteException;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.dialog.ProfileSelectCallback;

class CallInfoListener implements ProfileSelectCallback {

    final MainActivity mainActivity;

    String displayName;

    AudioCallOptions callSession;

    public CallInfoListener(final MainActivity mainActivity, final String displayName,
            final AudioCallOptions callSession) {
        this.mainActivity = mainActivity;
        this.displayName = displayName;
        this.callSession = callSession;
    }

    @Override
    public void onProfileSelected(final int accountId) {
        final SipProfileInfo sipProfileInfo = this.mainActivity.sipManager.getProfileInfoAt(accountId);

        String userDisplayName;
        try {
            // A missing profile and a RemoteException both fall back to an empty user name, so the
            // call still goes ahead.
            userDisplayName = sipProfileInfo == null ? ""
                    : sipProfileInfo.getDisplayName();
        } catch (RemoteException e) {
            userDisplayName = "";
        }

        // The field is overwritten with the built URI, so any later selection on this listener
        // passes that URI to toSipUri.
        this.displayName = this.mainActivity.toSipUri(this.displayName,
                userDisplayName);

        this.mainActivity.sipManager.makeAudioCall(accountId, this.displayName, this.callSession);

        this.mainActivity.requestAudioFocus();
    }

    @Override
    public void onDismissed() {
        this.mainActivity.setDialogFlag(false);
    }
}
