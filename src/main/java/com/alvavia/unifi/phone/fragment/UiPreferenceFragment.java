package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.alvavia.uvp.R;

/**
 * Shows the UI settings, fills each from the store the code applying it reads, and attaches change
 * listeners to each one.
 */
public class UiPreferenceFragment
        extends PreferenceFragment
{
    ListPreference themePref;
    CheckBoxPreference fullscreenPref;
    CheckBoxPreference blfPref;

    //--------------------------------------------------------------------------------
    //                                     setters
    //--------------------------------------------------------------------------------

    void setTheme(String value)
    {
        themePref.setValue(value);
        // The summary is refreshed from the entry matching the value, so it shows the label rather
        // than the stored key.
        themePref.setSummary(themePref.getEntry());
    }

    void setFullscreen(boolean value)
    {
        fullscreenPref.setChecked(value);
    }

    void setShowBlf(boolean value)
    {
        blfPref.setChecked(value);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preference_ui);

        // setup preferences

        fullscreenPref = (CheckBoxPreference) findPreference("ui_app_display_fullscreen");
        themePref = (ListPreference) findPreference("ui_app_display_theme");
        blfPref = (CheckBoxPreference) findPreference("ui_feature_show_blf");

        // load shared preferences: MainActivity reads theme and BLF from the default preferences;
        // fullscreen is moved into the UI preferences when MainActivity starts, so a change made
        // since is still in the default preferences.

        Context context = getActivity().getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        setFullscreen(ControllerPreferenceFragment.getMovedUiBoolean(context, "ui_app_display_fullscreen", false));
        fullscreenPref.setOnPreferenceChangeListener(new SwitchPreferenceListener(this));

        // When nothing is stored, the theme defaults to "dark"; fullscreen and BLF default to off.
        setTheme(sharedPreferences.getString("ui_app_display_theme", "dark"));
        themePref.setOnPreferenceChangeListener(new EditTextPreferenceListener(this));

        setShowBlf(sharedPreferences.getBoolean("ui_feature_show_blf", false));
        blfPref.setOnPreferenceChangeListener(new CheckPreferenceListener(this));
    }
}
