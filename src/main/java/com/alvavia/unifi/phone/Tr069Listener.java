package com.alvavia.unifi.phone;

import android.content.Intent;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069ServiceListenerStub;

/**
 * Debounces tr069 change events and reacts to status codes; everything is ignored while the ITSP
 * feature is off.
 */
class Tr069Listener extends Tr069ServiceListenerStub {
  final MainActivity activity;

  Tr069Listener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStatusChanged(int triggerParam) {
    Log.d("UVP-MainActivity", "tr069service onParamatersChanged() type=" + triggerParam);
    if(!activity.sipEngine.isItspFeatureEnabled2()) {
      Log.w("UVP-MainActivity", "Ignore Tr069Service parameter change");
    }
    else if((triggerParam & 16) > 0) {
      // Clears all pending work on this handler, not just the locate task, then restarts a 2 s
      // delay.
      activity.paramHandler.removeCallbacksAndMessages(null);
      activity.paramHandler.postDelayed(activity.locateRunnable, 2000L);
    }
    else if((triggerParam & 2) > 0) {
      activity.dndHandler.removeCallbacksAndMessages(null);
      activity.dndHandler.postDelayed(activity.dndRunnable, 2000L);
    }
    else if((triggerParam & 8) > 0) {
      // The task is passed as the message token, so only callbacks posted with that token are
      // removed.
      activity.paramHandler.removeCallbacksAndMessages(activity.blfHandlerTask);
      activity.paramHandler.postDelayed(activity.blfHandlerTask, 2000L);
    }

  }

  @Override
  public void onErrorCode(int errorCode) {
    Log.d("UVP-MainActivity", "tr069service onServiceStateChanged() state= " + errorCode);
    if(!activity.sipEngine.isItspFeatureEnabled2()) {
      Log.w("UVP-MainActivity", "Ignore Tr069Service status change");
    }
    else {
      // The watchdog is scheduled at most once, guarded by flagUnused.
      if(101 == errorCode) {
        activity.dndHandler.post(activity.dndRunnable);
        if(!activity.flagUnused) {
          activity.handler.postDelayed(activity.settingsRunnable, 30000L);
          activity.flagUnused = true;
          Log.d("UVP-MainActivity", "tr069service onServiceStateChanged() mTr069ServiceWatchDogRunnable");
        }
      }

      if(103 == errorCode) {
        Intent SignOutIntent = new Intent("ubnt.intent.action.CWMP_ADOPTION");
        // Ordered broadcast with adoption state 4 on code 103.
        SignOutIntent.putExtra("cwmp_state", 4);
        activity.sendOrderedBroadcast(SignOutIntent, null);
      }
    }

  }

  @Override
  public void onMessage(String message) {
  }
}
