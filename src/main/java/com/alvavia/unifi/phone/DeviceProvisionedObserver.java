package com.alvavia.unifi.phone;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Waits for the device to be provisioned, then shows the screen the phone is ready for.
 */
class DeviceProvisionedObserver extends ContentObserver {
    final MainActivity activity;

    DeviceProvisionedObserver(MainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Changes that leave the device unprovisioned do nothing. Every change while provisioned
        // checks again.
        if (activity.isDeviceProvisioned()) {
            activity.checkWelcomeOrIncoming();
        }
    }
}
