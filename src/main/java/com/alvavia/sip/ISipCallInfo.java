/*
 * Binder interface for one call: identity, URIs, timing, media, account and transport details, and
 * status flags. It has one setter, setCallFlags.
 */
package com.alvavia.sip;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipCallInfo extends IInterface {
    int getCallId() throws RemoteException;

    /**
     * The stub serves this as code 10 and reads the int argument first. Stub codes do not follow
     * the order of this list.
     */
    int getCallStateFor(int i) throws RemoteException;

    String getRemoteUri() throws RemoteException;

    String getLocalUri() throws RemoteException;

    String getRemoteHost() throws RemoteException;

    String getCallerName() throws RemoteException;

    /**
     * Across Binder the result comes after an int flag, which is 1 when the options are present
     * and 0 for null.
     */
    AudioCallOptions getMediaInfo() throws RemoteException;

    int getDuration() throws RemoteException;

    int getStartTime() throws RemoteException;

    int getDirection() throws RemoteException;

    long getConnectTime() throws RemoteException;

    /**
     * Sent as a strong binder, or as a null binder when there is no group.
     */
    ISipCallGroupInfo getCallGroup() throws RemoteException;

    int getCodec() throws RemoteException;

    int getPort() throws RemoteException;

    long getBytesSent() throws RemoteException;

    /**
     * Code 16 in the stub. No value comes back, only the no-exception marker.
     */
    void setCallFlags(int flags) throws RemoteException;

    int getErrorCode() throws RemoteException;

    boolean isMuted() throws RemoteException;

    boolean isOnHold() throws RemoteException;

    String getProtocol() throws RemoteException;

    String getTransport() throws RemoteException;

    String getRegistrar() throws RemoteException;

    String getProxy() throws RemoteException;

    String getAccount() throws RemoteException;

    boolean isEncrypted() throws RemoteException;

    int getState() throws RemoteException;

    /** Codes 27-31 follow. */
    boolean isBlocked() throws RemoteException;

    String getRequestUri() throws RemoteException;

    /** The Call-Info header of an incoming call. */
    String getCallInfoString() throws RemoteException;

    /** Where the account forwards this incoming call; empty for none. */
    String getForwardUri() throws RemoteException;

    /** Index of the account the call belongs to. */
    int getSelfAccountIndex() throws RemoteException;
}
