/*
 * Starts MainActivity through the owner's context. The intent carries no NEW_TASK flag, so
 * owner.context must be an activity for the start to succeed.
 */
package com.alvavia.unifi.phone;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
  final MainRelauncher owner;

  LaunchMainRunnable(MainRelauncher owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
    launchIntent.setClass(this.owner.context.getApplicationContext(), MainActivity.class);
    this.owner.context.startActivity(launchIntent);
  }
}
