/*
 * Adapts the owning CallLogMenuDialog's items list to a ListView, showing each CallLogMenuItem's
 * title in one row layout. It reads the list from the owner on every call.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavia.uvp.R;

class CallLogMenuAdapter extends BaseAdapter
{
	final CallLogMenuDialog owner;

	CallLogMenuAdapter(CallLogMenuDialog op) {
		this.owner = op;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return owner.items == null ? 0 : owner.items.size();
	}

	@Override
	public Object getItem(int i) {
		// A null list or an out-of-range position yields null instead of throwing.
		return (owner.items == null || i < 0 || i >= owner.items.size())
			? null : owner.items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int i, View view, ViewGroup root)
	{
		// A recycled view is reused; otherwise a new row is inflated, sized by root but not
		// attached to it.
		if (view == null || owner.items == null) {
			view = owner.inflater.inflate(R.layout.item_dialog_calllog_menu,
					root, false);
		}

		CallLogMenuItem item = (CallLogMenuItem) getItem(i);

		TextView titleView = (TextView) view.findViewById(R.id.text_calllog_menu_item_title);

		titleView.setText(item.title);

		return view;
	}
}
