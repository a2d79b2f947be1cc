/*
 * Connection callbacks for SipManagerProxy's SipManager. On connect, it marks the proxy connected,
 * registers the SIP event callback and sends onMwiChanged to every listener. On disconnect, it
 * counts the drop, clears the flag and, if a handler is known, schedules a reconnect.
 */
package com.alvavia.unifi.dashboard.sip;

import com.alvavia.sip.ConnectionListener;

class SipServiceListener implements ConnectionListener {

    final SipManagerProxy proxy;

    SipServiceListener(final SipManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onConnected() {
        DhLog.debug("S_MgrProxy", "onServiceConnected");
            // Holding the lock on sipService makes the flag change and the callback registration
            // happen together.
            synchronized (proxy.sipService) {
                proxy.connected = true;
                if (proxy.sipService != null) {
                    proxy.sipService.registerListener(proxy.callback);
                }
            }
            for (int i = 0; i < proxy.listeners.size(); ++i) {
                proxy.listeners.get(i).onMwiChanged();
            }
    }

    @Override
    public void onDisconnected() {
        SipManagerProxy.disconnectCount++;
        DhLog.error("S_MgrProxy", "onServiceDisconnected cnt: " + SipManagerProxy.disconnectCount);
            synchronized (proxy.sipService) {
                proxy.connected = false;
            }

            if (SipManagerProxy.handler != null) {
                // postDelayed takes milliseconds, so 10 * 1000 is ten seconds.
                SipManagerProxy.handler.postDelayed(proxy.reconnectTask, 10 * 1000);
            }
    }
}
