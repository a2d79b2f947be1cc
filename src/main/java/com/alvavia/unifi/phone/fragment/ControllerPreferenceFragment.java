/*
 * Runs the controller settings screen, with the inform URL field, an inform status entry and a web
 * interface checkbox. Static helpers open the named shared preference files. onCreate loads
 * R.xml.preference_controller, shows the stored URL from the controller preferences, and wires the
 * change and click listeners. While resumed, the fragment listens to default-preference changes
 * and to INFORM_STATUS_CHANGED broadcasts and asks InformService to broadcast the status; onPause
 * undoes both registrations. updateInformStatus turns the informActive, informEnabling and
 * informState fields into the status entry's title and summary.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.alvavia.unifi.provision.InformService;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.uvp.R;

import java.text.DateFormat;
import java.util.Date;

public class ControllerPreferenceFragment extends PreferenceFragment {
	Preference.OnPreferenceChangeListener informUrlChangeListener = new ControllerPreferenceChangeListener(
			this);

	SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new InformPreferenceChangeListener(
			this);

	BroadcastReceiver informStatusReceiver = new InformStatusReceiver(this);

	DialogInterface.OnClickListener positiveClickListener = new InformStopDialogListener(
			this);

	DialogInterface.OnClickListener negativeClickListener = new InformEnableDialogListener(
			this);

	boolean informActive = false;
	boolean informEnabling = false;
	String informUrl = "";
	String informAddress = "";
	int informState = 0;

	/**
	 * The file name is the package name plus _preferences, the same file PreferenceManager uses
	 * for default preferences, opened in multi-process mode so writes from another process are
	 * reloaded.
	 */
	public static SharedPreferences getControllerPreferences(Context context) {
		return context.getSharedPreferences(
				context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
	}

	void updateInformStatus(long lastStatusTime,
			int informErrorCode) {
		Preference statusPreference = this.findPreference("inform_status");
		String statusTitle;
		String statusSummary;

		// When inactive, the summary is blank and only informEnabling picks the title. When
		// active, lastStatusTime is formatted with the default date-time format into the summary.
		if (!informActive) {
			statusTitle = informEnabling ? getActivity().getString(
					R.string.settings_title_inform_enabling) : getActivity().getString(
					R.string.settings_title_inform_disabled);
			statusSummary = "";
		} else {
			Date nextTime = new Date(lastStatusTime);
			statusSummary = String.format(getActivity().getString(
					R.string.settings_title_inform_next, DateFormat
							.getDateTimeInstance().format(nextTime)));
			// State 2 selects the managed title; any other state gets the error title filled with
			// informState and informErrorCode.
			if (2 == informState) {
				statusTitle = getActivity().getString(
						R.string.settings_title_inform_managed);
			} else {
				statusTitle = String.format(getActivity().getString(
						R.string.settings_title_inform_error), informState,
						informErrorCode);
			}
		}

		statusPreference.setTitle(statusTitle);
		statusPreference.setSummary(statusSummary);
	}

	public static SharedPreferences getAcePreferences(Context context) {
		return context.getSharedPreferences(
				"ace." + context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
	}

	public static SharedPreferences getUiPreferences(Context context) {
		return context.getSharedPreferences(
				"ui." + context.getPackageName() + "_preferences",
				Context.MODE_MULTI_PROCESS);
	}

	/**
	 * A setting MainActivity moves into the UI preferences when it starts: a change made since is
	 * still in the default preferences, where the settings screens write it; else the moved value.
	 */
	public static boolean getMovedUiBoolean(Context context, String key, boolean defValue) {
		// The UI-preferences value is passed as the default, so the default preferences win
		// whenever they hold the key; with false there and true in the UI file, the result is
		// false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key,
				getUiPreferences(context).getBoolean(key, defValue));
	}

	/**
	 * Apply settings value to current preference.
	 */
	void setInformUrl(EditTextPreference preference, String value) {
		// Null and empty values both give an empty summary.
		if (value == null || value.length() == 0) {
			preference.setSummary("");
		} else {
			preference.setSummary(value);
		}

		// Only the first inform URL key updates informUrl, with a null value stored as empty.
		if ("edit_controller_inform_url_1".equals(preference.getKey())) {
			if (value == null || value.isEmpty()) {
				value = "";
			}
			informUrl = value;
		}
	}

	boolean isInformUrlEmpty() {
		Context app = getActivity()
				.getApplicationContext();
		SharedPreferences prefs = getControllerPreferences(app);
		// Reads the controller file through the application context rather than the informUrl
		// field.
		return prefs.getString("edit_controller_inform_url_1", "").isEmpty();
	}

	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		addPreferencesFromResource(R.xml.preference_controller);

		EditTextPreference valuePreference = (EditTextPreference) this
				.findPreference("edit_controller_inform_url_1");
		CheckBoxPreference webPreference = (CheckBoxPreference) this
				.findPreference("check_enable_web_interface");

		valuePreference.setOnPreferenceChangeListener(informUrlChangeListener);

		Context app = getActivity()
				.getApplicationContext();
		SharedPreferences prefs = getControllerPreferences(app);
		// The summary and informUrl come from the stored value, not from the preference's own
		// text.
		setInformUrl(valuePreference,
				prefs.getString("edit_controller_inform_url_1", ""));

		Preference statusPreference = this.findPreference("inform_status");
		statusPreference
				.setOnPreferenceClickListener(new InformPreferenceClickListener(
						this));

		webPreference.setChecked(prefs.getBoolean("check_enable_web_interface",
				false));
		String ipAddress = NetworkUtil.getIpAddress(true);
		// Without an address the summary is the no-IP string; otherwise it is a link to port 9080
		// on that address.
		if (ipAddress == null || ipAddress.length() == 0) {
			webPreference.setSummary(R.string.text_welcome_no_ip);
		} else {
			webPreference.setSummary("http://" + ipAddress + ":9080/");
		}
		webPreference
				.setOnPreferenceChangeListener(new WebInterfaceToggleListener(
						this));
		// The web interface category is taken off the screen after its checkbox has been set up.
		getPreferenceScreen().removePreference(
				findPreference("category_web_interface"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener and the receiver are registered only in onResume, so both are unregistered
		// here to keep the pairs balanced.
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
		getActivity().unregisterReceiver(informStatusReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(getActivity())
				.registerOnSharedPreferenceChangeListener(prefsChangeListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ubnt.intent.action.INFORM_STATUS_CHANGED");
		getActivity().registerReceiver(informStatusReceiver, filter);
		// Called after the receiver is registered, so any status broadcast it triggers can reach
		// this fragment.
		InformService.broadcastInformStatus(getActivity());
	}
}
