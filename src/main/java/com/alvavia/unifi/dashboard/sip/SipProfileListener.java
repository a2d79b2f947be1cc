/*
 * Callbacks that SipManagerProxy listeners receive for message-waiting, registration, buddy BLF
 * state and profile reload events.
 */
package com.alvavia.unifi.dashboard.sip;

import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.SipProfileInfo;

public interface SipProfileListener {
  void onMwiChanged();
  void onRegistrationChanged();
  void onBuddyBlfState(SipProfileInfo profile, ISipBuddyInfo buddy);
  void onProfilesReloaded();
}
