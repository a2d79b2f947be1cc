/*
 * Contact list fragment for the dialpad that registers its contact load listener with
 * AppDataCleaner, enables back and disables search.
 */
package com.alvavia.unifi.phone.fragment;

import com.alvavia.unifi.util.AppDataCleaner;

public class DialpadBaseFragment extends ContactListFragment {
	@Override
	public void registerContactLoader() {
		AppDataCleaner.register(contactLoadListener);
	}

	@Override
	public boolean isBackEnabled() {
		return true;
	}

	@Override
	public boolean isSearchEnabled() {
		return false;
	}
}
