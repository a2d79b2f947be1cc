/*
 * Passes a stored call state to the activity's refreshCallInfo when run, ready for posting to a
 * handler. A RemoteException from that call is caught and dropped.
 */
package com.alvavia.unifi.phone;

import android.os.RemoteException;

class CallStateRunnable implements Runnable {

    final MainActivity mainActivity;

    int callState = 0;

    public CallStateRunnable(MainActivity activity, int call_state) {
        mainActivity = activity;
        callState = call_state;
    }

    @Override
    public void run() {
        try {
            mainActivity.refreshCallInfo(callState);
        } catch (RemoteException e) {
        }
    }
}
