/*
 * Builds the call settings screen from R.xml.preference_call and keeps its widgets in step with
 * the shared preferences. onCreate normalises stored values, sets each preference from them, fills
 * the handset-app choice with launcher activities through loadAppList, and attaches a change
 * listener to each editable preference. A shared-preference listener is registered at the end of
 * onCreate and removed in onDestroy. App labels are cached in appLabels by component while the
 * apps are sorted and listed, and labelFor reads only that cache, so loadAppList must run before
 * any summary is built with labelFor.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.alvavia.uvp.R;
import com.alvavia.unifi.util.SidetoneController;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CallPreferenceFragment extends PreferenceFragment {
	private static String sidetonePath = "/sys/devices/platform/brcm_caph_device/sidetone";

	// Preferences
	CheckBoxPreference sidetonePref;
	CheckBoxPreference listenHandsetPref;
	ListPreference handsetAppPref;
	CheckBoxPreference autoRecordPref;
	ListPreference incomingActionPref;
	EditTextPreference dndWhitelistPref;
	CheckBoxPreference disableCallWaitPref;
	CheckBoxPreference speakerRingtonePref;

	SidetoneController sidetoneController;

	// App list loading
	PackageManager packageManager;
	List launchableApps;
	/**
	 * Keyed by ComponentName; entries are only added, never removed, for the fragment's lifetime.
	 */
	HashMap appLabels = new HashMap();
	Comparator appComparator = new ResolveInfoComparator(this);
	Collator collator;

	// Preference change listener
	SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferenceChangeHandler(this);

	/**
	 * An activity query result carries activityInfo; otherwise serviceInfo is read, which must
	 * then be non-null.
	 */
	static ComponentName toComponentName(ResolveInfo info) {
		if (info.activityInfo != null) {
			return new ComponentName(info.activityInfo.packageName,
					info.activityInfo.name);
		} else {
			return new ComponentName(info.serviceInfo.packageName,
					info.serviceInfo.name);
		}
	}

	/**
	 * Load list of launchable applications.
	 */
	void loadAppList() {
		// Iterate activities and find launchables.
		this.packageManager = getActivity().getPackageManager();
		// Set before sorting so the comparator has a collator to use.
		this.collator = Collator.getInstance();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchableApps = packageManager.queryIntentActivities(mainIntent,
				0);
		// Falls back to an empty list, which leaves a single choice, the empty value.
		if (null == launchableApps) {
			launchableApps = new ArrayList();
		}
		Collections.sort(launchableApps, appComparator);
		// Slot 0 holds the empty "no app" value, so each array is one longer than the app list;
		// three apps give four entries, with app i at index i + 1.
		CharSequence[] titles = new CharSequence[launchableApps.size() + 1];
		CharSequence[] values = new CharSequence[launchableApps.size() + 1];
		values[0] = "";
		titles[0] = labelFor("");
		for (int i = 0; i < launchableApps.size(); ++i) {
			ResolveInfo info = (ResolveInfo) launchableApps.get(i);
			// Stored as a flattened component name, the form labelFor later parses back with
			// unflattenFromString.
			values[i + 1] = toComponentName(info).flattenToString();
			// The sort fills appLabels only when it compares, so a lone app's label is loaded here.
			titles[i + 1] = appLabel(info);
		}
		handsetAppPref.setEntries(titles);
		handsetAppPref.setEntryValues(values);
	}

	/**
	 * The app's trimmed label, cached per component in appLabels, so each loadLabel call runs at
	 * most once while the cache holds the entry.
	 */
	CharSequence appLabel(ResolveInfo info) {
		ComponentName component = toComponentName(info);
		CharSequence label = (CharSequence) appLabels.get(component);
		if (label == null) {
			label = info.loadLabel(packageManager).toString().trim();
			appLabels.put(component, label);
		}
		return label;
	}

	void setIncomingAction(String val) {
		// The summary is read after setValue because getEntry returns the title of the current
		// value; a value missing from the entry values gives a null entry.
		incomingActionPref.setValue(val);
		incomingActionPref.setSummary(incomingActionPref.getEntry());
	}

	void updateWhitelistSummary(String text) {
		// A disabled preference keeps its old summary, and an empty whitelist shows the
		// description string instead of a blank.
		if (dndWhitelistPref.isEnabled()) {
			if (text.equals("")) {
				text = getActivity().getString(R.string.settings_title_dnd_whitelist_desc);
			}
			dndWhitelistPref.setSummary(text);
		}
	}

	CharSequence labelFor(String value) {
		CharSequence label = (CharSequence) appLabels
				.get(ComponentName.unflattenFromString(value));
		// Only labels already cached by appLabel are found. The empty value parses to no component
		// and gets the none string, as does a stored app that is no longer a launcher activity.
		return label == null ? getActivity().getString(R.string.settings_summary_app_none)
				: label;
	}

	/**
	 * Initialize components on create.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// MainActivity moves this key into the UI preferences when it starts, so without a change
		// since, the value is there; it is read before the screen stores its XML default.
		boolean listenHandset = ControllerPreferenceFragment.getMovedUiBoolean(getActivity(),
				"check_listen_handset_event", true);
		addPreferencesFromResource(R.xml.preference_call);

		sidetoneController = new SidetoneController();
		SharedPreferences prefs = getPreferenceScreen()
				.getSharedPreferences();

		// A stored "forward" action is rewritten to "ring" before the list is shown.
		String act = prefs.getString("list_incoming_call_action", "ring");
		if ("forward".equals(act)) {
			prefs.edit().putString("list_incoming_call_action", "ring").apply();
		}

		// Each boolean is read with its default and written back with commit, a synchronous write,
		// so the key holds an explicit value from here on.
		boolean b = prefs.getBoolean("check_sidetone_enable", true);
		prefs.edit().putBoolean("check_sidetone_enable", b).commit();

		// Written from the value read before the XML defaults were applied, not from prefs.
		b = listenHandset;
		prefs.edit().putBoolean("check_listen_handset_event", b).commit();

		b = prefs.getBoolean("check_show_sip_profile_dialog", false);
		prefs.edit().putBoolean("check_show_sip_profile_dialog", b).commit();

		b = prefs.getBoolean("check_disable_call_wait", false);
		prefs.edit().putBoolean("check_disable_call_wait", b).commit();

		sidetonePref = (CheckBoxPreference) findPreference("check_sidetone_enable");
		// On the UVP-X model the sidetone checkbox and its category are removed and the controller
		// is left untouched. On other models the stored value is pushed to the controller on every
		// create.
		if ("UVP-X".equals(Build.MODEL)) {
			PreferenceCategory category = (PreferenceCategory) findPreference("category_sidetone");
			category.removePreference(sidetonePref);
			PreferenceScreen screen = (PreferenceScreen) findPreference("preferenceScreen");
			screen.removePreference(category);
		} else {
			b = prefs.getBoolean("check_sidetone_enable", true);
			sidetonePref.setChecked(b);
			sidetoneController.setSidetone(b);
		}

		listenHandsetPref = (CheckBoxPreference) findPreference("check_listen_handset_event");
		b = prefs.getBoolean("check_listen_handset_event", true);
		listenHandsetPref.setChecked(b);
		listenHandsetPref
				.setOnPreferenceChangeListener(new PreferenceEnabledListener(
						this));

		handsetAppPref = (ListPreference) findPreference("list_handset_launch_app");
		// Must come before labelFor(val) below, since labelFor only finds labels that loading the
		// list has cached.
		loadAppList();
		// The app choice can be edited only while listening to handset events is switched off.
		handsetAppPref.setEnabled(!listenHandsetPref.isChecked());
		String val = prefs.getString("list_handset_launch_app", "");
		handsetAppPref.setSummary(labelFor(val));
		handsetAppPref
				.setOnPreferenceChangeListener(new PreferenceSummaryListener(
						this));

		CheckBoxPreference checkboxPref;
		ListPreference listPref;
		EditTextPreference textPref;

		checkboxPref = (CheckBoxPreference) findPreference("check_show_sip_profile_dialog");
		b = prefs.getBoolean("check_show_sip_profile_dialog", false);
		checkboxPref.setChecked(b);

		listPref = (ListPreference) findPreference("list_incoming_call_action");
		textPref = (EditTextPreference) findPreference("edit_dnd_whitelist");
		incomingActionPref = listPref;
		dndWhitelistPref = textPref;

		val = prefs.getString("list_incoming_call_action", "ring");
		setIncomingAction(val);
		val = prefs.getString("edit_dnd_whitelist", "");
		updateWhitelistSummary(val);

		listPref.setOnPreferenceChangeListener(new FirstStringPreferenceListener(
				this));
		textPref.setOnPreferenceChangeListener(new SecondStringPreferenceListener(
				this));

		checkboxPref = (CheckBoxPreference) findPreference("check_speaker_always_ringtone");
		speakerRingtonePref = checkboxPref;
		b = prefs.getBoolean("check_speaker_always_ringtone", false);
		checkboxPref.setChecked(b);

		checkboxPref = (CheckBoxPreference) findPreference("check_auto_record_calls");
		autoRecordPref = checkboxPref;
		b = prefs.getBoolean("check_auto_record_calls", false);
		checkboxPref.setChecked(b);

		checkboxPref = (CheckBoxPreference) findPreference("check_disable_call_wait");
		disableCallWaitPref = checkboxPref;
		b = prefs.getBoolean("check_disable_call_wait", false);
		checkboxPref.setChecked(b);

		// Registered last, after all the commits above, so none of those writes reach this
		// listener.
		prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the listener added in onCreate.
		getPreferenceScreen()
				.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
	}
}
