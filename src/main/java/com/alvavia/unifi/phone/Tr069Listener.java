/*
 * Receives TR-069 service callbacks for the activity and turns them into delayed tasks, but only
 * while the SIP manager reports the ITSP feature enabled. Status values are tested as bit flags in
 * priority order 16, then 2, then 8, and the chosen task is rescheduled 2 s out so that bursts
 * collapse into one run. Error code 101 triggers an immediate sync and a one-time 30 s watchdog,
 * and 103 broadcasts an adoption state of 4.
 */
package com.alvavia.unifi.phone;

import android.content.Intent;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069ServiceListenerStub;

class Tr069Listener extends Tr069ServiceListenerStub {
  final MainActivity activity;

  Tr069Listener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStatusChanged(int triggerParam) {
    Log.d("UVP-MainActivity", "tr069service onParamatersChanged() type=" + triggerParam);
    if(!activity.sipManager.isItspFeatureEnabled()) {
      Log.w("UVP-MainActivity", "Ignore Tr069Service parameter change");
    }
    else if((triggerParam & 16) > 0) {
      // Clearing with a null token drops everything pending on tr069Handler, a queued
      // blfHandlerTask included. Example: triggerParam 18 (16 plus 2) schedules only
      // locateRunnable, and the 2 bit is ignored.
      activity.tr069Handler.removeCallbacksAndMessages(null);
      activity.tr069Handler.postDelayed(activity.locateRunnable, 2000L);
    }
    else if((triggerParam & 2) > 0) {
      activity.delayHandler.removeCallbacksAndMessages(null);
      // Clearing delayHandler also cancels the watchdog-free sync posted for code 101 if it has
      // not run yet.
      activity.delayHandler.postDelayed(activity.tr069SyncRunnable, 2000L);
    }
    else if((triggerParam & 8) > 0) {
      activity.tr069Handler.removeCallbacksAndMessages(activity.blfHandlerTask);
      activity.tr069Handler.postDelayed(activity.blfHandlerTask, 2000L);
    }

  }

  @Override
  public void onErrorCode(int errorCode) {
    Log.d("UVP-MainActivity", "tr069service onServiceStateChanged() state= " + errorCode);
    if(!activity.sipManager.isItspFeatureEnabled()) {
      Log.w("UVP-MainActivity", "Ignore Tr069Service status change");
    }
    else {
      // The watchdog is scheduled at most once, guarded by watchDogScheduled.
      if(101 == errorCode) {
        // Posted without delay, so the sync starts as soon as the handler gets to it, unlike the 2
        // s status-change path.
        activity.delayHandler.post(activity.tr069SyncRunnable);
        if(!activity.watchDogScheduled) {
          activity.handler.postDelayed(activity.tr069WatchDogRunnable, 30000L);
          activity.watchDogScheduled = true;
          Log.d("UVP-MainActivity", "tr069service onServiceStateChanged() mTr069ServiceWatchDogRunnable");
        }
      }

      // Sent as an ordered broadcast that requires no permission of its receivers.
      if(103 == errorCode) {
        Intent SignOutIntent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
        SignOutIntent.putExtra("cwmp_state", 4);
        activity.sendOrderedBroadcast(SignOutIntent, null);
      }
    }

  }

  @Override
  public void onMessage(String message) {
  }
}
