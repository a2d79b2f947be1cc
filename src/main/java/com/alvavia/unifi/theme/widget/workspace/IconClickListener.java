package com.alvavia.unifi.theme.widget.workspace;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * A click on an icon calls its extension, when it has one.
 */
class IconClickListener implements View.OnClickListener {

	final IconWidget widget;

	IconClickListener(IconWidget widget) {
		this.widget = widget;
	}

	@Override
	public void onClick(View v) {
		// An icon without an extension does nothing; otherwise the extension is called as a sip:
		// URI, and ACTION_CALL needs the CALL_PHONE permission.
		if (!TextUtils.isEmpty(widget.extension)) {
			widget.getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("sip", widget.extension, null)));
		}
	}
}
