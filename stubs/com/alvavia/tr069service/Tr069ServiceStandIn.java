package com.alvavia.tr069service;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvavia.tr069.ipc.ParameterNames;
import com.alvavia.tr069.ipc.Tr069ServiceListener;
import com.alvavia.tr069.ipc.Tr069ServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stands in for the TR-069 client app's service com.alvavia.tr069service/.Tr069Service
 * (ITr069Service): a map of parameter paths to values, which the app sets and reads. An
 * ...NumberOfEntries or ...NumberOfLines path without a value of its own counts the instances the map
 * holds. State (getSize): 101 ready, 103 when the last session had an ACS URL
 * (Device.ManagementServer.URL) to go to. A session runs, at once, on bootstrap (load), value change
 * (save) and restart (reset); at its end, and when one registers, the listeners get the state through
 * onErrorCode. The ACS, a server that commands phones, is not rebuilt: its acts are call-ups that a
 * test makes, which tell each listener through onStatusChanged: setParameterValues (2, the ACS set
 * values in a session), locate (16) and connectionRequest (8, the ACS asks for a new session). It does
 * not attach its descriptor, so in-process calls go through Tr069ServiceProxy.
 */
public class Tr069ServiceStandIn extends Tr069ServiceStub {

    public static final String PACKAGE = "com.alvavia.tr069service";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, PACKAGE + ".Tr069Service");

    static final String PROFILE = "Device.VoiceService.1.VoiceProfile.";

    final HashMap<String, String> params = new HashMap<>();
    final ArrayList<Tr069ServiceListener> listeners = new ArrayList<>();
    int state = 101;

    static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the app");
    }

    static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    String get(String path) {
        String v = params.get(path);
        return v == null ? "" : v;
    }

    boolean put(String path, String value) {
        if (path == null || path.isEmpty())
            return false;
        params.put(path, value);
        return true;
    }

    String line(int profile, int line, String name) {
        return get(PROFILE + profile + ".Line." + line + "." + name);
    }

    /** A session with the ACS: 103 when there is an ACS URL, else 101. */
    void session() throws RemoteException {
        state = get(ParameterNames.getParameterName(111)).isEmpty() ? 101 : 103;
        for (Tr069ServiceListener l : new ArrayList<>(listeners))
            l.onErrorCode(state);
    }

    /** The ACS tells the listeners of an act of its own. */
    void statusChanged(int type) throws RemoteException {
        for (Tr069ServiceListener l : new ArrayList<>(listeners))
            l.onStatusChanged(type);
    }

    /** The ACS sets parameter values in a session: 2. */
    public void setParameterValues(Map<String, String> values) throws RemoteException {
        params.putAll(values);
        statusChanged(2);
    }

    /** The ACS locates the phone: 16. */
    public void locate() throws RemoteException {
        statusChanged(16);
    }

    /** The ACS asks the phone for a new session: 8. */
    public void connectionRequest() throws RemoteException {
        statusChanged(8);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** One request at a time, as the service's binder threads may overlap. */
    @Override
    public synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return super.onTransact(code, data, reply, flags);
    }

    public void registerCallback(Tr069ServiceListener cb) throws RemoteException {
        listeners.add(cb);
        cb.onErrorCode(state);
    }

    public void unregisterCallback(Tr069ServiceListener cb) {
        for (Tr069ServiceListener l : new ArrayList<>(listeners))
            if (l.asBinder() == cb.asBinder())
                listeners.remove(l);
    }

    public String getNameByIndex(int idx) { throw unused(); }

    public String getValueByKey(String key) { return get(key); }

    public int getIntByKey(String key) { throw unused(); }

    /** The number a path holds, or the instances under an ...NumberOfEntries / ...NumberOfLines path. */
    public int getCountByKey(String key) {
        if (params.containsKey(key))
            return toInt(get(key));
        String prefix = key.endsWith("NumberOfEntries") ? key.substring(0, key.length() - 15) + "."
                : key.endsWith("NumberOfLines") ? key.substring(0, key.length() - 13) + "Line." : null;
        TreeSet<String> instances = new TreeSet<>();
        if (prefix != null)
            for (String path : params.keySet())
                if (path.startsWith(prefix) && path.indexOf('.', prefix.length()) > 0)
                    instances.add(path.substring(prefix.length(), path.indexOf('.', prefix.length())));
        return instances.size();
    }

    /** A boolean parameter: "true" or "1". */
    public boolean hasKey(String key) { return get(key).equals("1") || get(key).equalsIgnoreCase("true"); }

    public boolean setStringAt(int idx, String val) { return put(ParameterNames.getParameterName(idx), val); }

    public boolean setStringByKeyWithFlag(String key, String val, boolean flag) { return put(key, val); }

    public boolean setStringByKey(String key, String val) { return put(key, val); }

    public boolean setIntByKeyWithFlag(String key, int val, boolean flag) { throw unused(); }

    public boolean setIntByKey(String key, int val) { throw unused(); }

    public boolean clearIntByKeyWithFlag(String key, int val, boolean flag) { throw unused(); }

    /** Sets an int value, as the ITSP screen does for PeriodicInformInterval. */
    public boolean clearIntByKey(String key, int val) { return put(key, String.valueOf(val)); }

    public boolean setBooleanByKeyWithFlag(String key, boolean val, boolean flag) { throw unused(); }

    public boolean setBooleanByKey(String key, boolean val) { return put(key, String.valueOf(val)); }

    /** Sessions end at once, so it is never busy. */
    public boolean isReady() { return true; }

    /** Enabled once it has an ACS to report to. */
    public boolean isEnabled() { return !get(ParameterNames.getParameterName(111)).isEmpty(); }

    public String getKeyAtPair(int p, int l) { return line(p, l, "SIP.DisplayName"); }

    public String getEntryName(int p, int l) { return line(p, l, "Enable"); }

    public String getTypeAt(int p, int l) { return line(p, l, "SIP.AuthUserName"); }

    public String getLabelAt(int p, int l) { return line(p, l, "SIP.AuthPassword"); }

    public String getDetailAt(int p, int l) { return line(p, l, "SIP.URI"); }

    public String getSummaryAt(int p, int l) { return line(p, l, "SIP.Voicemail"); }

    /** A display name that overrides the SIP one. */
    public String getExtraAt(int p, int l) { return line(p, l, "CallingFeatures.CallerIDName"); }

    public String getKeyAt(int p) { return get(PROFILE + p + ".SIP.RegistrarServer"); }

    public int getCountAt(int p) { return toInt(get(PROFILE + p + ".SIP.RegistrarServerPort")); }

    public String getLabel(int p) { return get(PROFILE + p + ".SIP.OutboundProxy"); }

    public int getFlagAt(int p) { return toInt(get(PROFILE + p + ".SIP.OutboundProxyPort")); }

    public int getStatusAt(int idx) { throw unused(); }

    public boolean setValueAt(int idx, int idx2, String val) { throw unused(); }

    public boolean clearValueAt(int idx, int idx2, String val) { throw unused(); }

    public boolean commitValueAt(int idx, int idx2, String val) { throw unused(); }

    public boolean applyValueAt(int idx, int idx2, String val) { throw unused(); }

    public boolean clearStringAt(int idx, String val) { throw unused(); }

    public boolean commitStringAt(int idx, String val) { throw unused(); }

    /** Restart: a new session. */
    public void reset() throws RemoteException { session(); }

    public int getSize() { return state; }

    /** Value change: the changed values go to the ACS in a session. */
    public void save() throws RemoteException { session(); }

    /** Bootstrap: a first session with the ACS. */
    public void load() throws RemoteException { session(); }
}
