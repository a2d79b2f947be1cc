package com.alvavia.unifi.phone;

import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AppDataCleaner;

/**
 * Rebuilds the list of SIP accounts, then either cleans app data once or reapplies the BLF lists.
 */
class RefreshRunnable implements Runnable {
  final MainActivity activity;

  RefreshRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.sipAccounts.clear();
    // A missing engine gives an empty account list.
    int accountCount = this.activity.sipEngine == null ? 0 : this.activity.sipEngine.getProfileCount2();
    int i = 0;
    while(i < accountCount) {
      this.activity.sipAccounts.add(this.activity.sipEngine.getProfileInfoAt2(i));
      ++i;
    }
    if(this.activity.showNotification) {
      // The flag is cleared first, so the cleanup runs only once per request.
      this.activity.showNotification = false;
      AppDataCleaner.clean(CallPresenceHelper.getActiveBuddyAddress(this.activity.sipEngine), this.activity.mProvisionListener);
    }
    else {
      this.activity.applyBlfBuddyLists();
    }
    // The action bar check is put off for 100 ms so the work above can finish first.
    this.activity.mainHandler.postDelayed(new DefaultModeCheckRunnable(this), 100L);
  }
}
