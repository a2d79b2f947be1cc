/*
 * Broadcast receiver for media button key intents. On the first press-down of a key while the SIP
 * manager reports calls, it checks each call index and asks the SIP manager to hang up the first
 * active call whenever a call's duration value is 5 and its state for index 0 is 1.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.alvavia.sip.ISipCallInfo;

class MediaButtonReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MediaButtonReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onReceive(Context context, Intent intent) {
        KeyEvent event = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        Log.d("UVP-MainActivity", "mMediaButtonReceiver getCallCount = " + activity.sipManager.getCallCount() + " event " + event);
        // Action 0 is KeyEvent.ACTION_DOWN, and repeat count 0 drops the auto-repeated events sent
        // while the button is held.
        if (event.getAction() == 0 && event.getRepeatCount() == 0 && activity.sipManager.getCallCount() > 0) {
            try {
                // The call count is read again on each pass, so the loop follows changes in the
                // count. Any exception is printed and ends the scan.
                for (int call_id2 = 0; call_id2 < activity.sipManager.getCallCount(); call_id2++) {
                    ISipCallInfo call_info = activity.sipManager.getCallInfo(call_id2);
                    if (5 == call_info.getDuration() && 1 == call_info.getCallStateFor(0)) {
                        Log.d("UVP-MainActivity", "mMediaButtonReceiver hangupFirstActiveCall");
                        activity.sipManager.hangupFirstActiveCall();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
