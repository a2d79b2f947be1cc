/*
 * Posted by RefreshRunnable after each refresh; it updates the action bar account only while the
 * activity's call mode is DEFAULT.
 */
package com.alvavia.unifi.phone;

class DefaultModeCheckRunnable implements Runnable {
  final RefreshRunnable refresh;

  DefaultModeCheckRunnable(RefreshRunnable refresh) {
    this.refresh = refresh;
  }

  @Override
  public void run() {
    if(CallTransferMode.DEFAULT == this.refresh.activity.callMode) {
      this.refresh.activity.updateActionBarAccount();
    }

  }
}
