/*
 * Applies the u0-prefixed extras of a provisioning intent to the phone. SIP settings go straight
 * to sipManager, UI flags go to two preference stores, and server URLs and credentials are
 * gathered on MaintenancePrefs and saved together. It then sleeps and asks provisionManager to
 * provision again.
 */
package com.alvavia.unifi.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.unifi.phone.fragment.MaintenancePrefs;

class StartupConfigRunnable implements Runnable {

    final MainActivity mainActivity;

    /**
     * Used only for its application context, when creating and saving MaintenancePrefs.
     */
    Context context;

    /**
     * The source of every setting. Its extras bundle must be non-null, because every read calls
     * getExtras() directly.
     */
    Intent intent;

    public StartupConfigRunnable(MainActivity activity, Context context, Intent intent) {
        this.mainActivity = activity;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        // An absent key reads as null here and is passed to sipManager as null.
        final String codeList = this.intent.getExtras().getString("u0CodecList");
        this.mainActivity.sipManager.setSipCodec(codeList);

        // getInt and getBoolean return 0 and false for absent keys, so a missing u0LogLevel or
        // u0EnableSWEC still sets a value instead of leaving the old one.
        final int level = this.intent.getExtras().getInt("u0LogLevel");
        this.mainActivity.sipManager.setLogLevel(level);

        final boolean enableSwec = this.intent.getExtras().getBoolean("u0EnableSWEC");
        this.mainActivity.sipManager.setSWEC(enableSwec);

        // UI flags go to the default shared preferences (the dialpad and full-screen flags to the UI
        // preferences), while provisioning and contact values go to MaintenancePrefs and are only
        // written by save() below.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mainActivity.getApplicationContext());

        final boolean enableFullScreen = this.intent.getExtras().getBoolean("u0Immersive");

        // These have no absent-key sentinel: a missing key reads as false and is written as false
        // below, which clears the stored flag.
        final boolean showIp = this.intent.getExtras().getBoolean("u0ShowPbxIPOnCall");
        final boolean showDialpad = this.intent.getExtras().getBoolean("u0ShowDialpad");
        final String appToLaunch = this.intent.getExtras().getString("u0AppToLaunch");
        final boolean chooseLineToDial = this.intent.getExtras().getBoolean("u0ChooseLineToDial");
        final int dtmfType = this.intent.getExtras().getInt("u0DtmfType");
        Log.i("UVP-MainActivity", "Immersive mode: " + enableFullScreen);
        Log.i("UVP-MainActivity", "dtmfType: " + dtmfType);

        // apply() returns at once and writes in the background, whereas commit() below returns
        // only after its write finishes.
        sharedPreferences.edit()
                .putBoolean("ui_feature_incall_show_pbx_ip_address", showIp)
                .putString("list_handset_launch_app", appToLaunch)
                .putBoolean("check_show_sip_profile_dialog", chooseLineToDial)
                .apply();
        // u0ShowDialpad is stored under check_listen_handset_event, the same key DeviceCfgReceiver
        // fills from sip_kp_on_hook, so whichever writes last decides the value.
        ControllerPreferenceFragment.getUiPreferences(this.mainActivity).edit()
                .putBoolean("check_listen_handset_event", showDialpad)
                .putBoolean("ui_app_display_fullscreen", enableFullScreen)
                .commit();

        final boolean dnsSrv = this.intent.getExtras().getBoolean("u0EnableDnsSrv");
        Log.i("UVP-MainActivity", "DNS SRV: " + dnsSrv);
        this.mainActivity.sipManager.setDnsSrvEnable(dnsSrv);

        final String stunServers = this.intent.getExtras().getString("u0StunServers");
        Log.i("UVP-MainActivity", "stunServers: " + stunServers);
        this.mainActivity.sipManager.setSipSettingsStunServers(stunServers);

        // The redirect runnable is only queued here. It runs on the handler's thread while this
        // method carries on, not after provisioning completes.
        this.mainActivity.handler.post(this.mainActivity.redirectRunnable);

        // One instance gathers all provisioning and contact values, and they are saved once at the
        // end.
        final MaintenancePrefs persistentPreferences = new MaintenancePrefs(this.context.getApplicationContext());

        final String provServer = this.intent.getExtras().getString("u0ProvServer");
        // Unlike the UI flags above, an absent server URL, user or password keeps the value
        // already stored.
        if (provServer != null) {
            Log.w("UVP-MainActivity", "ProvServer set to:" + provServer);
            persistentPreferences.setProvisionServerUrl(provServer);
        }

        final String provUser = this.intent.getExtras().getString("u0ProvUser");
        if (provUser != null) {
            Log.w("UVP-MainActivity", "ProvUser set to:" + provUser);
            persistentPreferences.setProvisionServerUsername(provUser);
        }

        final String provPass = this.intent.getExtras().getString("u0ProvPass");
        if (provPass != null) {
            Log.w("UVP-MainActivity", "ProvPass set");
            persistentPreferences.setProvisionServerPassword(provPass);
        }

        // -1 marks an absent key, which gives three cases: a positive value sets true, 0 sets
        // false, and -1 or any other negative value leaves the stored setting alone. VAD, BLF,
        // sidetone and speaker ringtone below follow the same scheme.
        final int override = this.intent.getExtras().getInt("u0AllowOpt66Override",
                -1);
        if (override > 0) {
            persistentPreferences.setAllowOption66Override(true);
            Log.w("UVP-MainActivity", "AllowOpt66Override: true");
        } else if (override == 0) {
            persistentPreferences.setAllowOption66Override(false);
            Log.w("UVP-MainActivity", "AllowOpt66Override: false");
        }

        // For example, u0EnableVad = 2 calls setVADEnabled(true), while an absent key reads -1 and
        // sipManager is not called at all.
        final int enableVad = this.intent.getExtras().getInt("u0EnableVad", -1);
        Log.i("UVP-MainActivity", "VAD enabled: " + enableVad);

        if (enableVad > 0) {
            this.mainActivity.sipManager.setVADEnabled(true);
        } else if (enableVad == 0) {
            this.mainActivity.sipManager.setVADEnabled(false);
        }

        final int showBlf = this.intent.getExtras().getInt("u0ShowBLF", -1);
        Log.i("UVP-MainActivity", "ShowBLF enabled: " + showBlf);

        if (showBlf > 0) {
            sharedPreferences.edit().putBoolean("ui_feature_show_blf", true).apply();
        } else if (showBlf == 0) {
            sharedPreferences.edit().putBoolean("ui_feature_show_blf", false).apply();
        }

        final int enableSidetone = this.intent.getExtras().getInt("u0EnableSidetone", -1);
        Log.i("UVP-MainActivity", "enableSidetone: " + enableSidetone);

        if (enableSidetone > 0) {
            sharedPreferences.edit().putBoolean("check_sidetone_enable", true).apply();
        } else if (enableSidetone == 0) {
            sharedPreferences.edit().putBoolean("check_sidetone_enable", false).apply();
        }

        final int speakerAlwaysRingtone = this.intent.getExtras().getInt("u0SpeakerAlwaysRingtone", -1);
        Log.i("UVP-MainActivity", "SpeakerAlwaysRingtone: " + speakerAlwaysRingtone);
        if (speakerAlwaysRingtone > 0) {
            sharedPreferences.edit().putBoolean("check_speaker_always_ringtone", true).apply();
        } else if (speakerAlwaysRingtone == 0) {
            sharedPreferences.edit().putBoolean("check_speaker_always_ringtone", false).apply();
        }

        try {
            // The volume arrives as a string and is parsed here. A parse failure, such as "abc",
            // is caught and only logged, and the remaining settings are still applied.
            String micVolume = this.intent.getExtras().getString("u0MicVolume", null);
            Log.i("UVP-MainActivity", "MicVolume: " + micVolume);
            if (micVolume != null) {
                float volume = Float.parseFloat(micVolume);
                // Both bounds are exclusive: "5.5" is stored, while "0", "20" and "-3" are dropped
                // without any log.
                if (volume > 0.0 && volume < 20.0) {
                    sharedPreferences.edit().putFloat("bar_mic_volume_adjustment", volume).apply();
                }
            }
        } catch (Exception e) {
            Log.e("UVP-MainActivity", "read MicVolume error: " + e);
        }

        final String contactUrl = this.intent.getExtras().getString("u0ContactUrl");
        // As with the provisioning values, absent contact keys leave the stored ones in place.
        if (contactUrl != null) {
            Log.w("UVP-MainActivity", "Contact url set to:" + contactUrl);
            persistentPreferences.setContactServerUrl(contactUrl);
        }

        final String contactUser = this.intent.getExtras().getString("u0ContactUser");
        if (contactUser != null) {
            Log.w("UVP-MainActivity", "Contact username: " + contactUser);
            persistentPreferences.setContactServerUsername(contactUser);
        }

        final String contactPass = this.intent.getExtras().getString("u0ContactPass");
        if (contactPass != null) {
            persistentPreferences.setContactServerPassword(contactPass);
        }

        // Persists in one step the provisioning and contact values gathered on
        // persistentPreferences.
        persistentPreferences.save(this.context.getApplicationContext());

        Log.i("UVP-MainActivity", "Phone Provision done");

        // Waits 3 seconds before the contacts and profile settings of the file just applied, so
        // this run() must not be executed on the main thread.
        try {
            Thread.sleep(3000);
        } catch (Exception e) {

        }
        // Runs even if the sleep is interrupted, because the exception is swallowed. A new download
        // here would start the round again.
        this.mainActivity.provisionManager.provisionNow();
    }
}
