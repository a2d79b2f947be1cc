/*
 * Turns each ISipService method into one synchronous binder transaction. It builds a request with
 * the interface token and the arguments in the order shown, and RemoteProxy sends it, rethrows a
 * remote exception and reads the result. The private data overloads add the request shapes the
 * base class lacks: an int with a string, a lone string, and a boolean. Codes 1 to 67 are each
 * used once, and codes and argument order must match the stub, because the parcel carries no field
 * names.
 */
package com.alvavia.sip;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Client side of ISipService. Codes and argument order are those SipServiceStub decodes.
 */
class SipServiceProxy extends RemoteProxy implements ISipService {

    SipServiceProxy(IBinder remote) {
        super(remote, "com.alvavia.sipinterface.ISipService");
    }

    /**
     * Writes the int before the string; swapping them would misalign every later read on the other
     * side.
     */
    private Parcel data(int index, String value) {
        Parcel data = data(index);
        data.writeString(value);
        return data;
    }

    private Parcel data(String value) {
        Parcel data = data();
        data.writeString(value);
        return data;
    }

    /**
     * Booleans travel as 1 or 0, the encoding callBoolean reads back as non-zero.
     */
    private Parcel data(boolean value) {
        return data(value ? 1 : 0);
    }

    public void addListener(SipServiceListener listener) throws RemoteException {
        Parcel data = data();
        // A null listener is written as a null binder, so the slot is still filled.
        data.writeStrongBinder(binder(listener));
        call(1, data);
    }

    public void removeListener(SipServiceListener listener) throws RemoteException {
        Parcel data = data();
        data.writeStrongBinder(binder(listener));
        call(2, data);
    }

    public void setMode(int index) throws RemoteException { call(3, data(index)); }

    public void reset() throws RemoteException { call(4, data()); }

    public void setNames(String[] names) throws RemoteException {
        Parcel data = data();
        data.writeStringArray(names);
        call(5, data);
    }

    /**
     * The reply is read as a string list, so the raw List holds Strings.
     */
    public List getProfileList() throws RemoteException { return call(6, data(), Parcel::createStringArrayList); }

    public void clear() throws RemoteException { call(7, data()); }

    public String getDefault() throws RemoteException { return callString(8, data()); }

    public void stopAll() throws RemoteException { call(9, data()); }

    public void resume() throws RemoteException { call(10, data()); }

    public void applyBundle(Bundle bundle) throws RemoteException {
        Parcel data = data();
        // write puts a 1/0 presence flag before the bundle, so a null bundle is sent as a single
        // 0.
        write(data, bundle);
        call(11, data);
    }

    public void setExtras(int index, Bundle extras) throws RemoteException {
        // The index comes before the flagged bundle.
        Parcel data = data(index);
        write(data, extras);
        call(12, data);
    }

    public int getState() throws RemoteException { return callInt(13, data()); }

    public int getTotal() throws RemoteException { return callInt(14, data()); }

    public SipProfileInfo getProfileInfo(int index) throws RemoteException {
        // SipProfileInfoStub.asInterface returns null for a null binder, the local object when it
        // lives in this process, and otherwise a SipProfileInfoProxy.
        return call(15, data(index), r -> SipProfileInfoStub.asInterface(r.readStrongBinder()));
    }

    public int getCount(int index) throws RemoteException { return callInt(16, data(index)); }

    public int getIndex() throws RemoteException { return callInt(17, data()); }

    public void removeAt(int index) throws RemoteException { call(18, data(index)); }

    public int getMode() throws RemoteException { return callInt(19, data()); }

    public ISipCallInfo getSession(int index) throws RemoteException {
        return call(20, data(index), r -> SipCallInfoStub.asInterface(r.readStrongBinder()));
    }

    public ISipCallInfo getSessionAt(int index) throws RemoteException {
        return call(21, data(index), r -> SipCallInfoStub.asInterface(r.readStrongBinder()));
    }

    public SipStatus getStream(int index) throws RemoteException {
        // Reads the presence flag first: 0 yields null, otherwise the CREATOR rebuilds the object
        // from the fields that follow.
        return call(22, data(index), r -> r.readInt() != 0 ? (SipStatus) SipStatus.CREATOR.createFromParcel(r) : null);
    }

    public CallRtcpState getChannel(int index) throws RemoteException {
        return call(23, data(index),
                r -> r.readInt() != 0 ? (CallRtcpState) CallRtcpState.CREATOR.createFromParcel(r) : null);
    }

    public String getNameAt(int index) throws RemoteException { return callString(24, data(index)); }

    public void setNamedLabel(int index, String name, AudioCallOptions options) throws RemoteException {
        // Order on the wire: index, name, presence flag, then the options' type and targetCallId.
        Parcel data = data(index, name);
        write(data, options);
        call(25, data);
    }

    public void registerCallback(String name, AudioCallOptions options) throws RemoteException {
        Parcel data = data(name);
        write(data, options);
        call(26, data);
    }

    public void close() throws RemoteException { call(27, data()); }

    public void selectMode(int index) throws RemoteException { call(28, data(index)); }

    public void flush() throws RemoteException { call(29, data()); }

    public void openAt(int index) throws RemoteException { call(30, data(index)); }

    /**
     * Both ints go in argument order, so setRange(2, 5) writes 2 then 5 after the token.
     */
    public void setRange(int first, int second) throws RemoteException { call(31, data(first, second)); }

    public void cancelAt(int index) throws RemoteException { call(32, data(index)); }

    public void removeSession(int index) throws RemoteException { call(33, data(index)); }

    public void setIndexValue(int first, int second) throws RemoteException { call(34, data(first, second)); }

    public boolean isSupported(int index) throws RemoteException { return callBoolean(35, data(index)); }

    /**
     * value becomes 1 or 0 and is sent as a second int, so the request has two ints like
     * setRange's.
     */
    public void setFlag(int index, boolean value) throws RemoteException { call(36, data(index, value ? 1 : 0)); }

    public void setColor(int first, int second, int third) throws RemoteException {
        call(37, data(first, second, third));
    }

    public void setLabel(int index, String value) throws RemoteException { call(38, data(index, value)); }

    public void setIndexRange(int first, int second) throws RemoteException { call(39, data(first, second)); }

    public void unbindAt(int index) throws RemoteException { call(40, data(index)); }

    public void bindAt(int index) throws RemoteException { call(41, data(index)); }

    public void setIndexName(int index, String value) throws RemoteException { call(42, data(index, value)); }

    public void setIndexLabel(int index, String value) throws RemoteException { call(43, data(index, value)); }

    public void swap(int first, int second) throws RemoteException { call(44, data(first, second)); }

    public String getValue(String key) throws RemoteException { return callString(45, data(key)); }

    /**
     * The float is written directly, with no flag.
     */
    public void setVolume(float volume) throws RemoteException {
        Parcel data = data();
        data.writeFloat(volume);
        call(46, data);
    }

    /**
     * Resolves to the boolean overload, so true is sent as the int 1.
     */
    public void setEnabled(boolean value) throws RemoteException { call(47, data(value)); }

    public boolean isActive() throws RemoteException { return callBoolean(48, data()); }

    public void shutdown() throws RemoteException { call(49, data()); }

    /**
     * The intent goes through the same nullable write: 0 for null, otherwise 1 and then the
     * intent.
     */
    public void sendIntent(Intent intent) throws RemoteException {
        Parcel data = data();
        write(data, intent);
        call(50, data);
    }

    public Intent getIntent() throws RemoteException {
        // Reads the reply with the same flag-then-object encoding that sendIntent writes.
        return call(51, data(), r -> r.readInt() != 0 ? Intent.CREATOR.createFromParcel(r) : null);
    }

    public void removeByName(String name) throws RemoteException { call(52, data(name)); }

    public void setMuted(boolean value) throws RemoteException { call(53, data(value)); }

    public void deleteByName(String name) throws RemoteException { call(54, data(name)); }

    public String getLabel() throws RemoteException { return callString(55, data()); }

    public void setHold(boolean value) throws RemoteException { call(56, data(value)); }

    public boolean isReady() throws RemoteException { return callBoolean(57, data()); }

    public void setIndexFlag(int index, boolean value) throws RemoteException { call(58, data(index, value ? 1 : 0)); }

    public void setAutoMode(boolean value) throws RemoteException { call(59, data(value)); }

    public int getLevel(int index) throws RemoteException { return callInt(60, data(index)); }

    public ISipBuddyInfo getProfileAt(int first, int second) throws RemoteException {
        // The buddy binder becomes an interface through SipBuddyInfoStub.asInterface.
        return call(61, data(first, second), r -> SipBuddyInfoStub.asInterface(r.readStrongBinder()));
    }

    public ISipBuddyInfo findProfile(int index, String name) throws RemoteException {
        // The int is written before the name, through the int-and-string overload.
        return call(62, data(index, name), r -> SipBuddyInfoStub.asInterface(r.readStrongBinder()));
    }

    public void setSecure(boolean value) throws RemoteException { call(63, data(value)); }

    public void setSessionName(int index, String value) throws RemoteException { call(64, data(index, value)); }

    public void applyMap(Map map) throws RemoteException {
        Parcel data = data();
        // The map is written by Parcel.writeMap directly, not through write, so it has no separate
        // 1/0 flag.
        data.writeMap(map);
        call(65, data);
    }

    public void setDebug(boolean value) throws RemoteException { call(66, data(value)); }

    public void setSessionKey(int index, String value) throws RemoteException { call(67, data(index, value)); }
}
