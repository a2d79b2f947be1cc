/*
 * Shows a confirmation panel with OK and Cancel buttons. OK deletes call logs of type 0 through
 * CallLogManager and then closes the dialog; Cancel only closes it. show can be called again,
 * because it first closes any open dialog and inflates a fresh panel.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.uvp.R;

public class ClearCallLogDialog extends BaseDialog implements View.OnClickListener
{
	private static final String TAG = ClearCallLogDialog.class.getSimpleName();

	public ClearCallLogDialog(Context context, CallController op) {
		super(context, op);
	}

	TextView okButton, cancelButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_ok:
			CallLogManager.deleteCallLogsByType(getContext(), 0);
			// falls through to dismiss the dialog
		case R.id.button_cancel:
			dismissDialog();
			break;
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public AlertDialog show()
	{
		// Closes a dialog left open by an earlier show before building a new one.
		dismissDialog();

		LinearLayout panel =
				(LinearLayout) inflater.inflate(R.layout.dialog_clear_all_call_log_confirm, null);
		okButton = (TextView) panel.findViewById(R.id.button_ok);
		cancelButton = (TextView) panel.findViewById(R.id.button_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Uses zero padding; the third argument is false here, while the contact and QR dialogs
		// pass true.
		return showViewPadded(panel, 0, false);
	}
}
