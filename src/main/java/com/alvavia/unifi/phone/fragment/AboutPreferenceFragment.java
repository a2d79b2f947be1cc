/*
 * Builds the about settings screen from an XML resource, shows the app version, and gives each
 * action preference its own click listener. The staging-update entry is removed on "user" builds
 * and restored once the version entry has been tapped ten times, counted down in tapCount. The log
 * checkbox is initialised from RecordLogService, and its clicks go to a toggle listener.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.alvavia.unifi.phone.dialog.QrCodeDialog;
import com.alvavia.unifi.util.RecordLogService;
import com.alvavia.uvp.R;

public class AboutPreferenceFragment  extends PreferenceFragment {

    /**
     * Kept after removal from the screen so the tap sequence can add the same preference back.
     */
    Preference stagingPreference;

    CheckBoxPreference enableLogPreference;

    /**
     * Set to 10 in onCreate; each tap on the version entry decrements it until it reaches zero.
     */
    int tapCount;

    Toast toast;

    Handler handler = new Handler();

    Runnable delayedTask = new AboutEnableRunnable(this);

    /**
     * Static, so every instance shares it; onCreate overwrites it with the current logging state.
     */
    static boolean ubntLogEnabled = false;

    QrCodeDialog settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_about);

        // Stays as the version summary if the package lookup throws.
        String versionName = "?";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.d("AboutPreferenceFragment", "onCreate() get package-info fail: " + e);
        }
        Preference appVersion = findPreference("about_app_version");
        appVersion.setSummary(versionName);

        Preference reset = findPreference("clear_data");
        reset.setOnPreferenceClickListener(new AboutClearDataListener(this));

        Preference checkUpdate = findPreference("check_update");
        checkUpdate.setOnPreferenceClickListener(new AboutInformClickListener(this));

        Preference checkUpdate2 = findPreference("check_update_from_staging");
        checkUpdate2.setOnPreferenceClickListener(new AboutInformClickListener2(this));

        Preference checkRedirect = findPreference("check_redirect_update");
        checkRedirect.setOnPreferenceClickListener(new AboutResetClickListener(this));

        Preference displayQRCodeInfo = findPreference("display_qr_code_info");
        displayQRCodeInfo.setOnPreferenceClickListener(new AboutClickListener(this));

        // Same key as checkUpdate2, held in a field so the reference outlives its removal from the
        // screen.
        stagingPreference = findPreference("check_update_from_staging");

        // when user is the user version, you should hide the staging servers
        if ("user".equals(Build.TYPE)) {
            // Only the exact build type "user" hides it; other build types keep the entry.
            getPreferenceScreen().removePreference(stagingPreference);
        }

        // Restarts the countdown each time the fragment is created.
        tapCount = 10;
        enableLogPreference = (CheckBoxPreference) findPreference("enable_ubnt_log");

        // set current logging service from RecordLogService.isLogging.
        ubntLogEnabled = RecordLogService.isLogging(this.getActivity());
        enableLogPreference.setChecked(ubntLogEnabled);
        enableLogPreference.setOnPreferenceClickListener(new AboutLogToggleListener(this));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference.getKey().equals("about_app_version")) {
            // Clamped at zero, so later taps keep it at 0 and re-run the check below.
            if (tapCount > 0) {
                tapCount--;
            }
            if (tapCount == 0) {
                PreferenceScreen prefs = getPreferenceScreen();

                Preference hasCloudUpdate = prefs.findPreference("check_update_from_staging");
                // Adds only when the entry is absent, so the toast shows once per restore;
                // starting from 10, taps one to nine reach 1 and the tenth reaches 0 and restores
                // it.
                if (hasCloudUpdate == null) {
                    getPreferenceScreen().addPreference(stagingPreference);
                    toast = Toast.makeText(getActivity(), R.string.settings_title_enable_update_from_staging, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        // Every click still goes to the base handling, so other preferences keep their normal
        // behaviour.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
