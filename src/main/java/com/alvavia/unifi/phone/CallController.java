/*
 * Declares the operations that the phone UI's parts call on one central controller. These cover
 * placing, answering and transferring calls, DTMF and dialing, BLF buddies, do-not-disturb, the
 * call log and missed-call counts, wake locks, the ringtone, audio and speakerphone routing,
 * provisioning, and moving between screens. Callers depend only on this interface, so every
 * implementation must supply all of its members.
 */
package com.alvavia.unifi.phone;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.util.AudioUtils;

import java.util.ArrayList;

public interface CallController {
  void showContactInfo(ContactEntry entry);

  void postCallLogUpdate(CallLogEntry entry);

  void answerCall();

  void updateHighlightStripVisibility();

  void showAddCallScreen();

  void openSettingsActivity();

  void showCallForwardDialog();

  void showWelcomeIfNeeded();

  void updateSpeakerphone();

  void showBlfAddContact();

  CallTransferMode getCallMode();

  /**
   * Uses the raw ArrayList type, so the compiler does not check what it holds; callers must know
   * the element type themselves.
   */
  ArrayList getBlfBuddies();

  AudioUtils getRingtonePlayer();

  String getCallForwardUri();

  String getActiveBuddyAddress();

  AudioManager getAudioManager();

  ISipCallInfo getTransferCall();

  SipManager getSipManager();

  void handlePhoneProvision(Intent intent);

  void openVoicemail();

  void updateActionBar();

  void acquireWakeLock();

  void showAddCall();

  void showDndHighlight();

  boolean isHandsetOnHook();

  boolean isBlfFeatureEnabled();

  boolean isPAssertedInfoShown();

  boolean isCapriBoard();

  boolean isDndEnabled();

  boolean showCallScreen();

  boolean isPbxIpAddressShown();

  boolean isBluetoothHeadsetConnected();

  void moveTaskToBack();

  void returnToNewCall();

  void showBlfStatusGrid();

  void showAddCallTab();

  void attachHighlightActionBar();

  void showBlfList();

  void hideDndHighlight();

  void handleProvisionIntentLater(Intent intent);

  /**
   * The event is an int code whose meaning belongs to the implementation's handler; extras travel
   * with it as a Bundle.
   */
  void postBundleToHandler(int event, Bundle extras);

  void setRecentsFilter(int mode);

  /**
   * Also takes a raw ArrayList, so the element type is unchecked here.
   */
  void onBlfListLoaded(ArrayList contacts);

  void showInCallScreen(ISipCallInfo call);

  void insertOrEditContact(String name);

  void attendedTransfer(int first, int second);

  void updateMissedCallNotification(int first, int second);

  void setDndEnabled(boolean enabled);

  void dialNumber(String text);

  void blindTransfer(String title);

  void adjustMicTxLevel(float volume);

  void showBlfInfo(BlfBuddy buddy);

  /**
   * The action is an int code interpreted by the implementation, the same as in placeCall.
   */
  void placeBlfCall(BlfBuddy buddy, AudioCallOptions options, int action);

  void countCallLogs();

  void startProvisionTask();

  void showContacts();

  void placeCall(String number, AudioCallOptions options, int action);

  void showConferenceManager();

  void releaseWakeLock();

  void updateActionBarSubtitle();

  void stopRingtone();

  void updateAccountList();

  void setCallMode(CallTransferMode mode, ISipCallInfo call);

  void sendDtmf(int first, int second);

  void showNewCallScreen();

  void cancelVibrate();

  void showCallLogMenu(CallLogEntry entry);
}
