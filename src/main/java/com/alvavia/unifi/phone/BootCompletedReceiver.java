/*
 * On each broadcast it receives, starts InformService and then opens MainActivity in a new task,
 * which Android requires when starting an activity from a receiver's context.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvavia.unifi.provision.InformService;

public class BootCompletedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    InformService.start(context);

    Intent i = new Intent(Intent.ACTION_MAIN);
    i.setClass(context, MainActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
  }
}
