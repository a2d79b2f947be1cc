package com.alvavia.unifi.theme.widget.workspace;

import android.view.View;

/**
 * A click on the editor's icon picks a new one.
 */
class IconPickListener implements View.OnClickListener {

	final IconWidget widget;

	IconPickListener(IconWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		widget.pickIcon(widget.fragment);
	}
}
