package com.alvavia.unifi.phone;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.CallLogCallback;

/**
 * Supplies the call log utility with a context and handler, and clears the missed call count once
 * it finishes.
 */
class MainActivityHost implements CallLogCallback {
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
    return this.activity.mainHandler;
  }

  @Override
  public void onFinished() {
    // 0 resets the missed call notification.
    this.activity.updateMissedCallNotification(0);
  }
}
