/*
 * Receives SIP service callbacks and turns them into work on the main activity, mostly by posting
 * runnables to its handler so that UI updates run on the handler's thread. Call state changes post
 * a CallStateRunnable and may start automatic recording. Call stats decide call rejection, audio
 * mode changes, end-of-call toasts and inform broadcasts. BLF state updates the matching buddy in
 * the activity's blfBuddies list, and session replies and changes post the refresh or restore
 * runnables. Extras go to AppDataCleaner, and type 3 events set a line's enable value in the
 * TR-069 service.
 */
package com.alvavia.unifi.phone;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.sip.SipServiceListenerStub;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.provision.InformService;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.AudioUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

class CallEventListener extends SipServiceListenerStub {
    final MainActivity activity;

    CallEventListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Updates only the first buddy whose subscribe URI and number equal the given values,
     * replacing its pinned value with the status from timestamp and group. stopCallsRunnable is
     * posted whether or not a buddy matched. Exceptions thrown here reach the catch in
     * onSessionAttached, its only caller.
     */
    private void updateBlfEntry(String sipUri, String remoteUri, long timestamp, String presence) {
        for (BlfBuddy buddy : (ArrayList<BlfBuddy>) activity.blfBuddies) {
            if (buddy != null && TextUtils.equals(sipUri, buddy.subscribeUri) && TextUtils.equals(buddy.number, remoteUri)) {
                buddy.pinned = BlfBuddy.presenceStatus(timestamp, presence);
                break;
            }
        }
        activity.handler.post(activity.stopCallsRunnable);
    }

    public void onReady() {
        Log.d("UVP-MainActivity", "onReloadProfiles");
        activity.handler.post(activity.refreshRunnable);
    }

    public void onStatusChanged(int accountId, int statusCode) {
        // Only status codes of 300 and above, for example 486, post a toast runnable; lower codes
        // such as 200 are ignored.
        if (statusCode >= 300) {
            activity.handler.post(new TransferFailedToastRunnable(activity, statusCode));
        }
    }

    public void onCallStateChanged(int callId, int prevState, int currentState) throws RemoteException {
        activity.handler.post(new CallStateRunnable(activity, callId));
        // A CallStateRunnable is posted for every change, but recording starts only when
        // auto-record is on and the new state is 1. The file name has the form
        // yyyyMMdd_HHmmss_user.wav, using the local time and the SIP user of the remote URI.
        if (activity.isAutoRecordEnabled() && 1 == currentState) {
            String filename = String.format("%s_%s.wav", new Object[]{new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), CallPresenceHelper.extractSipUser(activity.sipManager.getCallInfoById(callId).getRemoteUri())});
            activity.sipManager.startRecordingCall(callId, filename);
        }
    }

    public void onCallStatsUpdated(int state, int currentState, int prevState, long count, int timestamp, int bytesSent) {
        // Mode 0 is used when no call is active; otherwise the call mode comes from AudioUtils.
        int streamType = 0;
        if (activity.hasActiveCall()) {
            streamType = AudioUtils.getCallMode(activity);
        }
        Log.d("UVP-MainActivity", "notifyCallState() with callId=" + state + "  mode=" + streamType + " state " + currentState + " lastStatusCode " + prevState);
        // The first argument is treated as a call id, and a negative id ends processing here.
        if (state < 0) {
            Log.d("UVP-MainActivity", "notifyCallState Sco() return due to call id < 0");
        } else if (activity.isCallBlocked(state) || (activity.callWaitDisabled && activity.hasActiveCall())) {
            if (3 == currentState) {
                activity.sipManager.hangupCallWithStatusCode(state, 403);
            }
        } else {
            // For states above 4, a mode that differs from the audio manager's is stored in
            // dialAttempts, and handsetRunnable later applies it on the handler.
            if (4 < currentState && activity.audioManager.getMode() != streamType) {
                activity.dialAttempts = streamType;
                activity.handler.post(activity.handsetRunnable);
            }
            activity.handler.post(new CallStateRunnable(activity, state));
            if (6 == currentState) {
                Log.i("UVP-MainActivity", "call state: disconnected," + prevState);
                if (activity.getInCallFragment() != null) {
                    activity.getInCallFragment().postRefresh();
                }
                // The end toast needs bytesSent equal to 1, timestamp equal to 1 or 3, and a
                // prevState whose decimal text matches DIGIT_PATTERN.
                if (1 == bytesSent && ((1 == timestamp || 3 == timestamp) && MainActivity.DIGIT_PATTERN.matcher(String.valueOf(prevState)).matches())) {
                    activity.handler.post(new CallEndToastRunnable(activity, prevState));
                }
            }
            // Inform status is broadcast whenever currentState differs from the timestamp
            // argument.
            if (currentState != timestamp) {
                InformService.broadcastInformStatus(activity);
            }
        }
    }

    public void onErrorReported(String description) {
    }

    public void onMessageReceived(int count, String info) {
    }

    public void onSessionEvent(SipProfileInfo profile, int count) throws RemoteException {
        Log.d("UVP-MainActivity", profile.getServer() + "@" + profile.getDisplayName() + " onIncomingCall " + count);
    }

    public void onSessionReply(SipProfileInfo profile, int count, String message, int id) throws RemoteException {
        activity.handler.post(activity.refreshRunnable);
        Log.d("UVP-MainActivity", profile.getServer() + "@" + profile.getDisplayName() + " onRegState " + count);
        InformService.broadcastInformStatus(activity);
    }

    public void onSessionAttached(SipProfileInfo profile, ISipBuddyInfo info) {
        try {
            Log.d("UVP-MainActivity", "onBuddyBlfState() " + (profile.getServer() + " " + info.getUri() + " " + info.getStatus() + " " + info.getDisplayName() + " " + info.getTimestamp() + " " + info.getGroup()));
            updateBlfEntry(CallPresenceHelper.buildSipUri(profile), info.getUri(), info.getTimestamp(), info.getGroup());
        } catch (Exception e) {
            Log.d("UVP-MainActivity", "onBuddyBlfState() " + e);
        }
    }

    public void onSessionNamed(SipProfileInfo profile, String message) throws RemoteException {
        Log.d("UVP-MainActivity", profile.getServer() + "@" + profile.getDisplayName() + " onInstantMessage " + message);
    }

    public void onSessionChanged(SipProfileInfo profile, boolean flag, int incoming, int maybe) throws RemoteException {
        Log.d("UVP-MainActivity", profile.getServer() + "@" + profile.getDisplayName() + " onMwiInfo " + flag + ": " + incoming + "/" + maybe);
        activity.handler.post(activity.restoreRunnable);
    }

    public void onExtrasReceived(Map map) {
        if (!map.isEmpty()) {
            AppDataCleaner.processExtras(map, activity.contactSaveListener);
        }
    }

    public void onEventWithData(boolean enabled, Bundle args) {
        // Only type 3 events are handled. The line's TR-069 path plus "Enable" is set to "Enabled"
        // or "Disabled" from the flag; for example, path "X." becomes key "X.Enable". A failure is
        // only logged.
        if (3 == args.getInt("type")) {
            args.getBoolean("enable_account");
            String lineEnable = args.getString("cwmp_line_path") + "Enable";
            String lineEnableStr = true == enabled ? "Enabled" : "Disabled";
            try {
                activity.tr069Service.setStringByKeyWithFlag(lineEnable, lineEnableStr, false);
            } catch (Exception e) {
                Log.d("UVP-MainActivity", "notifySipAccountChanged() " + e);
            }
        }
    }
}
