package com.alvavia.sipinterface;

import android.os.RemoteException;

import com.alvavia.sip.SipProfileInfo;

/**
 * One SIP account as the menu and the theme widgets show it: a view of its profile.
 */
public class SipAccount {

    final SipProfileInfo profile;

    SipAccount(SipProfileInfo profile) {
        this.profile = profile;
    }

    /** The account label. */
    public String getName() throws RemoteException {
        return profile.getRealm();
    }

    public String getExtension() throws RemoteException {
        // The extension shown is the profile's proxy string.
        return profile.getProxy();
    }

    /** The label too: the name the action bar shows as its title. */
    public String getDisplayName() throws RemoteException {
        return profile.getRealm();
    }

    /**
     * Two views of the same profile binder are one account (views are looked up by it as a tag).
     */
    @Override
    public boolean equals(Object o) {
        // Equality is by binder, so separate getAccount calls for the same profile give views that
        // compare equal and match as tags.
        return o instanceof SipAccount && ((SipAccount) o).profile.asBinder().equals(profile.asBinder());
    }

    @Override
    public int hashCode() {
        // Uses the same binder as equals, so equal accounts hash alike.
        return profile.asBinder().hashCode();
    }
}
