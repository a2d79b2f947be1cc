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
        activity.openVoicemail();
    }

    public void answerCall() {
        activity.openVoicemail();
    }

    public CallTransferMode getCallState() {
        return activity.callMode;
    }

    public ISipCallInfo getCurrentCall() {
        return activity.transferCall;
    }

    public void showDialpad() {
        CallLogManager.countCallLogs(activity.missedCallCallback);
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
        return activity.isDndEnabled();
    }

    public void holdCall() {
        activity.showDndHighlight();
    }

    public void resumeCall() {
        activity.hideDndHighlight();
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
        activity.handler.post(new RefreshAfRunnable(this));
    }

    public void dismissNotification() {
        activity.showCallForwardDialog();
    }

    public String getCallForwardNumber() {
        return activity.getCallForwardUri();
    }

    public SipManager getPhoneState() {
        return activity.sipManager;
    }

    public void setCurrentCall(ISipCallInfo call) {
        activity.showInCallScreen(call);
    }

    public void showContactEntry(ContactEntry entry) {
        activity.showContactInfo(entry);
    }

    public void showContact(BlfBuddy buddy) {
        activity.showBlfInfo(buddy);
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
     * assumes getFragment returns a fragment for every one of those indexes.
     */
    public void updateCallState(CallTransferMode callTransferMode, ISipCallInfo call) {
        activity.callMode = callTransferMode;
        activity.transferCall = call;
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
        activity.onBlfListLoaded(contacts);
    }

    public void setRingerEnabled(boolean enabled) {
        activity.setDndEnabled(enabled);
    }

    public void setVolume(float defValue) {
        // The mic level is changed only when isCurrentCallMuted is false.
        if (!activity.isCurrentCallMuted()) {
            activity.adjustMicTxLevel(defValue);
        }
    }

    public void setAudioMode(int mode) {
        activity.getNewCallFragment().setRecentsFilter(mode);
    }

    public void sendEvent(int eventCode, Bundle args) {
        activity.postBundleToHandler(eventCode, args);
    }

    public void handleIntent(Intent intent) {
        activity.handlePhoneProvision(intent);
    }

    public void updateStatus(int accountId, int keyCode) {
        activity.sipManager.sendDTMF2(accountId, keyCode, 0);
    }

    public AudioManager getAudioManager() {
        return activity.audioManager;
    }

    public void sendBroadcastIntent(Intent in) {
        Log.d("UVP-MainActivity", "handleAddSipAccount " + in.getExtras().toString());
        // Logs the caller's stack trace. getExtras must not be null here, because the line above
        // would throw.
        Log.d("UVP-MainActivity", "handleAddSipAccount: " + Log.getStackTraceString(new Throwable()));
        activity.handleProvisionIntentLater(in);
    }

    public void addListener(CallLogEntry entry) {
        activity.postCallLogUpdate(entry);
    }

    public void removeListener(CallLogEntry entry) {
        activity.showCallLogMenu(entry);
    }

    public void setIndicator(int accountId, int indicatorType) {
        activity.attendedTransfer(accountId, indicatorType);
    }

    public void setStatusText(String message) {
        activity.dialNumber(message);
    }

    /**
     * The callId is not used; only currentStep is passed on.
     */
    public void setProgress(int callId, int currentStep) {
        activity.updateMissedCallNotification(currentStep);
    }

    public void setTitle(String title) {
        activity.blindTransfer(title);
    }

    public boolean isActive() {
        return activity.handsetOnHook;
    }

    public void clearCalls() {
        activity.updateHighlightStripVisibility();
    }

    public void refreshUi() {
        activity.updateActionBar();
    }

    public void startTimer() {
        activity.updateActionBarSubtitle();
    }

    public void stopTimer() {
        activity.updateAccountList();
    }

    public void resetCall() {
        activity.attachHighlightActionBar();
    }

    public ArrayList getContacts() {
        return activity.getBlfBuddies();
    }

    public boolean isReady() {
        return activity.showCallScreen();
    }

    public void onStart() {
        activity.moveTaskToBack(true);
    }

    public void onStop() {
        activity.returnToNewCall();
    }

    public void showMenu() {
        activity.showContacts();
    }

    public void hideMenu() {
        activity.showAddCall();
    }

    public void reconnect() {
        activity.showBlfStatusGrid();
    }

    public void disconnect() {
        activity.showAddCallTab();
    }

    public boolean isConnected() {
        return activity.isBlfFeatureEnabled();
    }

    public void restart() {
        activity.showBlfList();
    }

    public void showError() {
        activity.showBlfAddContact();
    }

    public void clearError() {
        activity.showAddCallScreen();
    }

    public void playRingtone() {
        activity.openSettingsActivity();
    }

    public void stopRingtone() {
        activity.returnToNewCall();
    }

    public void vibrate() {
        activity.showNewCallScreen();
    }

    public void cancelVibrate() {
        activity.showCallScreen();
    }

    public void enableKeypad() {
        activity.showWelcomeIfNeeded();
    }

    public void disableKeypad() {
        activity.updateSpeakerphone();
    }
}
