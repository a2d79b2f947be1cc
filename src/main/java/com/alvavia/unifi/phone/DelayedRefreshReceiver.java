/*
 * Debounces broadcasts. Each one cancels any pending refresh and reschedules it 300 ms out, so a
 * burst of broadcasts leads to one RefreshRunnable run.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DelayedRefreshReceiver extends BroadcastReceiver {
  final MainActivity activity;

  DelayedRefreshReceiver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    this.activity.handler.removeCallbacks(this.activity.refreshRunnable);
    this.activity.handler.postDelayed(this.activity.refreshRunnable, 300L);
  }
}
