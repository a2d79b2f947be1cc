/*
 * Receives SIP connection callbacks and only logs them; connecting or disconnecting changes no
 * service state.
 */
package com.alvavia.unifi.provision;

import android.util.Log;

import com.alvavia.sip.ConnectionListener;

class SipListener implements ConnectionListener {
    final InformService service;

    SipListener(InformService service) {
        this.service = service;
    }

    @Override
    public void onConnected() {
        Log.d("InformService", "SipManager connected()");
    }

	@Override
	public void onDisconnected() {
        Log.d("InformService", "SipManager disconnected()");
	}
}
