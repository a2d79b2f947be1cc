package com.alvavia.sip;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract for one SIP account ("com.alvavia.sipinterface.ISipProfileInfo"). The comments
 * give the meaning the callers read; the numbers are the transaction codes.
 */
public interface SipProfileInfo extends IInterface {
    /** 1: the SIP domain. */
    String getDisplayName() throws RemoteException;

    /** 2 */
    int getPriority() throws RemoteException;

    /** 3: the SIP user. */
    String getServer() throws RemoteException;

    /** 4 */
    String getUsername() throws RemoteException;

    /** 5 */
    String getPassword() throws RemoteException;

    /** 6: the account label. */
    String getRealm() throws RemoteException;

    /** 7: the extension shown. */
    String getProxy() throws RemoteException;

    /** 8 */
    String getTransport() throws RemoteException;

    /** 9: the registration status code, 200 when registered. */
    int getPort() throws RemoteException;

    /** 10 */
    boolean isEnabled() throws RemoteException;

    /** 11: the registration mode, 0 = registers with a server, 1 = no registration. */
    int getRegistrationState() throws RemoteException;

    /** 12 */
    long getExpiresTime() throws RemoteException;

    /** 13 */
    boolean isRegistered() throws RemoteException;

    /** 14 */
    int getAccountId() throws RemoteException;

    /** 15 */
    int getMaxCalls() throws RemoteException;

    /** 16 */
    String getUserAgent() throws RemoteException;

    /** 17 */
    boolean isSecure() throws RemoteException;

    /** 18 */
    int getCodecCount() throws RemoteException;

    /** 19: the number of BLF buddies. */
    int getStatus() throws RemoteException;

    /** 20: the BLF buddy at an index. */
    ISipBuddyInfo getProfile(int index) throws RemoteException;

    /** 21: the BLF buddy with a URI. */
    ISipBuddyInfo getProfile(String name) throws RemoteException;

    /** 22: the call pickup prefix, shown as the buddy note. */
    String getContact() throws RemoteException;

    /** 23 */
    String getDomain() throws RemoteException;

    /** 24: the account's own SIP URI. */
    String getDisplayUri() throws RemoteException;

    /** 25 */
    String getCallForwardUri() throws RemoteException;

    /** 26: MWI. */
    boolean isVoicemailWaiting() throws RemoteException;

    /** 27: MWI, new messages. */
    int getVoicemailCount() throws RemoteException;

    /** 28 */
    boolean isBlfEnabled() throws RemoteException;
}
