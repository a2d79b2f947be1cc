/*
 * First stage of a call log reload. The raw result becomes pendingEntries and goes straight to
 * filterCallLogs for list 0, whose result reaches EntryQueryListener.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.unifi.util.CallLogQueryListener;

import java.util.ArrayList;

class EntryLoadListener implements CallLogQueryListener {
	
	final CallLogFragment fragment;
	
	EntryLoadListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public Context getContext() {
		return fragment.getActivity();
	}

	@Override
	public void onLoaded(ArrayList list) {
		// Stored so queryEntries can filter it again later without a new query.
		fragment.pendingEntries = list;
		CallLogManager.filterCallLogs(0, fragment.pendingEntries, 
				fragment.entryQueryListener);
	}

	@Override
	public Handler getHandler() {
		return fragment.handler;
	}
}
