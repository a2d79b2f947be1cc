/*
 * Sets the static cached DateFormat to null on every broadcast, so any code reading it then finds
 * no cached format.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;

public class TimeChangedReceiver extends BroadcastReceiver {
  static DateFormat dateFormat;

  @Override
  public void onReceive(Context context, Intent intent) {
    dateFormat = null;
  }
}
