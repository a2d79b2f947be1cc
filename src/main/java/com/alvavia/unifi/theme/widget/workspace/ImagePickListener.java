package com.alvavia.unifi.theme.widget.workspace;

import android.view.View;

/**
 * A click on the editor's image picks a new one.
 */
class ImagePickListener implements View.OnClickListener {

	final ImageWidget widget;

	ImagePickListener(ImageWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		widget.pickImage(widget.fragment);
	}
}
