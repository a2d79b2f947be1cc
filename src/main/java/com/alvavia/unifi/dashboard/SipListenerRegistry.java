/*
 * Process-wide singleton that forwards listener registration and removal to the SipManagerProxy
 * singleton. It passes along the caller's context and handler, so the proxy is created on first
 * use and can keep a handler. Null listeners are ignored on both paths.
 */
package com.alvavia.unifi.dashboard;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.dashboard.sip.SipManagerProxy;
import com.alvavia.unifi.dashboard.sip.SipProfileListener;

public class SipListenerRegistry {
    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static SipListenerRegistry instance = null;

    private Context context = null;

    private final int limit = 35;

    private SipListenerRegistry(final Context context) {
        this.context = context;
    }

    public static SipListenerRegistry getInstance(final Context context) {
        if (instance == null) {
            instance = new SipListenerRegistry(context);
        }
        return instance;
    }

    public void addListener(final Context context, final Handler handler, final SipProfileListener listener) {
        // Getting the proxy here creates it on first use and stores the handler if the proxy has
        // none yet.
        final SipManagerProxy mgrProxy = SipManagerProxy.getInstance(context, handler);

        if (listener != null) {
            mgrProxy.addListener(listener);
        }
    }

    public void removeListener(final Context context, final Handler handler, final SipProfileListener listener) {
        final SipManagerProxy mgrProxy = SipManagerProxy.getInstance(context, handler);
        if (listener != null) {
            mgrProxy.removeListener(listener);
        }
    }

}
