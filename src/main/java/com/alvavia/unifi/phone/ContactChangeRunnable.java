/*
 * Clears the presence cache first and then refreshes the new-call fragment's lists, so the refresh
 * cannot reuse cached presence data.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

import com.alvavia.unifi.presence.CallPresenceHelper;

class ContactChangeRunnable implements Runnable {
  final MainActivity activity;

  ContactChangeRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Log.d("UVP-MainActivity", "mOnContactChangeRunnable run()");
    CallPresenceHelper.clearPresenceCache();
    this.activity.getNewCallFragment().refreshFragments();
  }
}
