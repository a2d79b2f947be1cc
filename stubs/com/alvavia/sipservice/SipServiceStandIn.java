package com.alvavia.sipservice;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.KeyEvent;

import com.alvavia.sip.AudioCallOptions;
import com.alvavia.sip.CallRtcpState;
import com.alvavia.sip.ISipBuddyInfo;
import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipBuddyInfoStub;
import com.alvavia.sip.SipCallGroupInfoStub;
import com.alvavia.sip.SipCallInfoStub;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.sip.SipProfileInfoStub;
import com.alvavia.sip.SipServiceListener;
import com.alvavia.sip.SipServiceStub;
import com.alvavia.sip.SipStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stands in for the SIP stack app's service com.alvavia.sipservice/.SipService, which SipManager
 * binds (ISipService). An in-memory PBX on one phone: the accounts come from the add_sip_account,
 * clear_sip_account and (from the controller) set_sip_cfg/set_sip_accs_cfg commands the app starts the
 * service with (handleCommand); an enabled account with a server registers (200). A call to the
 * account's own voicemail number is answered by the mailbox (its messages are then heard); a call to any other number rings a far party, which the stand-in plays and
 * the app never sees as a call of its own: answer, hangUp and callIn make it answer, hang up or call in.
 * Placing or answering a call, or taking one off hold, holds the app's other active calls. An incoming
 * call that ends unanswered leaves a message (MWI, sent when the account asked for mwi_registration).
 * Each of the app's calls writes a row to the system call log when it ends. BLF buddies (modifyProfile
 * "blf_buddy_list") watch the account their number names, and any of the app's calls whose far party that
 * number is: early while it rings, confirmed while it is up. Listeners are called at once, on the caller's
 * thread. No media flows, so jitter and RTCP figures are 0. Its objects do not attach their descriptors,
 * so even in-process every call goes through the app's proxies and the stubs' onTransact, as across
 * processes.
 */
public class SipServiceStandIn extends SipServiceStub {

    public static final ComponentName COMPONENT =
            new ComponentName("com.alvavia.sipservice", "com.alvavia.sipservice.SipService");

    // Copy-on-write: a listener may call back in while a list is walked, and binder threads may overlap.
    final List<Account> accounts = new CopyOnWriteArrayList<>();
    final List<Call> calls = new CopyOnWriteArrayList<>();
    /** The far parties' legs: the app does not see them. */
    final List<Call> parties = new CopyOnWriteArrayList<>();
    final List<SipServiceListener> listeners = new CopyOnWriteArrayList<>();
    int defaultIndex, nextId;
    String codecs = "PCMU", cfgVersion, stunServers;
    boolean stunEnabled, itspEnabled;
    final Context context;

    /** The context writes the call log. */
    public SipServiceStandIn(Context context) {
        this.context = context;
    }

    static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the app");
    }

    /** "sip:102@pbx" and "102" both give "102". */
    static String userOf(String uri) {
        String s = uri == null ? "" : uri.replaceAll("[<>\\s]", "");
        s = s.substring(s.indexOf(':') + 1);
        return s.contains("@") ? s.substring(0, s.indexOf('@')) : s;
    }

    /**
     * A command the app sends with startService.
     */
    public void handleCommand(Intent intent) throws RemoteException {
        String command = intent.getStringExtra("command");
        if ("add_sip_account".equals(command)) {
            Account a = new Account(intent.getExtras());
            accounts.add(a);
            for (SipServiceListener l : listeners)
                l.onEventWithData(a.isEnabled(), a.cfg);
        } else if ("clear_sip_account".equals(command)) {
            accounts.clear();
        } else if ("set_sip_cfg".equals(command) || "set_sip_accs_cfg".equals(command)) {
            setControllerAccounts(intent);
        } else if ("set_cfg_version".equals(command)) {
            cfgVersion = intent.getStringExtra("cfgversion");
            return;
        } else {
            return;
        }
        reload();
    }

    /**
     * The controller's accounts (sip_cfg with other_sip_cfgs, or sip_accs_cfg: JSON) replace the
     * phone's; each account's sip_* keys name the add_sip_account extras (sip_server is server).
     */
    void setControllerAccounts(Intent intent) throws RemoteException {
        try {
            JSONArray list = new JSONArray(intent.hasExtra("sip_accs_cfg") ? intent.getStringExtra("sip_accs_cfg")
                    : "[" + intent.getStringExtra("sip_cfg") + "]");
            String others = intent.getStringExtra("other_sip_cfgs");
            JSONArray more = others == null || others.isEmpty() ? new JSONArray() : new JSONArray(others);
            for (int i = 0; i < more.length(); i++)
                list.put(more.get(i));
            accounts.clear();
            for (int i = 0; i < list.length(); i++) {
                Bundle cfg = new Bundle();
                for (Iterator<String> keys = list.getJSONObject(i).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    cfg.putString(key.replaceFirst("^sip_", ""), list.getJSONObject(i).getString(key));
                }
                accounts.add(new Account(cfg));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        cfgVersion = intent.getStringExtra("cfgversion");
    }

    Account account(int index) {
        return index >= 0 && index < accounts.size() ? accounts.get(index) : null;
    }

    Call find(int id) {
        for (Call c : calls)
            if (c.id == id)
                return c;
        return null;
    }

    /** Registers every account again and tells the listeners. */
    void reload() throws RemoteException {
        for (Account a : accounts)
            a.status = a.isEnabled() && !a.get("server").isEmpty() ? 200 : 0;
        for (SipServiceListener l : listeners)
            announce(l);
    }

    void announce(SipServiceListener l) throws RemoteException {
        l.onReady();
        for (Account a : accounts)
            l.onSessionReply(a, a.status, a.status == 200 ? "OK" : "", (int) a.getExpiresTime());
    }

    void state(Call c, int state, int code) throws RemoteException {
        int prev = c.state;
        c.state = state;
        c.lastCode = code;
        if (state == 5) {
            c.media = 1;
            c.connectTime = SystemClock.elapsedRealtime();
        }
        if (c.account == null)
            return;
        for (SipServiceListener l : listeners)
            l.onCallStatsUpdated(c.id, state, code, c.id, prev, c.outgoing ? 1 : 0);
        if (state == 5)
            media(c);
        for (Account a : accounts)
            for (Buddy b : a.buddies)
                if (b.party(c))
                    for (SipServiceListener l : listeners)
                        l.onSessionAttached(a, b);
    }

    void media(Call c) throws RemoteException {
        if (c.account != null)
            for (SipServiceListener l : listeners)
                l.onCallStateChanged(c.id, c.getDirection(), c.media);
    }

    void mwi(Account a) throws RemoteException {
        if (a.cfg.getBoolean("mwi_registration"))
            for (SipServiceListener l : listeners)
                l.onSessionChanged(a, a.waiting > 0, a.waiting, a.heard);
    }

    void transferStatus(Call c, int code) throws RemoteException {
        for (SipServiceListener l : listeners)
            l.onStatusChanged(c.id, code);
    }

    static void link(Call x, Call y) {
        x.peer = y;
        y.peer = x;
    }

    /** The stack holds the app's other active calls, as the app leaves that to it (Add call, Hold and answer). */
    void holdOthers(Call c) throws RemoteException {
        for (Call o : calls)
            if (o != c && o.state == 5 && o.media == 1 && (o.group == null || o.group != c.group))
                hold(o, true);
    }

    void makeCall(Account a, String number, AudioCallOptions options) throws RemoteException {
        if (a == null || a.status != 200 && a.getRegistrationState() == 0) {
            for (SipServiceListener l : listeners)
                l.onErrorReported(number);
            return;
        }
        Call c = new Call(a, true, options);
        c.number = userOf(number);
        c.remote = "<sip:" + c.number + "@" + a.get("server") + ">";
        holdOthers(c);
        calls.add(c);
        state(c, 1, 0);
        ring(c, number);
    }

    /** Routes an outgoing call: the caller's mailbox, a far party that rings, or 404 for no number. */
    void ring(Call c, String number) throws RemoteException {
        String user = userOf(number);
        if (!user.isEmpty() && c.account != null && user.equals(c.account.get("voicemail"))) {
            c.account.heard += c.account.waiting;
            c.account.waiting = 0;
            state(c, 5, 200);
            mwi(c.account);
        } else if (user.isEmpty()) {
            end(c, 404);
        } else {
            Call far = new Call(null, false, null);
            far.number = user;
            parties.add(far);
            link(c, far);
            state(c, 3, 180);
            state(far, 2, 0);
        }
    }

    /** The far party's leg with this number, while it is on a call. */
    public Call party(String number) {
        for (Call p : parties)
            if (p.number.equals(number))
                return p;
        return null;
    }

    /** The far party with this number answers the call that rings it. */
    public void answer(String number) throws RemoteException {
        Call p = party(number);
        if (p != null && p.state == 2) {
            state(p, 5, 200);
            if (p.peer != null)
                state(p.peer, 5, 200);
        }
    }

    /** The far party with this number hangs up: a call it places and that still rings is cancelled (487),
     * one that rings it is declined (603). */
    public void hangUp(String number) throws RemoteException {
        Call p = party(number);
        if (p != null)
            end(p, p.state == 5 ? 200 : p.outgoing ? 487 : 603);
    }

    /** The far party with this number (and display name) calls the default account. */
    public void callIn(String number, String name) throws RemoteException {
        Account a = account(getIndex());
        Call far = new Call(null, true, null), in = new Call(a, false, null);
        far.number = in.number = number;
        in.name = name;
        in.remote = "\"" + name + "\" <sip:" + number + "@" + a.get("server") + ">";
        parties.add(far);
        calls.add(in);
        link(far, in);
        state(far, 3, 180);
        for (SipServiceListener l : listeners)
            l.onSessionEvent(a, in.id);
        state(in, 2, 0);
    }

    /** Ends a call and its peer with a status code. */
    void end(Call c, int code) throws RemoteException {
        if (c == null || c.state == 6)
            return;
        leave(c);
        state(c, 6, code);
        calls.remove(c);
        parties.remove(c);
        if (c.account != null) {
            log(c, code);
            if (!c.outgoing && c.connectTime < 0 && code != 302) {
                c.account.waiting++;
                mwi(c.account);
            }
        }
        Call p = c.peer;
        if (p != null) {
            c.peer = p.peer = null;
            end(p, code);
        }
    }

    /** The row the stack writes to the system call log when one of the app's calls ends. */
    void log(Call c, int code) {
        // Unanswered and cancelled by the caller or the ring timeout (487): missed; a declined call rang in.
        int type = c.outgoing ? CallLog.Calls.OUTGOING_TYPE
                : c.connectTime < 0 && code == 487 ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE;
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, c.number);
        row.put(CallLog.Calls.CACHED_NAME, c.name);
        row.put(CallLog.Calls.CACHED_NUMBER_LABEL, c.account.uri());
        row.put(CallLog.Calls.DATE, c.date);
        row.put(CallLog.Calls.DURATION, c.connectTime < 0 ? 0 : (SystemClock.elapsedRealtime() - c.connectTime) / 1000);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
    }

    void hold(Call c, boolean hold) throws RemoteException {
        c.media = hold ? 2 : 1;
        media(c);
        if (c.peer != null && c.peer.state == 5 && c.peer.media != 2) {
            c.peer.media = hold ? 3 : 1;
            media(c.peer);
        }
    }

    /** Takes a call out of its conference; a conference of one is no more. */
    static void leave(Call c) {
        if (c.group != null) {
            c.group.members.remove(c);
            if (c.group.members.size() == 1)
                c.group.members.remove(0).group = null;
            c.group = null;
        }
    }

    void merge(Call a, Call b) throws RemoteException {
        if (a == null || b == null)
            return;
        Group g = a.group != null ? a.group : b.group != null ? b.group : new Group();
        for (Call c : new Call[] { a, b }) {
            if (c.group != g) {
                leave(c);
                c.group = g;
                g.members.add(c);
            }
            hold(c, false);
        }
    }

    /** The remote party of c is sent on to number; c ends. */
    void blindTransfer(Call c, String number) throws RemoteException {
        Call p = c == null ? null : c.peer;
        if (p == null) {
            if (c != null)
                transferStatus(c, 481);
            return;
        }
        c.peer = p.peer = null;
        p.media = 0;
        ring(p, number);
        transferStatus(c, p.state == 6 ? p.lastCode : 200);
        end(c, 200);
    }

    void attendedTransfer(Call held, Call active) throws RemoteException {
        if (held == null || active == null || held.peer == null || active.peer == null) {
            if (held != null)
                transferStatus(held, 481);
            return;
        }
        Call x = held.peer, y = active.peer;
        held.peer = active.peer = null;
        link(x, y);
        x.media = y.media = 1;
        media(x);
        media(y);
        transferStatus(held, 200);
        end(held, 200);
        end(active, 200);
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

    // ISipService, in code order, with SipManager's wrapper names in the comments.

    public void addListener(SipServiceListener listener) throws RemoteException { // registerListener
        listeners.add(listener);
        announce(listener);
    }

    public void removeListener(SipServiceListener listener) { // unregisterListener
        for (SipServiceListener l : listeners)
            if (l.asBinder() == listener.asBinder())
                listeners.remove(l);
    }

    public void setMode(int level) { // setLogLevel: the stand-in writes no log
    }

    public List getProfileList() { return new ArrayList<>(Arrays.asList(codecs.split(","))); } // reloadAudioCodecs
    public String getDefault() { return cfgVersion; } // getCfgVersion
    public void stopAll() throws RemoteException { reload(); } // reloadProfiles

    public void setExtras(int index, Bundle extras) throws RemoteException { // modifyProfile
        Account a = account(index);
        if (a == null || extras == null)
            return;
        a.cfg.putAll(extras);
        String list = extras.getString("blf_buddy_list");
        if (list != null) {
            a.buddies.clear();
            for (String n : list.split(","))
                if (!n.trim().isEmpty())
                    a.buddies.add(new Buddy(n.trim()));
            for (Buddy b : a.buddies)
                for (SipServiceListener l : listeners)
                    l.onSessionAttached(a, b);
        }
    }

    public int getTotal() { return accounts.size(); } // getProfileCount
    public SipProfileInfo getProfileInfo(int index) { return account(index); } // getProfileInfoAt

    public int getCount(int index) { // getProfileInfoAccountIndex
        Account a = account(index);
        return a == null ? -1 : a.cfg.getInt("sip_account_index", index);
    }

    public int getIndex() { return accounts.isEmpty() ? -1 : Math.min(defaultIndex, accounts.size() - 1); } // getDefaultProfileIndex

    public void removeAt(int index) { // setDefaultProfileIndex
        if (account(index) != null)
            defaultIndex = index;
    }

    public int getMode() { return calls.size(); } // getCallCount
    public ISipCallInfo getSession(int index) { return index >= 0 && index < calls.size() ? calls.get(index) : null; } // getCallInfo
    public ISipCallInfo getSessionAt(int id) { return find(id); } // getCallInfoById
    public SipStatus getStream(int id) { return find(id) == null ? null : new SipStatus(); } // getCallJbufStateInfo
    public CallRtcpState getChannel(int id) { return find(id) == null ? null : new CallRtcpState(0, 0, 0, 0); } // getCallRtcpStateInfo
    public String getNameAt(int id) { return find(id) == null ? null : codecs.split(",")[0]; } // getCallCodec

    public void setNamedLabel(int index, String number, AudioCallOptions options) throws RemoteException { // makeAudioCall
        makeCall(account(index), number, options);
    }

    public void registerCallback(String number, AudioCallOptions options) throws RemoteException { // makeDefaultAudioCall
        makeCall(account(getIndex()), number, options);
    }

    public void selectMode(int id) throws RemoteException { // answerCall
        Call c = find(id);
        if (c != null && c.state == 2) {
            holdOthers(c);
            state(c, 5, 200);
            if (c.peer != null)
                state(c.peer, 5, 200);
        }
    }

    public void flush() throws RemoteException { // hangupFirstActiveCall
        for (Call c : calls)
            if (c.state == 5) {
                end(c, 200);
                return;
            }
    }

    public void openAt(int id) throws RemoteException { end(find(id), 200); } // hangupCall
    public void setRange(int id, int code) throws RemoteException { end(find(id), code); } // hangupCallWithStatusCode

    public void cancelAt(int id) throws RemoteException { // holdCall
        if (find(id) != null)
            hold(find(id), true);
    }

    public void removeSession(int id) throws RemoteException { // unholdCall
        if (find(id) != null) {
            holdOthers(find(id));
            hold(find(id), false);
        }
    }

    public void setIndexValue(int held, int active) throws RemoteException { merge(find(held), find(active)); } // unholdCallAndAttendedMerge
    public boolean isSupported(int id) { return find(id) != null && find(id).muted; } // isMute

    public void setFlag(int id, boolean mute) { // setMute
        if (find(id) != null)
            find(id).muted = mute;
    }

    public void setColor(int id, int digit, int type) { // sendDTMF: a KeyEvent key code reaches the remote party
        Call c = find(id);
        if (c != null && c.peer != null)
            c.peer.dtmf.append("0123456789*#".charAt(digit - KeyEvent.KEYCODE_0));
    }

    public void setIndexRange(int a, int b) throws RemoteException { merge(find(a), find(b)); } // attendedMerge

    public void unbindAt(int id) throws RemoteException { // split: the call leaves the conference, held
        Call c = find(id);
        if (c != null) {
            leave(c);
            hold(c, true);
        }
    }

    public void bindAt(int id) throws RemoteException { end(find(id), 200); } // splitAndHangupCall

    public void setIndexName(int id, String uri) throws RemoteException { // forward: 302 sends the caller on
        Call c = find(id), p = c == null ? null : c.peer;
        if (p != null)
            c.peer = p.peer = null;
        end(c, 302);
        if (p != null)
            ring(p, uri);
    }

    public void setIndexLabel(int id, String number) throws RemoteException { blindTransfer(find(id), number); } // blindTransfer
    public void swap(int held, int active) throws RemoteException { attendedTransfer(find(held), find(active)); } // attendedTransfer

    public void setVolume(float level) { // adjustTxLevel: no media to scale
    }

    public void setEnabled(boolean enabled) { itspEnabled = enabled; } // enableItspFeature
    public boolean isActive() { return itspEnabled; } // isItspFeatureEnabled

    public void shutdown() throws RemoteException { // unbind: the stack restarts, its calls end
        for (Call c : calls)
            end(c, 503);
        reload();
    }

    public void removeByName(String codecList) { // setSipCodec
        if (codecList != null && !codecList.trim().isEmpty())
            codecs = codecList.trim();
    }

    public void setMuted(boolean swec) { // setSWEC: no media to process
    }

    public void deleteByName(String servers) { stunServers = servers; } // setSipSettingsStunServers
    public String getLabel() { return stunServers; } // getSipSettingsStunServers
    public void setHold(boolean enabled) { stunEnabled = enabled; } // setSipSettingsStunEnable
    public boolean isReady() { return stunEnabled; } // getSipSettingsStunEnable

    public void setAutoMode(boolean dnsSrv) { // setDnsSrvEnable: no lookups in memory
    }

    public void setDebug(boolean vad) { // setVADEnabled: no media to process
    }

    public void setSessionKey(int id, String path) { // startRecordingCall: no media to record
    }

    // Codes the app never sends.
    public void reset() { throw unused(); }
    public void setNames(String[] names) { throw unused(); }
    public void clear() { throw unused(); }
    public void resume() { throw unused(); }
    public void applyBundle(Bundle bundle) { throw unused(); }
    public int getState() { throw unused(); }
    public void close() { throw unused(); }
    public void setLabel(int index, String value) { throw unused(); }
    public String getValue(String key) { throw unused(); }
    public void sendIntent(Intent intent) { throw unused(); }
    public Intent getIntent() { throw unused(); }
    public void setIndexFlag(int index, boolean value) { throw unused(); }
    public int getLevel(int index) { throw unused(); }
    public ISipBuddyInfo getProfileAt(int a, int b) { throw unused(); }
    public ISipBuddyInfo findProfile(int index, String name) { throw unused(); }
    public void setSecure(boolean value) { throw unused(); }
    public void setSessionName(int index, String value) { throw unused(); }
    public void applyMap(Map map) { throw unused(); }

    /** An account: the add_sip_account extras, changed by modifyProfile. */
    class Account extends SipProfileInfoStub {
        final Bundle cfg;
        final List<Buddy> buddies = new CopyOnWriteArrayList<>();
        int status, waiting, heard;

        Account(Bundle cfg) {
            this.cfg = cfg;
        }

        String get(String key) {
            String v = cfg.getString(key);
            return v == null ? "" : v;
        }

        String uri() {
            return "sip:" + get("username") + "@" + get("server");
        }

        public String getDisplayName() { return get("server"); }
        public int getPriority() { throw unused(); }
        public String getServer() { return get("username"); }
        public String getUsername() { return get("authname"); }
        public String getPassword() { return get("password"); }
        public String getRealm() { return get("display_name"); }
        public String getProxy() { return get("display_extension"); }
        public String getTransport() { return get("sip_transport_type"); }
        public int getPort() { return status; }
        public boolean isEnabled() { return cfg.getBoolean("enableAccount", true); }
        public int getRegistrationState() { return get("server").isEmpty() ? 1 : 0; }
        public long getExpiresTime() { return cfg.getInt("timeout", 3600); }
        public boolean isRegistered() { return status == 200; }
        public int getAccountId() { throw unused(); }
        public int getMaxCalls() { throw unused(); }
        public String getUserAgent() { throw unused(); }
        public boolean isSecure() { throw unused(); }
        public int getCodecCount() { throw unused(); }
        public int getStatus() { return buddies.size(); }
        public ISipBuddyInfo getProfile(int index) { return index >= 0 && index < buddies.size() ? buddies.get(index) : null; }

        public ISipBuddyInfo getProfile(String uri) {
            for (Buddy b : buddies)
                if (b.uri.equals(uri))
                    return b;
            return null;
        }

        public String getContact() { return get("call_pickup_prefix_code"); }
        public String getDomain() { return get("server"); }
        public String getDisplayUri() { return uri(); }
        public String getCallForwardUri() { return get("call_forwarding_uri"); }
        public boolean isVoicemailWaiting() { return waiting > 0; }
        public int getVoicemailCount() { return waiting; }
        /** BLF subscriptions go to the registrar. */
        public boolean isBlfEnabled() { return getRegistrationState() == 0 && isEnabled(); }
    }

    /**
     * A call leg: the app's, on one of the accounts, or a far party's (no account). States 0-6 and media
     * status 0-4 as CallPresenceHelper names them.
     */
    public class Call extends SipCallInfoStub {
        final int id = ++nextId;
        final Account account;
        final boolean outgoing;
        final AudioCallOptions options;
        /** The DTMF digits it heard. */
        public final StringBuilder dtmf = new StringBuilder();
        final long date = System.currentTimeMillis();
        String remote;
        /** The far party's number and display name. */
        String number, name;
        Call peer;
        Group group;
        int state, lastCode, media, holdFlag = 100;
        boolean muted;
        long connectTime = -1;

        Call(Account account, boolean outgoing, AudioCallOptions options) {
            this.account = account;
            this.outgoing = outgoing;
            this.options = options;
        }

        @Override
        public IBinder asBinder() { return this; }

        public int getCallId() { return id; }
        public int getCallStateFor(int i) { return i == 0 ? media : 0; }
        public String getRemoteUri() { return remote; }
        public String getLocalUri() { return account.uri(); }
        public String getRemoteHost() { throw unused(); }
        public String getCallerName() { throw unused(); }
        public AudioCallOptions getMediaInfo() { return options; }
        public int getDuration() { return state; }
        public int getStartTime() { throw unused(); }
        /** The media count, as the app reads it beside getCallStateFor: the offer goes out with a call the
         * phone places, so 1 from the start; a call ringing in has none until answered. */
        public int getDirection() { return outgoing || connectTime >= 0 ? 1 : 0; }
        public long getConnectTime() { return connectTime; }
        public ISipCallGroupInfo getCallGroup() { return group; }
        public int getCodec() { throw unused(); }
        public int getPort() { throw unused(); }
        public long getBytesSent() { throw unused(); }
        /** The app's hold request mark: 100 none, 101 hold, 102 unhold. */
        public void setCallFlags(int flags) { holdFlag = flags; }
        public int getErrorCode() { return holdFlag; }
        public boolean isMuted() { return muted; }
        public boolean isOnHold() { throw unused(); }
        public String getProtocol() { throw unused(); }
        /** No status text to show in place of the remote name. */
        public String getTransport() { return ""; }
        public String getRegistrar() { throw unused(); }
        public String getProxy() { throw unused(); }
        public String getAccount() { throw unused(); }
        public boolean isEncrypted() { return state == 6; }
        public int getState() { return state; }
        /** The stand-in keeps no block list. */
        public boolean isBlocked() { return false; }
        public String getRequestUri() { return outgoing ? remote : account.uri(); }
        /** Nothing here sends a Call-Info header. */
        public String getCallInfoString() { return ""; }
        public String getForwardUri() { return outgoing ? "" : account.getCallForwardUri(); }
        public int getSelfAccountIndex() { return accounts.indexOf(account); }
    }

    /** A conference. */
    class Group extends SipCallGroupInfoStub {
        final int id = ++nextId;
        final List<Call> members = new CopyOnWriteArrayList<>();

        @Override
        public IBinder asBinder() { return this; }

        public int getGroupSize() { return members.size(); }
        public int getGroupCallAt(int i) { return members.get(i).id; }
        public int getGroupState() { throw unused(); }
        public int getGroupId() { return id; }
    }

    /** A BLF buddy: the dialog state of the account its number names, or of a call's far party it names. */
    class Buddy extends SipBuddyInfoStub {
        final String uri;

        Buddy(String uri) {
            this.uri = uri;
        }

        Account watched() {
            String user = userOf(uri);
            for (Account a : accounts)
                if (user.equals(a.get("username")) || user.equals(a.get("display_extension")))
                    return a;
            return null;
        }

        /** The buddy is the call's near party (the watched account) or its far party. */
        boolean party(Call c) {
            return c.account == watched() || userOf(uri).equals(userOf(c.remote));
        }

        @Override
        public IBinder asBinder() { return this; }

        public String getUri() { return uri; }
        /** The subscription state. */
        public String getStatus() { return getTimestamp() == 200 ? "active" : "terminated"; }

        /** The dialog state: early while a call with it rings, confirmed while one is up. */
        public String getGroup() {
            String dialog = "terminated";
            for (Call c : calls)
                if (party(c) && c.state > 0 && c.state < 6)
                    dialog = c.state == 5 ? "confirmed" : dialog.equals("confirmed") ? dialog : "early";
            return dialog;
        }

        public String getDisplayName() { return watched() != null ? watched().getRealm() : uri; }
        /** The subscription's response code: every number is a line (an account or a far party), 404 for none. */
        public long getTimestamp() { return userOf(uri).isEmpty() ? 404 : 200; }
        public void setPeer(ISipBuddyInfo peer) { throw unused(); }
    }
}
