/*
 * Backs the call log ListView with the fragment's entries list, which is read live on each call.
 * Filling a row is left to the fragment's bindEntry, always with list index 0. A row view is
 * reused when the list offers one and inflated otherwise.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.uvp.R;

class CallLogAdapter extends BaseAdapter {
	
	final CallLogFragment fragment;
	
	CallLogAdapter(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reloaded.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			// attachToRoot is false because ListView attaches the row itself.
			view = fragment.inflater.inflate(R.layout.item_calllog, parent, false);
		}
		
		CallLogEntry entry = (CallLogEntry) getItem(position);
		// List index 0 selects the fragment's only list in getListViewFor.
		fragment.bindEntry(0, position, (LinearLayout)view, entry);

		return view;
	}

}
