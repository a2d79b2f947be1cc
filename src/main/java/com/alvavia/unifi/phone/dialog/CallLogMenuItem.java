package com.alvavia.unifi.phone.dialog;

/**
 * Plain pair of an action type code and the title shown for it in the call-log menu.
 */
class CallLogMenuItem
{
	int type;
	String title;

	public CallLogMenuItem(int type, String title) {
		this.type = type;
		this.title = title;
	}
}
