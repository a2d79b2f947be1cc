/*
 * Turns audio sidetone on or off by writing a one-character flag and a newline to a sysfs file.
 * Devices whose Build.MODEL equals one specific value are skipped. Any error while writing is
 * logged and swallowed, so callers get no sign of failure.
 */
package com.alvavia.unifi.util;

import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;

public class SidetoneController {
    /**
     * The file must exist and be writable by the app for the setting to take effect.
     */
    private static String sidetonePath = "/sys/devices/platform/brcm_caph_device/sidetone";

    public void setSidetone(boolean enable) {
        FileOutputStream out;
        if (!"UVP-X".equals(Build.MODEL)) {
            try {
                out = new FileOutputStream(sidetonePath);
                // writes "1\n" or "0\n"
                byte[] param = new byte[2];
                if (enable) {
                    param[0] = 49;
                } else {
                    param[0] = 48;
                }
                param[1] = 10;
                out.write(param);
                out.close();
                Log.w("SidetoneControl", "sidetone configred to: " + enable);
            } catch (Exception e) {
                Log.e("SidetoneControl", "sidetone configred to: " + enable + " failed: " + e);
                e.printStackTrace();
            }
        }
    }
}
