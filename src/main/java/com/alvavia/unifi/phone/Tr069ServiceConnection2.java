/*
 * Tracks SettingsActivity's connection to the tr069 service. On connect it wraps the binder with
 * Tr069ServiceStub.asInterface into the static SettingsActivity.tr069Service; on disconnect it
 * clears that field; and serviceBound follows both events.
 */
package com.alvavia.unifi.phone;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069ServiceStub;

class Tr069ServiceConnection2 implements ServiceConnection {

    final SettingsActivity settingsActivity;

    Tr069ServiceConnection2(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            // The interface is kept in a static field, so it is shared by every SettingsActivity
            // instance, not held by this one alone.
            SettingsActivity.tr069Service = Tr069ServiceStub.asInterface(service);
        } catch (Exception e) {
            Log.e("SettingsActivity", "tr069 IPC error");
        }
        Log.d("SettingsActivity",
                "service connected tr069service = " + SettingsActivity.tr069Service);
        // serviceBound becomes true even when asInterface threw, and in that case tr069Service
        // keeps its previous value.
        this.settingsActivity.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        Log.d("SettingsActivity", "service disconnected");
        try {
            SettingsActivity.tr069Service = null;
        } catch (Exception e) {
            Log.e("SettingsActivity", "tr069 IPC error");
        }
        this.settingsActivity.serviceBound = false;
    }
};
