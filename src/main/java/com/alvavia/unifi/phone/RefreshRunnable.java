/*
 * Rebuilds the activity's SIP profile list from the SIP manager. On the first run only, it cleans
 * app data for the active buddy address; on later runs it reapplies the BLF buddy lists. It ends
 * by posting a DefaultModeCheckRunnable 100 ms later.
 */
package com.alvavia.unifi.phone;

import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AppDataCleaner;

class RefreshRunnable implements Runnable {
  final MainActivity activity;

  RefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.sipProfiles.clear();
    // A null manager leaves the profile list empty.
    int accountCount = this.activity.sipManager == null ? 0 : this.activity.sipManager.getProfileCount();
    int i = 0;
    while(i < accountCount) {
      this.activity.sipProfiles.add(this.activity.sipManager.getProfileInfoAt(i));
      ++i;
    }
    if(this.activity.firstLaunch) {
      this.activity.firstLaunch = false;
      AppDataCleaner.clean(CallPresenceHelper.getActiveBuddyAddress(this.activity.sipManager), this.activity.presenceMigrationListener);
    }
    else {
      this.activity.applyBlfBuddyLists();
    }
    this.activity.handler.postDelayed(new DefaultModeCheckRunnable(this), 100L);
  }
}
