package com.alvavia.unifi.dashboard;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.dashboard.sip.SipProfileListener;

/**
 * Process-wide holder; listener calls forward to the shared SipManagerProxy.
 */
public class SipProxyRegistry {
    private static SipProxyRegistry instance = null;

    private Context context = null;

    private final int limit = 35;

    private SipProxyRegistry(final Context context) {
        this.context = context;
    }

    /**
     * Not synchronized; the first caller's context is kept for the life of the process.
     */
    public static SipProxyRegistry getInstance(final Context context) {
        if (instance == null) {
            instance = new SipProxyRegistry(context);
        }
        return instance;
    }

    /**
     * A null listener is ignored, but the proxy is still created, which starts the SIP connection.
     */
    public void registerListener(final Context context, final Handler handler, final SipProfileListener listener) {
        final SipManagerProxy mgrProxy = SipManagerProxy.getInstance(context, handler);

        if (listener != null) {
            mgrProxy.addListener(listener);
        }
    }

    public void unregisterListener(final Context context, final Handler handler, final SipProfileListener listener) {
        final SipManagerProxy mgrProxy = SipManagerProxy.getInstance(context, handler);
        if (listener != null) {
            mgrProxy.removeListener(listener);
        }
    }

}
