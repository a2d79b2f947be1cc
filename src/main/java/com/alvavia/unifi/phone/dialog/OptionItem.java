package com.alvavia.unifi.phone.dialog;

import android.graphics.drawable.Drawable;

/**
 * Plain holder of an action type code, its title and its icon for CallLogInfoDialog's option list.
 */
class OptionItem
{
	int type;
	String title;
	Drawable icon;

	public OptionItem(int type, String title, Drawable icon) {
		this.type = type;
		this.title = title;
		this.icon = icon;
	}
}
