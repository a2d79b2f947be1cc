/*
 * Feeds CallLogInfoDialog's options list to its option ListView, showing each OptionItem's icon
 * and title in one row layout. The list is read from the dialog on every call, so rebuilding it
 * and refreshing the list view is enough to update the rows.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavia.uvp.R;

class OptionAdapter extends BaseAdapter
{
	final CallLogInfoDialog owner;

	OptionAdapter(CallLogInfoDialog op) {
		this.owner = op;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return owner.options == null ? 0 : owner.options.size();
	}

	@Override
	public Object getItem(int i) {
		// Positions outside the list return null.
		return (owner.options == null || i < 0 || i >= owner.options.size())
			? null : owner.options.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int i, View view, ViewGroup root)
	{
		// Reuses a recycled row; otherwise a new row is inflated, sized by root but not attached
		// to it.
		if (view == null || owner.options == null) {
			view = owner.inflater.inflate(R.layout.item_dialog_calllog_info_option,
					root, false);
		}

		OptionItem item = (OptionItem) getItem(i);

		ImageView iconView = (ImageView) view.findViewById(R.id.image_calllog_info_option_icon);
		TextView titleView = (TextView) view.findViewById(R.id.text_calllog_info_option_title);

		iconView.setImageDrawable(item.icon);
		titleView.setText(item.title);

		return view;
	}
}
