/*
 * A settings screen for the TR-069 management-server parameters. onCreate loads the XML
 * preferences, takes the service from SettingsActivity, and copies each stored value into its
 * field along with a summary. The OK and Cancel buttons from onCreateView get
 * ItspSaveFinishClickListener and ItspFinishClickListener. saveSettings writes back only the
 * fields that differ from the service. When the SipManager reports the ITSP feature as disabled,
 * the options menu disables the fields and OK, and its item offers a confirmation dialog to enable
 * the feature.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvavia.sip.SipManager;
import com.alvavia.tr069.ipc.Tr069Service;
import com.alvavia.unifi.phone.SettingsActivity;
import com.alvavia.uvp.R;

public class ItspPreferenceFragment extends PreferenceFragment {

    private final String PARAM_ACS_URL = "Device.ManagementServer.URL";
    private final String PARAM_ACS_USERNAME = "Device.ManagementServer.Username";
    private final String PARAM_ACS_PASSWORD = "Device.ManagementServer.Password";
    private final String PARAM_PERIODIC_INFORM_ENABLE = "Device.ManagementServer.PeriodicInformEnable";
    private final String PARAM_PERIODIC_INFORM_INTERVAL = "Device.ManagementServer.PeriodicInformInterval";
    private final String PARAM_CONNECTION_REQUEST_USERNAME = "Device.ManagementServer.ConnectionRequestUsername";
    private final String PARAM_CONNECTION_REQUEST_PASSWORD = "Device.ManagementServer.ConnectionRequestPassword";

    /**
     * Null when SettingsActivity has none; loadPreferenceValues and saveSettings then return
     * without touching the service.
     */
    Tr069Service tr069Service;
    EditTextPreference acsUrlPreference;
    EditTextPreference acsUsernamePreference;
    EditTextPreference acsPasswordPreference;
    CheckBoxPreference periodicInformPreference;
    EditTextPreference periodicIntervalPreference;
    EditTextPreference connectionRequestUsernamePreference;
    EditTextPreference connectionRequestPasswordPreference;
    CheckBoxPreference enableTr069Preference;
    /**
     * Created at the end of onCreate and disconnected in onDestroy; here it is only asked whether
     * the ITSP feature is enabled.
     */
    SipManager itspSession;
    Button cancelButton;
    Button okButton;

    Preference.OnPreferenceChangeListener preferenceChangeListener;

    public ItspPreferenceFragment() {
        this.preferenceChangeListener = new ItspSummaryChangeListener(this);
    }

    private void loadPreferenceValues() {

                // A null service leaves every field at its XML default.
                if (this.tr069Service == null) {
            Log.d("ItspPreferenceFragment", "mTr069Service is null");
            return;
        }

        // One exception ends the load: fields read before the failure are filled, and later ones
        // keep their XML values.
        try {

            // Set acs URL
            String acsUrl = this.tr069Service.getValueByKey(PARAM_ACS_URL);
            acsUrlPreference.setText(acsUrl);
            ItspPreferenceFragment.this.updateSummary(acsUrlPreference, acsUrl);

            // Set acs username
            String acsUserName = this.tr069Service.getValueByKey(PARAM_ACS_USERNAME);
            acsUsernamePreference.setText(acsUserName);
            ItspPreferenceFragment.this.updateSummary(acsUsernamePreference, acsUserName);

            // Set acs password
            String acsPassword= this.tr069Service.getValueByKey(PARAM_ACS_PASSWORD);
            acsPasswordPreference.setText(acsPassword);
            ItspPreferenceFragment.this.updateSummary(acsPasswordPreference, acsPassword);

            // Set Periodic inform enable/disable
            boolean periodicInformEnable = this.tr069Service.hasKey(PARAM_PERIODIC_INFORM_ENABLE);
            // The checkbox shows whether the service reports the key through hasKey, not a stored
            // true or false.
            periodicInformPreference.setChecked(periodicInformEnable);

            // Set Periodic inform interval
            String periodicInformInterval = "" + this.tr069Service.getCountByKey(PARAM_PERIODIC_INFORM_INTERVAL);
            // The integer interval becomes text for the edit field, for example 3600 becomes
            // "3600".
            periodicIntervalPreference.setText(periodicInformInterval);
            ItspPreferenceFragment.this.updateSummary(periodicIntervalPreference, periodicInformInterval);

            // Set Connection Request username
            String conReqUsername = this.tr069Service.getValueByKey(PARAM_CONNECTION_REQUEST_USERNAME);
            connectionRequestUsernamePreference.setText(conReqUsername);
            ItspPreferenceFragment.this.updateSummary(connectionRequestUsernamePreference, conReqUsername);

            // Set Connection Request password
            String conReqPassword = this.tr069Service.getValueByKey(PARAM_CONNECTION_REQUEST_PASSWORD);
            connectionRequestPasswordPreference.setText(conReqPassword);
            ItspPreferenceFragment.this.updateSummary(connectionRequestPasswordPreference, conReqPassword);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the edit fields, the periodic checkbox and OK; cancelButton and enableTr069Preference
     * keep their state, so the screen can still be left.
     */
    final void setFieldsEnabled(boolean enable) {
        this.acsUrlPreference.setEnabled(enable);
        this.acsUsernamePreference.setEnabled(enable);
        this.acsPasswordPreference.setEnabled(enable);
        this.periodicInformPreference.setEnabled(enable);
        this.periodicIntervalPreference.setEnabled(enable);
        this.connectionRequestUsernamePreference.setEnabled(enable);
        this.connectionRequestPasswordPreference.setEnabled(enable);

        this.okButton.setEnabled(enable);
    }

    /**
     * Reads each current value from the service, writes the field's value only when it differs,
     * and returns true if at least one write happened. A null service returns false. An exception
     * ends the save; earlier writes stay and the flag reflects them.
     */
    final boolean saveSettings() {

                boolean settingsSaved = false;

        try {

            if (this.tr069Service == null) {
                                return settingsSaved;
            }

            // Set acs URL
            String acsUrl = this.tr069Service.getValueByKey(PARAM_ACS_URL);
            if (acsUrl.equals(acsUrlPreference.getText()) == false) {
                this.tr069Service.setStringByKey(PARAM_ACS_URL, acsUrlPreference.getText());
                settingsSaved = true;
            }

            // Set acs username
            String acsUserName = this.tr069Service.getValueByKey(PARAM_ACS_USERNAME);
            if (acsUserName.equals(acsUsernamePreference.getText()) == false) {
                this.tr069Service.setStringByKey(PARAM_ACS_USERNAME, acsUsernamePreference.getText());
                settingsSaved = true;
            }

            // Set acs password
            String acsPassword= this.tr069Service.getValueByKey(PARAM_ACS_PASSWORD);
            if (acsPassword.equals(acsPasswordPreference.getText()) == false) {
                this.tr069Service.setStringByKey(PARAM_ACS_PASSWORD, acsPasswordPreference.getText());
                settingsSaved = true;
            }

            // Set Periodic inform enable/disable
            boolean periodicInformEnable = this.tr069Service.hasKey(PARAM_PERIODIC_INFORM_ENABLE);
            // Compared against hasKey, as in loadPreferenceValues; the checked state is written
            // with setBooleanByKey.
            if (periodicInformPreference.isChecked() != periodicInformEnable) {
                this.tr069Service.setBooleanByKey(PARAM_PERIODIC_INFORM_ENABLE, periodicInformPreference.isChecked());
                settingsSaved = true;
            }

            // Set Periodic inform interval
            int currentPeriodInterval = this.tr069Service.getCountByKey(PARAM_PERIODIC_INFORM_INTERVAL);
            // Text that does not parse as an int, or a negative number, becomes 3600: "abc" and
            // "-5" both give 3600, while "0" is kept as 0.
            int updatedPeriodInterval = 0;
            try {
                updatedPeriodInterval = Integer.valueOf(periodicIntervalPreference.getText());
            } catch (Exception e) {
                e.printStackTrace();
                updatedPeriodInterval = 3600;
            }
            if (updatedPeriodInterval < 0) {
                updatedPeriodInterval = 3600;
            }

            // The new interval goes to clearIntByKey with the key and value, and only when it
            // differs from the stored count.
            if (updatedPeriodInterval != currentPeriodInterval) {
                this.tr069Service.clearIntByKey(PARAM_PERIODIC_INFORM_INTERVAL, updatedPeriodInterval);
                settingsSaved = true;
            }

            // Set Connection Request username
            String conReqUsername = this.tr069Service.getValueByKey(PARAM_CONNECTION_REQUEST_USERNAME);
            if (conReqUsername.equals(connectionRequestUsernamePreference.getText()) == false) {
                this.tr069Service.setStringByKey(PARAM_CONNECTION_REQUEST_USERNAME, connectionRequestUsernamePreference.getText());
                settingsSaved = true;
            }

            // Set Connection Request password
            String conReqPassword = this.tr069Service.getValueByKey(PARAM_CONNECTION_REQUEST_PASSWORD);
            if (conReqPassword.equals(connectionRequestPasswordPreference.getText()) == false) {
                this.tr069Service.setStringByKey(PARAM_CONNECTION_REQUEST_PASSWORD, connectionRequestPasswordPreference.getText());
                settingsSaved = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return settingsSaved;
    }

    void updateSummary(EditTextPreference preference, String value) {
        // Null or empty values show the preference_empty text. The two password fields, matched by
        // reference, show eight asterisks instead of their text, and every other field shows its
        // value.
        if (value == null || value.length() == 0) {
            preference.setSummary(R.string.preference_empty);
        } else {

            if (this.acsPasswordPreference == preference || this.connectionRequestPasswordPreference == preference) {
                preference.setSummary("********");
            } else {
                preference.setSummary(value);
            }

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The XML must be added before findPreference can resolve the keys below.
        addPreferencesFromResource(R.xml.preference_itsp);

        // Taken from SettingsActivity's static accessor and possibly null, which both load and
        // save check.
        tr069Service = SettingsActivity.getTr069Service();
        setHasOptionsMenu(true);

        // Find preferences
        acsUrlPreference = (EditTextPreference) findPreference("acs_url");
        acsUsernamePreference = (EditTextPreference) findPreference("acs_username");
        acsPasswordPreference = (EditTextPreference) findPreference("acs_password");
        periodicIntervalPreference = (EditTextPreference) findPreference("periodic_inform_interval");
        connectionRequestUsernamePreference = (EditTextPreference) findPreference("connection_request_username");
        connectionRequestPasswordPreference = (EditTextPreference) findPreference("connection_request_password");

        // Bind summary change listener to user input preferences
        acsUrlPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        acsUsernamePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        acsPasswordPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        periodicIntervalPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        connectionRequestUsernamePreference.setOnPreferenceChangeListener(preferenceChangeListener);
        connectionRequestPasswordPreference.setOnPreferenceChangeListener(preferenceChangeListener);

        // check box
        periodicInformPreference = (CheckBoxPreference) findPreference("periodic_inform_enable");
        periodicInformPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        enableTr069Preference = (CheckBoxPreference) findPreference("enable_tr069service");

        // Load the preference values
        loadPreferenceValues();
        // Needed by onCreateOptionsMenu, which asks it whether the ITSP feature is enabled, and by
        // onDestroy, which disconnects it.
        itspSession = new SipManager(getActivity(), null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.preference_itsp, menu);

        // setFieldsEnabled touches okButton, so this relies on onCreateView having set it.
        if (itspSession.isItspFeatureEnabled() == false) {
                        setFieldsEnabled(false);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root's layout params come from its own XML rather than
        // from container; the InflateParams lint is suppressed for that reason.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.preference_itsp, null);
        this.cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        this.okButton = (Button) rootView.findViewById(R.id.button_ok);

        this.cancelButton.setOnClickListener(new ItspFinishClickListener(this));
        this.okButton.setOnClickListener(new ItspSaveFinishClickListener(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        itspSession.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

                boolean consumed = true;

        switch(item.getItemId()) {
        // The enable item only asks for confirmation: ItspEnableDialogListener and
        // ItspDisableDialogListener handle the yes and no answers, and the item counts as
        // consumed.
        case R.id.item_enable_itsp_feature:

                   AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getActivity());
                   alertDialog.setMessage(R.string.dialog_message_confirm_enalbe_itsp_feature);
                   alertDialog.setPositiveButton(R.string.dialog_message_confirm_enalbe_itsp_feature_yes, new ItspEnableDialogListener(this));
                   alertDialog.setNegativeButton(R.string.dialog_message_confirm_enalbe_itsp_feature_no, new ItspDisableDialogListener(this));
                   alertDialog.show();

            break;
        default:
                                    // Other items go to the superclass, and its result is
                                    // returned.
                                    consumed = super.onOptionsItemSelected(item);
            break;
        }

        return consumed;
    }

}
