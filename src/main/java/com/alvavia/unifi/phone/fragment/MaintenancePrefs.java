/*
 * Keeps the provisioning and contact-server settings in memory and syncs them with the
 * "unifiphone_maintenance" shared preferences. The constructor loads at once, setters change only
 * the fields, and nothing is stored until save is called. load and save must use the same seven
 * keys and defaults, or a value saved under one key reads back as its default.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the maintenance settings stored in shared preferences
 */
public class MaintenancePrefs
{
    // These are actually bound to some preference keys
    //
    String provisionServerUrl = "";
    /**
     * The field starts empty, like the other strings, matching the defaults used by load.
     */
    String provisionServerUsername = "";
    String provisionServerPassword = "";
    /**
     * This defaults to true both here and in load, so the override is allowed until it is turned
     * off.
     */
    boolean allowOption66Override = true;
    String contactServerUrl = "";
    String contactServerUsername = "";
    String contactServerPassword = "";

    public MaintenancePrefs(Context context)
    {
        // Loading here means a new object reflects the stored values straight away.
        load(context);
    }

    public void load(Context context)
    {
        // Transform primitive items to structure fields
        SharedPreferences preferences = getPreferences(context);
        // Each missing key falls back to the same default as its field initializer.
        provisionServerUrl = preferences.getString("provision_server_url", "");
        provisionServerUsername = preferences.getString("provision_server_username", "");
        provisionServerPassword = preferences.getString("provision_server_password", "");
        allowOption66Override = preferences.getBoolean("allow_option66_override", true);
        contactServerUrl = preferences.getString("contact_server_url", "");
        contactServerUsername = preferences.getString("contact_server_username", "");
        contactServerPassword = preferences.getString("contact_server_password", "");
    }

    public void setProvisionServerUrl(String provisionServerUrl)
    {
        this.provisionServerUrl = provisionServerUrl;
    }

    public void setAllowOption66Override(boolean allowOption66Override)
    {
        this.allowOption66Override = allowOption66Override;
    }

    public boolean isAllowOption66Override()
    {
        return allowOption66Override;
    }

    public String getProvisionServerUrl()
    {
        return provisionServerUrl;
    }

    public void save(Context context)
    {
        // Transform back structure into primitive items
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("provision_server_url", provisionServerUrl);
        editor.putString("provision_server_username", provisionServerUsername);
        editor.putString("provision_server_password", provisionServerPassword);
        editor.putBoolean("allow_option66_override", allowOption66Override);
        editor.putString("contact_server_url", contactServerUrl);
        editor.putString("contact_server_username", contactServerUsername);
        editor.putString("contact_server_password", contactServerPassword);
        // commit writes synchronously and returns whether it succeeded; that result is ignored.
        editor.commit();
    }

    public void setProvisionServerUsername(String provisionServerUsername)
    {
        this.provisionServerUsername = provisionServerUsername;
    }

    SharedPreferences getPreferences(Context context)
    {
        // MODE_MULTI_PROCESS lets the file be reloaded when another process changes it; it is
        // deprecated on newer Android.
        return context.getSharedPreferences("unifiphone_maintenance",
            Context.MODE_MULTI_PROCESS);
    }

    public String getProvisionServerUsername()
    {
        return provisionServerUsername;
    }

    public void setProvisionServerPassword(String provisionServerPassword)
    {
        this.provisionServerPassword = provisionServerPassword;
    }

    public String getProvisionServerPassword()
    {
        return provisionServerPassword;
    }

    public void setContactServerUrl(String contactServerUrl)
    {
        this.contactServerUrl = contactServerUrl;
    }

    public String getContactServerUrl()
    {
        return contactServerUrl;
    }

    public void setContactServerUsername(String contactServerUsername)
    {
        this.contactServerUsername = contactServerUsername;
    }

    public String getContactServerUsername()
    {
        return contactServerUsername;
    }

    public void setContactServerPassword(String contactServerPassword)
    {
        this.contactServerPassword = contactServerPassword;
    }

    public String getContactServerPassword()
    {
        return contactServerPassword;
    }
}
