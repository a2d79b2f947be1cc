/*
 * Builds the dashboard click that opens SettingsActivity directly at the ITSP preference page.
 */
package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;

import com.alvavia.unifi.phone.SettingsActivity;
import com.alvavia.unifi.phone.fragment.ItspPreferenceFragment;

/**
 * Opens the settings at the ITSP (SIP account) page.
 */
public class SipSettingsClickTask extends ScreenClickTask {

    public SipSettingsClickTask(final Context context) {
        // The fragment's class name goes under PreferenceActivity's EXTRA_SHOW_FRAGMENT key, which
        // a PreferenceActivity reads to open at that fragment.
        super(context, new Intent(Intent.ACTION_MAIN).setClass(context, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ItspPreferenceFragment.class.getName()));
    }
}
