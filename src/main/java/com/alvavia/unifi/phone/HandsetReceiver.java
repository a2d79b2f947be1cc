/*
 * Reacts to handset hook and mute broadcasts. When the listen-handset setting is on, or the
 * configured launch app is this package, both events are forwarded as activities with the same
 * action and handling stops. Otherwise a hook change switches the speakerphone unless audio route
 * takeover is set, and lifting the handset starts the configured launch app. Outside the
 * forwarding case, mute changes are ignored.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;

public class HandsetReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent == null) {
      return;
    }

    String action = intent.getAction();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    SharedPreferences extPrefs = context.getApplicationContext().getSharedPreferences("ext." + context.getApplicationContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    boolean listenHandsetEvent = ControllerPreferenceFragment.getMovedUiBoolean(context.getApplicationContext(), "check_listen_handset_event", true);
    // An empty or malformed setting unflattens to null, which means no launch app is configured.
    ComponentName launchApp = ComponentName.unflattenFromString(prefs.getString("list_handset_launch_app", ""));
    boolean launchSelf = launchApp != null && launchApp.getPackageName().equals(context.getPackageName());

    // Either condition sends events to an activity for the action. The speakerphone and launch-app
    // handling below never run in that case.
    if (listenHandsetEvent || launchSelf) {
      if ("ubnt.intent.action.HANDSET_HOOK_CHANGED".equals(action)) {
        Intent intent1 = new Intent(action);
        // A missing extra counts as on hook, and for mute as not muted, the same defaults used
        // further down.
        intent1.putExtra("HANDSET_ON_HOOK", intent.getBooleanExtra("HANDSET_ON_HOOK", true));
        // NEW_TASK is needed because a receiver's context is not an activity.
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
      }
      else if ("ubnt.intent.action.HANDSET_MUTE_CHANGED".equals(action)) {
        Intent intent1 = new Intent(action);
        intent1.putExtra("HANDSET_ON_MUTE", intent.getBooleanExtra("HANDSET_ON_MUTE", false));
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
      }
      return;
    }

    if("ubnt.intent.action.HANDSET_HOOK_CHANGED".equals(action)) {
      // With takeover set, the speaker is left alone. Otherwise on hook turns the speaker on and
      // off hook turns it off: lifting the handset sends HANDSET_ON_HOOK false, so the speaker
      // goes off.
      if (!extPrefs.getBoolean("audio_route_takeover", false)) {
        boolean onhook = intent.getBooleanExtra("HANDSET_ON_HOOK", true);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(onhook);
        Log.d("HandsetReceiver", "HandsetReceiver() hook=" + onhook);
      }
    }

    if("ubnt.intent.action.HANDSET_HOOK_CHANGED".equals(action)) {
      // Only lifting the handset launches the app; putting it down does nothing here.
      if(!intent.getBooleanExtra("HANDSET_ON_HOOK", true)) {
        launchApp = ComponentName.unflattenFromString(prefs.getString("list_handset_launch_app", ""));
        if(launchApp != null) {
          Intent intent1 = new Intent(Intent.ACTION_MAIN);
          intent1.setComponent(launchApp);
          intent1.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
              Intent.FLAG_ACTIVITY_NEW_TASK);
          // A component that no longer resolves makes startActivity throw; the error is logged and
          // the broadcast otherwise completes.
          try {
            context.startActivity(intent1);
          }
          catch(Exception e) {
            Log.d("HandsetReceiver", "Launch app fail: " + e);
          }
        }
      }
    }
  }
}
