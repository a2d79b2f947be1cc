/*
 * Starts or stops log recording to match the checkbox preference's new state, then locks the
 * preference until the fragment's delayedTask runs on its handler.
 */
package com.alvavia.unifi.phone.fragment;

import android.preference.Preference;

import com.alvavia.unifi.util.RecordLogService;

class AboutLogToggleListener
        implements android.preference.Preference.OnPreferenceClickListener {

    final AboutPreferenceFragment fnctl;

    AboutLogToggleListener( AboutPreferenceFragment _fnctl )
    {
        super();
        fnctl = _fnctl;
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        if ( fnctl.enableLogPreference.isChecked() )
        {
            RecordLogService.startLogging( fnctl.getActivity() );
            // The static flag is read back from isLogging rather than copied from the checkbox, so
            // it shows whether recording actually started or stopped.
            AboutPreferenceFragment.ubntLogEnabled = RecordLogService.isLogging( fnctl.getActivity() );
        } else
        {
            RecordLogService.stopLogging( fnctl.getActivity() );
            AboutPreferenceFragment.ubntLogEnabled = RecordLogService.isLogging( fnctl.getActivity() );
        }
        // Disabling the preference blocks further taps until delayedTask runs 5000 ms later.
        fnctl.enableLogPreference.setEnabled( false );
        fnctl.handler.postDelayed( fnctl.delayedTask, 5000L );
        return true;
    }

}
