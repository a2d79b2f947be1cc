package com.alvavia.unifi.phone;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.CallLogCallback;
import com.alvavia.unifi.util.CountCallback;

/**
 * Supplies the call log utility with a context and handler, and shows the missed call count it
 * reports, or clears it once the calls are marked read.
 */
class MainActivityHost implements CallLogCallback, CountCallback {
  final MainActivity activity;

  MainActivityHost(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public Context getContext() {
    return this.activity;
  }

  @Override
  public Handler getHandler() {
    return this.activity.handler;
  }

  @Override
  public void onFinished() {
    // 0 resets the missed call notification.
    this.activity.updateMissedCallNotification(0);
  }

  @Override
  public void onCount(int count) {
    this.activity.updateMissedCallNotification(count);
  }
}
