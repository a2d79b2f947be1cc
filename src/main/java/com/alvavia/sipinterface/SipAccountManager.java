package com.alvavia.sipinterface;

import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;

/**
 * The SIP service's accounts, read through a bound SipManager.
 */
public class SipAccountManager {

    final SipManager sipManager;

    public SipAccountManager(SipManager sipManager) {
        this.sipManager = sipManager;
    }

    public int getAccountCount() {
        return sipManager.getProfileCount();
    }

    public int getCurrentAccountIndex() {
        return sipManager.getDefaultProfileIndex();
    }

    /**
     * Null when the index is out of range or the service is not reachable.
     */
    public SipAccount getAccount(int index) {
        SipProfileInfo profile = sipManager.getProfileInfoAt(index);
        // Each call makes a new view. Compare views with equals, not ==.
        return profile == null ? null : new SipAccount(profile);
    }

    /**
     * The default account.
     */
    public SipAccount getAccount() {
        // Null under the same conditions as getAccount(int): the default index is looked up first.
        return getAccount(getCurrentAccountIndex());
    }
}
