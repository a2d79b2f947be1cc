/*
 * Edits the provisioning-server and contact-server settings kept in MaintenancePrefs. onCreate
 * snapshots the saved values before building the fields. onResume reloads serverConfig and fills
 * in the field texts and summaries, and onPause copies every field back into serverConfig and
 * saves it. On destroy, any difference between the fields and the onCreate snapshot ends the
 * process with System.exit(0).
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alvavia.uvp.R;

public class MaintenancePreferenceFragment extends PreferenceFragment {
    EditTextPreference configServerPathPreference;
    EditTextPreference configServerUsernamePreference;
    EditTextPreference configServerPasswordPreference;

    EditTextPreference contactServerPathPreference;
    EditTextPreference contactServerUsernamePreference;
    EditTextPreference contactServerPasswordPreference;

    CheckBoxPreference dhcpOption66Preference;
    Preference.OnPreferenceChangeListener preferenceChangeListener;

    /**
     * Created on the first onResume and reloaded on later ones; onPause writes through it and
     * relies on onResume having run first.
     */
    MaintenancePrefs serverConfig;

    /**
     * The values as saved when onCreate ran; hasChanges compares the fields against these.
     */
    String configServerPath;
    String configServerUsername;
    String configServerPassword;

    String contactServerPath;
    String contactServerUsername;
    String contactServerPassword;

    boolean dhcpOption66Allowed;

    /**
     * Always false, so hasChanges alone decides whether to restart.
     */
    final boolean forceRestart = false;
    
    public MaintenancePreferenceFragment() {
        preferenceChangeListener = new MaintenanceChangeListener(this);
    }

    private void loadSharedPreferences() {
        PreferenceManager prefMgr = getPreferenceManager();

        // The values onResume shows in the fields: provisioning writes them here, not to the fields' keys.
        MaintenancePrefs shown = new MaintenancePrefs(getActivity().getApplicationContext());

        configServerPath = shown.getProvisionServerUrl();
        configServerUsername = shown.getProvisionServerUsername();
        configServerPassword = shown.getProvisionServerPassword();
        dhcpOption66Allowed = shown.isAllowOption66Override();

        contactServerPath = shown.getContactServerUrl();
        contactServerUsername = shown.getContactServerUsername();
        contactServerPassword = shown.getContactServerPassword();
    }

    /**
     * Null or empty text shows an empty summary rather than a placeholder.
     */
    static void updateSummary(EditTextPreference preference, String value) {
        if (value == null || value.length() == 0) {
            preference.setSummary("");
        } else {
            preference.setSummary(value);
        }
    }

    private boolean hasChanges() {
        // True if any of the seven fields differs from the snapshot: for example, a path saved as
        // "a" at onCreate and left as "b" gives true and a restart on destroy.
        return !configServerPath.equals(configServerPathPreference.getText())
            || !configServerUsername.equals(configServerUsernamePreference.getText())
            || !configServerPassword.equals(configServerPasswordPreference.getText())
            || dhcpOption66Allowed != dhcpOption66Preference.isChecked()
            || !contactServerPath.equals(contactServerPathPreference.getText())
            || !contactServerUsername.equals(contactServerUsernamePreference.getText())
            || !contactServerPassword.equals(contactServerPasswordPreference.getText());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the XML is added, so the snapshot comes from the saved MaintenancePrefs, not
        // from the field keys.
        loadSharedPreferences();
        addPreferencesFromResource(R.xml.preference_maintenance);

        configServerPathPreference = (EditTextPreference) findPreference("maintenance_config_server_path");
        configServerUsernamePreference = (EditTextPreference) findPreference("maintenance_config_server_username");
        configServerPasswordPreference = (EditTextPreference) findPreference("maintenance_config_server_password");
        dhcpOption66Preference = (CheckBoxPreference) findPreference("maintenance_allow_dhcp_otion_66_override");

        contactServerPathPreference = (EditTextPreference) findPreference("maintenance_contact_server_path");
        contactServerUsernamePreference = (EditTextPreference) findPreference("maintenance_contact_server_username");
        contactServerPasswordPreference = (EditTextPreference) findPreference("maintenance_contact_server_password");

        // Only the path and username fields get MaintenanceChangeListener; the password fields and
        // the DHCP option 66 checkbox have none.
        configServerPathPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        configServerUsernamePreference.setOnPreferenceChangeListener(preferenceChangeListener);

        contactServerPathPreference.setOnPreferenceChangeListener(preferenceChangeListener);
        contactServerUsernamePreference.setOnPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onDestroy() {
        // Decided before super.onDestroy, while the field values are still read here.
        boolean restartRequired = forceRestart || hasChanges();
        super.onDestroy();

        if (restartRequired) {
                                    Log.w("MaintenancePreferenceFragment", "Restart phone app to apply the provision server and do provisioning");

                                                // Ends the whole process, so no code after this
                                                // runs; any change made on this screen thus triggers
                                                // a full restart of the app.
                                                System.exit(0);                
        }
    }

    @Override
    public void onPause() {
                // Every field is copied and saved on each pause, changed or not, so the values
                // persist before onDestroy compares them.
                serverConfig.setProvisionServerUrl(configServerPathPreference.getText());
        serverConfig.setProvisionServerUsername(configServerUsernamePreference.getText());
        serverConfig.setProvisionServerPassword(configServerPasswordPreference.getText());
        serverConfig.setAllowOption66Override(dhcpOption66Preference.isChecked());

        serverConfig.setContactServerUrl(contactServerPathPreference.getText());
        serverConfig.setContactServerUsername(contactServerUsernamePreference.getText());
        serverConfig.setContactServerPassword(contactServerPasswordPreference.getText());

        serverConfig.save(getActivity().getApplicationContext());

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

                // The first resume builds serverConfig; later resumes call load on the existing
                // one, so it picks up what has been saved since.
                if (serverConfig == null) {
            serverConfig = new MaintenancePrefs(getActivity().getApplicationContext());
        } else {
            serverConfig.load(getActivity().getApplicationContext());
        }

                        // Summaries are set only for the paths and usernames, so the passwords
                        // never appear as summary text.
                        configServerPathPreference.setSummary(serverConfig.getProvisionServerUrl());
        configServerUsernamePreference.setSummary(serverConfig.getProvisionServerUsername());
        dhcpOption66Preference.setChecked(serverConfig.isAllowOption66Override());

        contactServerPathPreference.setSummary(serverConfig.getContactServerUrl());
        contactServerUsernamePreference.setSummary(serverConfig.getContactServerUsername());

                // Texts are set from serverConfig on every resume; since onPause saved them, edits
                // come back unchanged.
                configServerPathPreference.setText(serverConfig.getProvisionServerUrl());
        configServerUsernamePreference.setText(serverConfig.getProvisionServerUsername());
        configServerPasswordPreference.setText(serverConfig.getProvisionServerPassword());

        contactServerPathPreference.setText(serverConfig.getContactServerUrl());
        contactServerUsernamePreference.setText(serverConfig.getContactServerUsername());
        contactServerPasswordPreference.setText(serverConfig.getContactServerPassword());
    }
}
