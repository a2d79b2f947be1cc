/*
 * Probes the TR-069 service with a hasKey call up to three times, two seconds apart. On success it
 * schedules tr069WatchDogRunnable again for 30 seconds later. After three failures it clears
 * watchDogScheduled and rebinds the service instead.
 */
package com.alvavia.unifi.phone;

import android.util.Log;

import com.alvavia.tr069.ipc.ParameterNames;

class Tr069ServiceWatchDogRunnable implements Runnable {
    final MainActivity activity;

    Tr069ServiceWatchDogRunnable(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void run() {
        boolean need_to_retry = true;
        int retry = 0;
        while (need_to_retry && retry < 3) {
            try {
                // The hasKey result is ignored; the probe only checks whether the call throws.
                activity.tr069Service.hasKey(ParameterNames.getParameterName(117));
                need_to_retry = false;
            } catch (Exception e) {
                retry++;
                Log.d("UVP-MainActivity", "mTr069ServiceWatchDogRunnable() failed " + retry);
                try {
                    Thread.sleep(2000);
                } catch (Exception e2) {
                    Log.d("UVP-MainActivity", "mTr069ServiceWatchDogRunnable() Sleep " + e2);
                }
            }
        }
        // retry reaches 3 only when all three attempts threw. For example, one or two failures
        // followed by a success leave retry at 1 or 2, and the watchdog is rescheduled.
        if (3 <= retry) {
            Log.e("UVP-MainActivity", "mTr069ServiceWatchDogRunnable() something wrong!! Restart Service!!");
            activity.watchDogScheduled = false;
            activity.bindTr069Service();
            return;
        }
        activity.handler.postDelayed(activity.tr069WatchDogRunnable, 30000);
    }
}
