package com.alvavia.unifi.theme;

import com.alvavia.sip.ConnectionListener;

/**
 * Once the SIP service is bound, the workspace's widgets show its account.
 */
class SipConnectionListener implements ConnectionListener {

	final PageManager pageManager;

	SipConnectionListener(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	@Override
	public void onConnected() {
		// Refreshes the main page so its widgets can show the account now that the service is
		// bound.
		pageManager.getMainPage().refresh();
	}

	@Override
	public void onDisconnected() {
	}
}
