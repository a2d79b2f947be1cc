/*
 * Applies a device config pushed as a JSON string in the device_cfg extra. The codec order and
 * sip_sw_ec go to sipManager, while the handset-listening and full-screen flags go to the UI
 * preferences.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;

import org.json.JSONObject;

/**
 * Handle the message of device_config and set configurations
 */
class DeviceCfgReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    DeviceCfgReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("ubnt.intent.action.ACTION_DEVICE_CFG_CHANGED")) {

            JSONObject d;
            try {
                // A missing extra or malformed JSON fails here; the catch logs the failure and no
                // setting is changed.
                d = new JSONObject(intent.getStringExtra("device_cfg"));
                Log.d("UVP-MainActivity",
                        "mUpdateDeviceCfgReceiver device_cfg: " + intent.getStringExtra("device_cfg"));

                // Absent keys take the defaults given here. A partial config therefore resets
                // every missing setting to its default rather than keeping the current value.
                final boolean listenHandset = d.optBoolean("sip_kp_on_hook", true);
                final String codecList = d.optString("sip_codec_order", "9,0,8");
                final boolean swec = d.optBoolean("sip_sw_ec", false);
                final boolean immersive = d.optBoolean("sip_immersive_mode", false);
                Log.d("UVP-MainActivity", " listenHandset: " + listenHandset);
                Log.d("UVP-MainActivity", " codecList: " + codecList);
                Log.d("UVP-MainActivity", " immersiveMode: " + immersive);

                // These SIP calls run before the preference write, so if one of them throws, the
                // preferences stay unchanged.
                this.mainActivity.sipManager.setSipCodec(codecList);
                this.mainActivity.sipManager.setSWEC(swec);

                // commit() writes synchronously, so both flags are stored by the time onReceive
                // returns.
                ControllerPreferenceFragment.getUiPreferences(this.mainActivity).edit()
                        .putBoolean("check_listen_handset_event", listenHandset)
                        .putBoolean("ui_app_display_fullscreen", immersive)
                        .commit();
            } catch (Exception e) {
                Log.d("UVP-MainActivity", "parse device_cfg fail: " + e);
            }
        }
    }
}
