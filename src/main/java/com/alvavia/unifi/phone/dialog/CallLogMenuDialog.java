/*
 * Builds and shows a small menu for one call-log entry, with the number as a header above a list
 * of actions. createMenuDialog stores the entry, inflates the panel, wires up CallLogMenuAdapter
 * and CallLogMenuClickListener, and fills items. The adapter and the listener read entry, items
 * and adapter directly from this object.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class CallLogMenuDialog extends BaseDialog
{
	ListView menuList;
	TextView numberView;

	/**
	 * Set by createMenuDialog and read by the click listener when an action runs.
	 */
	CallLogEntry entry;

	/**
	 * Raw list of CallLogMenuItem values, cleared and rebuilt on each refresh.
	 */
	ArrayList items = new ArrayList();
	BaseAdapter adapter;

	public CallLogMenuDialog(Context context, CallController phoneManager) {
		super(context, phoneManager);
	}

	/**
	 * Always offers the edit-before-call item as type 0. The play item, type 1, is added only when
	 * the entry has a non-empty voicemailUri. Setting the adapter again makes the list redraw from
	 * the new items.
	 */
	private void refreshMenuItems() {
		items.clear();

		Context context = getContext();
		items.add(new CallLogMenuItem(0,
				context.getString(R.string.text_edit_number_before_call)));
		if (!TextUtils.isEmpty(entry.voicemailUri))
			items.add(new CallLogMenuItem(1,
					context.getString(R.string.text_play_recorded_call)));

		menuList.setAdapter(adapter);
	}

	@SuppressLint("InflateParams")
	public AlertDialog createMenuDialog(CallLogEntry entry)
	{
		this.entry = entry;
		// only entries of type 1 to 3 get a menu
		if (entry.type < 1
				|| entry.type > 3) {
			// Returns null without showing anything, for example for an entry of type 0 or 4.
			return null;
		}

		LinearLayout panel =
				(LinearLayout) inflater.inflate(R.layout.dialog_calllog_menu, null);
		numberView = (TextView) panel.findViewById(R.id.text_calllog_menu_number);
		menuList = (ListView) panel.findViewById(R.id.list_calllog_menu_list);
		adapter = new CallLogMenuAdapter(this);
		menuList.setOnItemClickListener(new CallLogMenuClickListener(this));

		numberView.setText(entry.number);

		// Must come after the adapter is assigned above, because refreshMenuItems installs that
		// adapter on menuList.
		refreshMenuItems();

		return showView(panel);
	}
}
