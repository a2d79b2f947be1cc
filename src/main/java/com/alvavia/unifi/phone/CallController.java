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

/**
 * Contract between the call UI and the code driving it: call state, audio, contacts and
 * indicators.
 */
public interface CallController {
  void showContactEntry(ContactEntry entry);

  void addListener(CallLogEntry entry);

  void answerCall();

  void clearCalls();

  void clearError();

  void playRingtone();

  void dismissNotification();

  void enableKeypad();

  void disableKeypad();

  void showError();

  /**
   * Returns the current dialog mode, not a SIP state.
   */
  CallTransferMode getCallState();

  ArrayList getContacts();

  AudioUtils getContactsProvider();

  String getCallForwardNumber();

  String getCurrentSipAddress();

  AudioManager getAudioManager();

  ISipCallInfo getCurrentCall();

  /**
   * Gives access to the SIP manager for queries the other methods here don't cover.
   */
  SipManager getPhoneState();

  void handleIntent(Intent intent);

  void hangUp();

  void refreshUi();

  void hideDialpad();

  void hideMenu();

  void holdCall();

  boolean isActive();

  boolean isConnected();

  boolean isHeadsetConnected();

  boolean isInCall();

  boolean isMuted();

  boolean isReady();

  boolean isRegistered();

  boolean isSpeakerOn();

  void onStart();

  void onStop();

  void reconnect();

  void disconnect();

  void resetCall();

  void restart();

  void resumeCall();

  void sendBroadcastIntent(Intent intent);

  void sendEvent(int event, Bundle extras);

  void setAudioMode(int mode);

  void setContactList(ArrayList contacts);

  void setCurrentCall(ISipCallInfo call);

  void setDisplayName(String name);

  void setIndicator(int first, int second);

  void setProgress(int first, int second);

  void setRingerEnabled(boolean enabled);

  void setStatusText(String text);

  void setTitle(String title);

  void setVolume(float volume);

  void showContact(BlfBuddy buddy);

  /**
   * The action code is passed through unchanged; PhoneEventListener uses 4 for a plain call.
   */
  void showContactWithAction(BlfBuddy buddy, AudioCallOptions options, int action);

  void showDialpad();

  void showIncomingCall();

  void showMenu();

  void showNumber(String number, AudioCallOptions options, int action);

  void startConference();

  void startRinging();

  void startTimer();

  void stopRingtone();

  void stopTimer();

  void updateCallState(CallTransferMode mode, ISipCallInfo call);

  void updateStatus(int first, int second);

  void vibrate();

  void cancelVibrate();

  void removeListener(CallLogEntry entry);
}
