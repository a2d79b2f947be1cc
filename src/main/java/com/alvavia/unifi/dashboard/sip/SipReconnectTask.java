/*
 * Runnable posted by SipServiceListener ten seconds after a disconnect; it asks the SipManager to
 * connect again.
 */
package com.alvavia.unifi.dashboard.sip;

class SipReconnectTask implements Runnable {

    final SipManagerProxy proxy;

    SipReconnectTask(final SipManagerProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        DhLog.debug("S_MgrProxy", "connect again");
        proxy.sipService.connect();
    }

}
