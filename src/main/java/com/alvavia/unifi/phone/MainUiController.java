package com.alvavia.unifi.phone;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AudioUtils;
import com.alvavia.unifi.util.CallLogManager;

import java.util.ArrayList;

/**
 * Maps CallController calls onto MainActivity. The method names often do not match the action
 * taken, so check the body and not the name before calling.
 */
class MainUiController implements CallController {
    final MainActivity activity;

    MainUiController(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void hangUp() {
        activity.showVoicemailDialog();
    }

    public void answerCall() {
        activity.openVoicemail();
    }

    public CallTransferMode getCallState() {
        return activity.dialogMode;
    }

    public ISipCallInfo getCurrentCall() {
        return activity.blindTransferCall;
    }

    public void showDialpad() {
        CallLogManager.countCallLogs(activity.mMissedCallListener);
    }

    public void hideDialpad() {
        activity.acquireWakeLock();
    }

    public void startRinging() {
        activity.releaseWakeLock();
    }

    public AudioUtils getContactsProvider() {
        return activity.ringtonePlayer;
    }

    public boolean isMuted() {
        return activity.isRejectIncomingCalls();
    }

    public void holdCall() {
        activity.showDndOn();
    }

    public void resumeCall() {
        activity.showDndOff();
    }

    public boolean isSpeakerOn() {
        return activity.isBluetoothHeadsetConnected();
    }

    public boolean isHeadsetConnected() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ui_feature_incall_show_p_asserted_info", false);
    }

    public boolean isRegistered() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ui_feature_incall_show_pbx_ip_address", false);
    }

    public boolean isInCall() {
        return activity.isCapriBoard();
    }

    public void showIncomingCall() {
        activity.mainHandler.post(new RefreshAfRunnable(this));
    }

    public void dismissNotification() {
        activity.showCallForwardDialog();
    }

    public String getCallForwardNumber() {
        return activity.getCallForwardNumber();
    }

    public SipManager getPhoneState() {
        return activity.sipEngine;
    }

    public void setCurrentCall(ISipCallInfo call) {
        activity.showIncomingCall(call);
    }

    public void showContactEntry(ContactEntry entry) {
        activity.showContactEntry(entry);
    }

    public void showContact(BlfBuddy buddy) {
        activity.showBlfCallInfo(buddy);
    }

    public void startConference() {
        activity.showConferenceManager();
    }

    public String getCurrentSipAddress() {
        return CallPresenceHelper.getActiveBuddyAddress(activity.sipManager);
    }

    public void showContactWithAction(BlfBuddy buddy, AudioCallOptions options, int actionId) {
        activity.placeBlfCall(buddy, options, actionId);
    }

    /**
     * Stores the transfer mode and the call, then notifies the fragments at indexes 0 to 9. This
     * assumes getFragment2 returns a fragment for every one of those indexes.
     */
    public void updateCallState(CallTransferMode callTransferMode, ISipCallInfo call) {
        activity.dialogMode = callTransferMode;
        activity.blindTransferCall = call;
        for (int i = 0; i < 10; i++) {
            activity.getFragment(i).onActionHidden();
        }
    }

    public void setDisplayName(String name) {
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", name);
        activity.startActivity(intent);
    }

    /**
     * Passes -1 as the first placeCall argument.
     */
    public void showNumber(String number, AudioCallOptions options, int actionId) {
        activity.placeCall(-1, number, options, actionId);
    }

    public void setContactList(ArrayList contacts) {
        activity.onBuddyListChanged(contacts);
    }

    public void setRingerEnabled(boolean enabled) {
        activity.setRejectIncomingCalls(enabled);
    }

    public void setVolume(float defValue) {
        // The mic level is changed only when isCallOnHoldAtIndex is false.
        if (!activity.isCallOnHoldAtIndex()) {
            activity.adjustMicTxLevel(defValue);
        }
    }

    public void setAudioMode(int mode) {
        activity.setDialogMode(mode);
    }

    public void sendEvent(int eventCode, Bundle args) {
        activity.onPhoneStateUpdated(eventCode, args);
    }

    public void handleIntent(Intent intent) {
        activity.handleIntent(intent);
    }

    public void updateStatus(int accountId, int keyCode) {
        activity.sipEngine.sendDTMF2(accountId, keyCode, 0);
    }

    public AudioManager getAudioManager() {
        return activity.audioManager;
    }

    public void sendBroadcastIntent(Intent in) {
        Log.d("UVP-MainActivity", "handleAddSipAccount " + in.getExtras().toString());
        // Logs the caller's stack trace. getExtras must not be null here, because the line above
        // would throw.
        Log.d("UVP-MainActivity", "handleAddSipAccount: " + Log.getStackTraceString(new Throwable()));
        activity.handleAddSipAccount(in);
    }

    public void addListener(CallLogEntry entry) {
        activity.onSubscriptionEvent(entry);
    }

    public void removeListener(CallLogEntry entry) {
        activity.onSubscriptionEventAlt(entry);
    }

    public void setIndicator(int accountId, int indicatorType) {
        activity.switchSipAccount(accountId, indicatorType);
    }

    public void setStatusText(String message) {
        activity.dialNumber(message);
    }

    /**
     * The callId is not used; only currentStep is passed on.
     */
    public void setProgress(int callId, int currentStep) {
        activity.onCallIndexChanged(currentStep);
        activity.updateMissedCallNotification(currentStep);
    }

    public void setTitle(String title) {
        activity.blindTransfer(title);
    }

    public boolean isActive() {
        return activity.handsetOnHook;
    }

    public void clearCalls() {
        activity.updateTitleBarVisibility();
    }

    public void refreshUi() {
        activity.updateActionBarForFragment();
    }

    public void startTimer() {
        activity.updateActionBarSubtitle();
    }

    public void stopTimer() {
        activity.updateAccountList();
    }

    public void resetCall() {
        activity.updateActionBarState();
    }

    public ArrayList getContacts() {
        return activity.getBlfBuddies();
    }

    public boolean isReady() {
        return activity.showActiveCall();
    }

    public void onStart() {
        activity.moveTaskToBack(true);
    }

    public void onStop() {
        activity.showHomeScreen();
    }

    public void showMenu() {
        activity.showContactsScreen();
    }

    public void hideMenu() {
        activity.showAddCallScreenWithAccount();
    }

    public void reconnect() {
        activity.showBlfListScreen();
    }

    public void disconnect() {
        activity.showBlfListScreenAlt();
    }

    public boolean isConnected() {
        return activity.isBlfFeatureEnabled();
    }

    public void restart() {
        activity.showBlfInfoScreen();
    }

    public void showError() {
        activity.showBlfAddContactScreen();
    }

    public void clearError() {
        activity.showAddCallScreen();
    }

    public void playRingtone() {
        activity.openSettings();
    }

    public void stopRingtone() {
        activity.showMainScreen();
    }

    public void vibrate() {
        activity.showNewCallScreen();
    }

    public void cancelVibrate() {
        activity.onSettingsClosed();
    }

    public void enableKeypad() {
        activity.showWelcomeScreen();
    }

    public void disableKeypad() {
        activity.updateHeadsetState();
    }
}
