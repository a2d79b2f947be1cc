/*
 * Last stage of a reload. It installs the filtered list as the fragment's entries, redraws the
 * list, and hides the filter bar when list 0 ends up empty.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Handler;
import android.view.View;

import com.alvavia.unifi.util.CallLogListener;

import java.util.ArrayList;

class EntryQueryListener implements CallLogListener {

	final CallLogFragment fragment;
	
	EntryQueryListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public Handler getHandler() {
		return fragment.handler;
	}

	@Override
	public void onResult(int listIndex, ArrayList data) {
		fragment.entries = data;
		fragment.adapter.notifyDataSetChanged();
		// Only list 0 can hide the bar; for any other index the bar stays visible even when the
		// list is empty.
		int visibility = (listIndex == 0 && fragment.entries.isEmpty()
				? View.GONE : View.VISIBLE);
		fragment.filterBar.setVisibility(visibility);
	}
}
