/*
 * Turns each Tr069Service method into a binder transaction under a fixed code from 1 to 40. Each
 * method builds its request parcel with the helpers below and reads the reply as a string, an int
 * or a boolean, or reads no reply at all. Keyed calls write the key first, indexed calls write
 * their ints before the string, and booleans travel as the ints 1 or 0. The receiving stub must
 * read each code's arguments in exactly this order.
 */
package com.alvavia.tr069.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvavia.sip.RemoteProxy;

/**
 * Client side of Tr069Service, with the codes Tr069ServiceStub decodes.
 */
class Tr069ServiceProxy extends RemoteProxy implements Tr069Service {

    Tr069ServiceProxy(IBinder remote) {
        super(remote, "com.alvavia.tr069service.libinterface.ITr069Service");
    }

    /**
     * The token, the key, the value (when there is one), then the ints: the order of every keyed call.
     */
    private Parcel keyed(String key, int... ints) {
        Parcel data = data();
        data.writeString(key);
        for (int i : ints)
            data.writeInt(i);
        return data;
    }

    /**
     * The inner keyed(key) call writes the key with no ints, so the string value lands between the
     * key and the ints. For example, setStringByKeyWithFlag("k", "v", true) writes "k", "v", 1.
     */
    private Parcel keyed(String key, String value, int... ints) {
        Parcel data = keyed(key);
        data.writeString(value);
        for (int i : ints)
            data.writeInt(i);
        return data;
    }

    /**
     * This reverses the keyed order: the ints go in through data(ints) and the string comes last.
     * For example, setValueAt(2, 5, "x") sends 2, 5 and then "x".
     */
    private Parcel indexed(String value, int... ints) {
        Parcel data = data(ints);
        data.writeString(value);
        return data;
    }

    public void registerCallback(Tr069ServiceListener cb) throws RemoteException {
        Parcel data = data();
        // The callback travels as its binder, and unregisterCallback passes the same binder under
        // code 2.
        data.writeStrongBinder(binder(cb));
        call(1, data);
    }

    public void unregisterCallback(Tr069ServiceListener cb) throws RemoteException {
        Parcel data = data();
        data.writeStrongBinder(binder(cb));
        call(2, data);
    }

    public String getNameByIndex(int idx) throws RemoteException { return callString(3, data(idx)); }

    public String getValueByKey(String key) throws RemoteException { return callString(4, keyed(key)); }

    public int getIntByKey(String key) throws RemoteException { return callInt(5, keyed(key)); }

    public int getCountByKey(String key) throws RemoteException { return callInt(6, keyed(key)); }

    public boolean hasKey(String val) throws RemoteException { return callBoolean(7, keyed(val)); }

    public boolean setStringAt(int idx, String val) throws RemoteException { return callBoolean(8, indexed(val, idx)); }

    public boolean setStringByKeyWithFlag(String key, String val, boolean flag) throws RemoteException {
        // The flag becomes 1 or 0 after the value, so a false flag still takes a slot.
        return callBoolean(9, keyed(key, val, flag ? 1 : 0));
    }

    public boolean setStringByKey(String key, String val) throws RemoteException {
        return callBoolean(10, keyed(key, val));
    }

    public boolean setIntByKeyWithFlag(String key, int val, boolean flag) throws RemoteException {
        // The value and the flag both travel as ints: setIntByKeyWithFlag("k", 7, true) writes
        // "k", 7, 1.
        return callBoolean(11, keyed(key, val, flag ? 1 : 0));
    }

    /**
     * An int value resolves to keyed(String, int...), so setIntByKey("k", 7) writes "k" and then
     * 7, with no string slot between them.
     */
    public boolean setIntByKey(String key, int val) throws RemoteException { return callBoolean(12, keyed(key, val)); }

    public boolean clearIntByKeyWithFlag(String key, int val, boolean flag) throws RemoteException {
        return callBoolean(13, keyed(key, val, flag ? 1 : 0));
    }

    public boolean clearIntByKey(String key, int val) throws RemoteException {
        return callBoolean(14, keyed(key, val));
    }

    public boolean setBooleanByKeyWithFlag(String key, boolean val, boolean flag) throws RemoteException {
        // Both booleans become ints with the value before the flag, so ("k", false, true) writes
        // "k", 0, 1.
        return callBoolean(15, keyed(key, val ? 1 : 0, flag ? 1 : 0));
    }

    public boolean setBooleanByKey(String key, boolean val) throws RemoteException {
        return callBoolean(16, keyed(key, val ? 1 : 0));
    }

    public boolean isReady() throws RemoteException { return callBoolean(17, data()); }

    public boolean isEnabled() throws RemoteException { return callBoolean(18, data()); }

    /**
     * Codes 19 to 25 send the same two-int request in argument order and differ only by code.
     */
    public String getKeyAtPair(int idx, int idx2) throws RemoteException { return callString(19, data(idx, idx2)); }

    public String getEntryName(int idx, int idx2) throws RemoteException { return callString(20, data(idx, idx2)); }

    public String getTypeAt(int idx, int idx2) throws RemoteException { return callString(21, data(idx, idx2)); }

    public String getLabelAt(int idx, int idx2) throws RemoteException { return callString(22, data(idx, idx2)); }

    public String getDetailAt(int idx, int idx2) throws RemoteException { return callString(23, data(idx, idx2)); }

    public String getSummaryAt(int idx, int idx2) throws RemoteException { return callString(24, data(idx, idx2)); }

    public String getExtraAt(int idx, int idx2) throws RemoteException { return callString(25, data(idx, idx2)); }

    public String getKeyAt(int idx) throws RemoteException { return callString(26, data(idx)); }

    public int getCountAt(int idx) throws RemoteException { return callInt(27, data(idx)); }

    public String getLabel(int idx) throws RemoteException { return callString(28, data(idx)); }

    public int getFlagAt(int idx) throws RemoteException { return callInt(29, data(idx)); }

    public int getStatusAt(int idx) throws RemoteException { return callInt(30, data(idx)); }

    public boolean setValueAt(int idx, int idx2, String val) throws RemoteException {
        return callBoolean(31, indexed(val, idx, idx2));
    }

    public boolean clearValueAt(int idx, int idx2, String val) throws RemoteException {
        return callBoolean(32, indexed(val, idx, idx2));
    }

    public boolean commitValueAt(int idx, int idx2, String val) throws RemoteException {
        return callBoolean(33, indexed(val, idx, idx2));
    }

    public boolean applyValueAt(int idx, int idx2, String val) throws RemoteException {
        return callBoolean(34, indexed(val, idx, idx2));
    }

    public boolean clearStringAt(int idx, String val) throws RemoteException { return callBoolean(35, indexed(val, idx)); }

    public boolean commitStringAt(int idx, String val) throws RemoteException { return callBoolean(36, indexed(val, idx)); }

    /**
     * Codes 37, 39 and 40 send only the parcel from data() and read no result.
     */
    public void reset() throws RemoteException { call(37, data()); }

    public int getSize() throws RemoteException { return callInt(38, data()); }

    public void save() throws RemoteException { call(39, data()); }

    public void load() throws RemoteException { call(40, data()); }
}
