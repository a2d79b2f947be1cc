/*
 * Turns each ISipCallInfo method into one synchronous transaction on the remote call object, with
 * codes 1 to 31 in declaration order, built and read with the RemoteProxy helpers. Each request
 * carries only the interface token, except those of getCallStateFor and setCallFlags, which add
 * one int.
 */
package com.alvavia.sip;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISipCallInfo, with the codes SipCallInfoStub decodes.
 */
class SipCallInfoProxy extends RemoteProxy implements ISipCallInfo {

    SipCallInfoProxy(IBinder remote) {
        super(remote, "com.alvavia.sipinterface.ISipCallInfo");
    }

    /**
     * Most getters send an empty request and read back one int or one string.
     */
    public int getCallId() throws RemoteException { return callInt(1, data()); }

    public String getRemoteUri() throws RemoteException { return callString(2, data()); }

    public String getLocalUri() throws RemoteException { return callString(3, data()); }

    public String getRemoteHost() throws RemoteException { return callString(4, data()); }

    public String getCallerName() throws RemoteException { return callString(5, data()); }

    /**
     * The stub writes a 1/0 flag before the options: 0 yields null, otherwise the CREATOR reads
     * type and then targetCallId.
     */
    public AudioCallOptions getMediaInfo() throws RemoteException {
        return call(6, data(),
                r -> r.readInt() != 0 ? (AudioCallOptions) AudioCallOptions.CREATOR.createFromParcel(r) : null);
    }

    public int getDuration() throws RemoteException { return callInt(7, data()); }

    public int getStartTime() throws RemoteException { return callInt(8, data()); }

    public int getDirection() throws RemoteException { return callInt(9, data()); }

    /**
     * The argument follows the interface token as a single int.
     */
    public int getCallStateFor(int i) throws RemoteException { return callInt(10, data(i)); }

    /**
     * Read with readLong to match a 64-bit value in the reply.
     */
    public long getConnectTime() throws RemoteException { return call(11, data(), Parcel::readLong); }

    public ISipCallGroupInfo getCallGroup() throws RemoteException {
        // The group binder becomes an interface through SipCallGroupInfoStub.asInterface.
        return call(12, data(), r -> SipCallGroupInfoStub.asInterface(r.readStrongBinder()));
    }

    public int getCodec() throws RemoteException { return callInt(13, data()); }

    public int getPort() throws RemoteException { return callInt(14, data()); }

    public long getBytesSent() throws RemoteException { return call(15, data(), Parcel::readLong); }

    /**
     * No result is read, but a remote exception is still rethrown.
     */
    public void setCallFlags(int flags) throws RemoteException { call(16, data(flags)); }

    public int getErrorCode() throws RemoteException { return callInt(17, data()); }

    /**
     * Goes through callBoolean, so the stub must send this flag as an int.
     */
    public boolean isMuted() throws RemoteException { return callBoolean(18, data()); }

    public boolean isOnHold() throws RemoteException { return callBoolean(19, data()); }

    public String getProtocol() throws RemoteException { return callString(20, data()); }

    public String getTransport() throws RemoteException { return callString(21, data()); }

    public String getRegistrar() throws RemoteException { return callString(22, data()); }

    public String getProxy() throws RemoteException { return callString(23, data()); }

    public String getAccount() throws RemoteException { return callString(24, data()); }

    public boolean isEncrypted() throws RemoteException { return callBoolean(25, data()); }

    public int getState() throws RemoteException { return callInt(26, data()); }

    public boolean isBlocked() throws RemoteException { return callBoolean(27, data()); }

    public String getRequestUri() throws RemoteException { return callString(28, data()); }

    public String getCallInfoString() throws RemoteException { return callString(29, data()); }

    public String getForwardUri() throws RemoteException { return callString(30, data()); }

    public int getSelfAccountIndex() throws RemoteException { return callInt(31, data()); }
}
