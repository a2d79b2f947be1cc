/*
 * A dialog whose title and single positive button both use theme_reset; the dialog is itself the
 * button's listener, so a press calls the workspace's resetTheme.
 */
package com.alvavia.unifi.theme.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvavia.uvp.R;

/**
 * The workspace's settings: resetting to the saved theme.
 */
class WorkspaceDialog extends AlertDialog implements DialogInterface.OnClickListener {

	final Workspace workspace;

	WorkspaceDialog(Workspace workspace, Context context) {
		super(context);
		this.workspace = workspace;
		setTitle(R.string.theme_reset);
		setButton(BUTTON_POSITIVE, context.getText(R.string.theme_reset), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		workspace.resetTheme();
	}
}
