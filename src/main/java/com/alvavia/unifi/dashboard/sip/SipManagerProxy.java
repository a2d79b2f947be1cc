/*
 * Process-wide wrapper around SipManager that tracks whether the SIP service is connected and
 * keeps the listener list that SipCallbackAdapter fans events out to. Its profile queries log
 * failures and return defaults instead of throwing. When the service connects, SipServiceListener
 * sets connected and registers the callback. On disconnect, it posts SipReconnectTask on the
 * stored handler after ten seconds.
 */
package com.alvavia.unifi.dashboard.sip;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.common.collect.Table;
import com.alvavia.sip.ConnectionListener;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.sip.SipServiceListenerStub;
import com.alvavia.unifi.presence.CallPresenceHelper;

import java.util.ArrayList;

public class SipManagerProxy {
	private static final String TAG = "S_MgrProxy";

	private static SipManagerProxy instance = null;

    /**
     * Static and set only by the first getInstance call that passes a non-null handler; later
     * handlers are ignored. Without a handler, a disconnect schedules no reconnect.
     */
    static Handler handler = null;
    
    /**
     * Written by SipServiceListener while holding a lock on sipService; getCurrentProfile checks
     * it.
     */
    boolean connected = false;

    /**
     * Holds each listener at most once, because addListener skips duplicates.
     */
    final ArrayList<SipProfileListener> listeners = new ArrayList<SipProfileListener>();

	final SipManager sipService;

	Runnable reconnectTask = new SipReconnectTask(this);
    
	/**
	 * Counts every disconnect for logging and is never reset.
	 */
	static int disconnectCount = 0;

	SipServiceListenerStub callback = new SipCallbackAdapter(this);

	ConnectionListener serviceListener = new SipServiceListener(this);

	private SipManagerProxy(final Context context) {
		DhLog.debug(TAG, ">>>");

		DhLog.debug(TAG, ">>>");

        // Field initializers run before this body, so serviceListener already exists here and
        // connection events reach SipServiceListener from construction on.
        final SipManager sipMgr = new SipManager(context, serviceListener);

        sipService = sipMgr;
        DhLog.debug("DdEeBbUuGg", "allocate SipManager");

		DhLog.debug(TAG, "<<<");
		DhLog.debug(TAG, "<<<");
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context from the
	 * first call is the one kept.
	 */
	public static synchronized SipManagerProxy getInstance(Context context, Handler h) {
		if (instance == null) {
			instance = new SipManagerProxy(context);
		}
		if (handler == null && h != null) {
			handler = h;
		}
		return instance;
	}

	private void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("sipservice not connected");
		}
	}

	public int getProfileCount() {
		int ret = 0;
		try {
			// Any exception gives 0, so callers cannot tell a failure from having no profiles.
			ret = sipService.getProfileCount();
		} catch (Exception e) {
			DhLog.error(TAG, "getSipProfileCount e:" + e);
		}

		return ret;
	}

	public SipProfileInfo getProfileAt(int index) {
		SipProfileInfo ret = null;
		// Negative or out-of-range indexes, and any service exception, all return null after
		// logging; e.g. index 3 with two profiles logs the size and returns null.
		if (index < 0) {
			DhLog.debug(TAG, "getSipProfileAt error index: " + index);

		} else {
			try {
				int size = sipService.getProfileCount();
				if (index >= size) {
					DhLog.debug(TAG, "index out of range index:" + index + " , but size=" + size);

				} else {
					ret = sipService.getProfileInfoAt(index);
				}
			} catch (Exception e) {
				DhLog.debugWithThrowable(TAG, "getSipProfileAt error", e);

			}
		}
		return ret;
	}

	public void addListener(SipProfileListener v) {
		if (!this.listeners.contains(v)) {
			this.listeners.add(v);
		}
	}

	/**
	 * Two profiles match only when password, realm, proxy, username, display name, server and
	 * transport are all equal by TextUtils.equals (two nulls count as equal) and the ports match.
	 * A null profile or a throwing getter gives false.
	 */
	public boolean isSameProfile(SipProfileInfo p1, SipProfileInfo p2) {
		boolean ret = false;
		if (p1 != null && p2 != null) {
			try {
				ret = TextUtils.equals(p1.getPassword(), p2.getPassword()) //
						&& TextUtils.equals(p1.getRealm(), p2.getRealm()) //
						&& TextUtils.equals(p1.getProxy(), p2.getProxy()) //
						&& TextUtils.equals(p1.getUsername(), p2.getUsername()) //
						&& TextUtils.equals(p1.getDisplayName(), p2.getDisplayName()) //
						&& TextUtils.equals(p1.getServer(), p2.getServer()) //
						&& TextUtils.equals(p1.getTransport(), p2.getTransport()) //
						&& p1.getPort() == p2.getPort();
			} catch (Exception e) {
				DhLog.warn(TAG, e.toString());
			}
		}
		return ret;
	}

	public SipProfileInfo getCurrentProfile() {
		SipProfileInfo ret = null;
		try {
			// Throws when disconnected, and the catch turns that into a null result.
			checkConnected();
			ret = this.sipService.getDefaultProfile();
		} catch (Exception e) {
		}

		return ret;
	}

	public void removeListener(SipProfileListener v) {
        if (this.listeners.contains(v)) {
            this.listeners.remove(v);
        }
	}
	
	public Table<String, String, Integer> getBuddyTable(){
		// Built afresh from the service by CallPresenceHelper on each call.
		return CallPresenceHelper.buildPresenceTable(sipService);
	}
}
