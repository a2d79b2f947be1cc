/*
 * Implements CallController for the UI by forwarding most calls to the main activity or reading
 * its fields, so call mode, transfer call, audio manager and SIP manager all stay stored in the
 * activity. A few methods do their own work: two read UI feature flags from the default shared
 * preferences, and insertOrEditContact builds a contact intent. placeCall fixes the first argument
 * to -1, sendDtmf adds a final 0, and startProvisionTask posts to the activity's handler instead
 * of running directly.
 */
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

class MainUiController implements CallController {
    final MainActivity activity;

    MainUiController(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void openVoicemail() {
        activity.openVoicemail();
    }

    public void answerCall() {
        activity.openVoicemail();
    }

    public CallTransferMode getCallMode() {
        // getCallMode and getTransferCall return what setCallMode last stored in the activity.
        return activity.callMode;
    }

    public ISipCallInfo getTransferCall() {
        return activity.transferCall;
    }

    public void countCallLogs() {
        CallLogManager.countCallLogs(activity.missedCallCallback);
    }

    public void acquireWakeLock() {
        activity.acquireWakeLock();
    }

    public void releaseWakeLock() {
        activity.releaseWakeLock();
    }

    public AudioUtils getRingtonePlayer() {
        return activity.ringtonePlayer;
    }

    public boolean isDndEnabled() {
        return activity.isDndEnabled();
    }

    public void showDndHighlight() {
        activity.showDndHighlight();
    }

    public void hideDndHighlight() {
        activity.hideDndHighlight();
    }

    public boolean isBluetoothHeadsetConnected() {
        return activity.isBluetoothHeadsetConnected();
    }

    public boolean isPAssertedInfoShown() {
        // Both feature flags read as false until the preference has been set.
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ui_feature_incall_show_p_asserted_info", false);
    }

    public boolean isPbxIpAddressShown() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ui_feature_incall_show_pbx_ip_address", false);
    }

    public boolean isCapriBoard() {
        return activity.isCapriBoard();
    }

    public void startProvisionTask() {
        // The provision task runs later on the handler's thread, not inside this call.
        activity.handler.post(new StartProvisionTaskRunnable(this));
    }

    public void showCallForwardDialog() {
        activity.showCallForwardDialog();
    }

    public String getCallForwardUri() {
        return activity.getCallForwardUri();
    }

    public SipManager getSipManager() {
        return activity.sipManager;
    }

    public void showInCallScreen(ISipCallInfo call) {
        activity.showInCallScreen(call);
    }

    public void showContactInfo(ContactEntry entry) {
        activity.showContactInfo(entry);
    }

    public void showBlfInfo(BlfBuddy buddy) {
        activity.showBlfInfo(buddy);
    }

    public void showConferenceManager() {
        activity.showConferenceManager();
    }

    public String getActiveBuddyAddress() {
        return CallPresenceHelper.getActiveBuddyAddress(activity.sipManager);
    }

    public void placeBlfCall(BlfBuddy buddy, AudioCallOptions options, int actionId) {
        activity.placeBlfCall(buddy, options, actionId);
    }

    /**
     * Stores the transfer mode and the call, then notifies the fragments at indexes 0 to 9. This
     * assumes getFragment returns a fragment for every one of those indexes.
     */
    public void setCallMode(CallTransferMode callTransferMode, ISipCallInfo call) {
        activity.callMode = callTransferMode;
        activity.transferCall = call;
        for (int i = 0; i < 10; i++) {
            activity.getFragment(i).onActionHidden();
        }
    }

    public void insertOrEditContact(String name) {
        // Opens an insert-or-edit screen for a contact item with the given text in the phone
        // extra; startActivity throws if no activity handles this intent.
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.setType("vnd.android.cursor.item/contact");
        intent.putExtra("phone", name);
        activity.startActivity(intent);
    }

    public void placeCall(String number, AudioCallOptions options, int actionId) {
        // Passes -1 as the first argument of the activity's placeCall; the number, options and
        // action id go through unchanged.
        activity.placeCall(-1, number, options, actionId);
    }

    public void onBlfListLoaded(ArrayList contacts) {
        activity.onBlfListLoaded(contacts);
    }

    public void setDndEnabled(boolean enabled) {
        activity.setDndEnabled(enabled);
    }

    public void adjustMicTxLevel(float defValue) {
        // The mic level is changed only when isCurrentCallMuted is false.
        if (!activity.isCurrentCallMuted()) {
            activity.adjustMicTxLevel(defValue);
        }
    }

    public void setRecentsFilter(int mode) {
        // The result of getNewCallFragment is used without a null check, so that fragment must
        // exist when this is called.
        activity.getNewCallFragment().setRecentsFilter(mode);
    }

    public void postBundleToHandler(int eventCode, Bundle args) {
        activity.postBundleToHandler(eventCode, args);
    }

    public void handlePhoneProvision(Intent intent) {
        activity.handlePhoneProvision(intent);
    }

    public void sendDtmf(int accountId, int keyCode) {
        // The keyCode is sent as the DTMF value on the given account, with 0 as the third
        // argument.
        activity.sipManager.sendDTMF(accountId, keyCode, 0);
    }

    public AudioManager getAudioManager() {
        return activity.audioManager;
    }

    public void handleProvisionIntentLater(Intent in) {
        Log.d("UVP-MainActivity", "handleAddSipAccount " + in.getExtras().toString());
        // Logs the caller's stack trace by building a Throwable without throwing it, so forwarding
        // continues normally.
        Log.d("UVP-MainActivity", "handleAddSipAccount: " + Log.getStackTraceString(new Throwable()));
        activity.handleProvisionIntentLater(in);
    }

    public void postCallLogUpdate(CallLogEntry entry) {
        activity.postCallLogUpdate(entry);
    }

    public void showCallLogMenu(CallLogEntry entry) {
        activity.showCallLogMenu(entry);
    }

    public void attendedTransfer(int accountId, int indicatorType) {
        activity.attendedTransfer(accountId, indicatorType);
    }

    public void dialNumber(String message) {
        activity.dialNumber(message);
    }

    public void updateMissedCallNotification(int callId, int currentStep) {
        activity.updateMissedCallNotification(currentStep);
    }

    public void blindTransfer(String title) {
        activity.blindTransfer(title);
    }

    public boolean isHandsetOnHook() {
        return activity.handsetOnHook;
    }

    public void updateHighlightStripVisibility() {
        activity.updateHighlightStripVisibility();
    }

    public void updateActionBar() {
        activity.updateActionBar();
    }

    public void updateActionBarSubtitle() {
        activity.updateActionBarSubtitle();
    }

    public void updateAccountList() {
        activity.updateAccountList();
    }

    public void attachHighlightActionBar() {
        activity.attachHighlightActionBar();
    }

    public ArrayList getBlfBuddies() {
        return activity.getBlfBuddies();
    }

    public boolean showCallScreen() {
        return activity.showCallScreen();
    }

    public void moveTaskToBack() {
        // moveTaskToBack(true) sends the whole task to the background whether or not this activity
        // is the task's root.
        activity.moveTaskToBack(true);
    }

    public void returnToNewCall() {
        activity.returnToNewCall();
    }

    public void showContacts() {
        activity.showContacts();
    }

    public void showAddCall() {
        activity.showAddCall();
    }

    public void showBlfStatusGrid() {
        activity.showBlfStatusGrid();
    }

    public void showAddCallTab() {
        activity.showAddCallTab();
    }

    public boolean isBlfFeatureEnabled() {
        return activity.isBlfFeatureEnabled();
    }

    public void showBlfList() {
        activity.showBlfList();
    }

    public void showBlfAddContact() {
        activity.showBlfAddContact();
    }

    public void showAddCallScreen() {
        activity.showAddCallScreen();
    }

    public void openSettingsActivity() {
        activity.openSettingsActivity();
    }

    public void stopRingtone() {
        activity.returnToNewCall();
    }

    public void showNewCallScreen() {
        activity.showNewCallScreen();
    }

    public void cancelVibrate() {
        activity.showCallScreen();
    }

    public void showWelcomeIfNeeded() {
        activity.showWelcomeIfNeeded();
    }

    public void updateSpeakerphone() {
        activity.updateSpeakerphone();
    }
}
