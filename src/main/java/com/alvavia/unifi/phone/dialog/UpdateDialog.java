/*
 * Shows either an update-not-found notice or an offer to update the system or the app, as a
 * system-alert window. A null updateInfo selects the notice. Otherwise system picks the title and
 * message, and OK starts the update through InformClickListener.
 */
package com.alvavia.unifi.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.alvavia.uvp.R;

public class UpdateDialog extends AlertDialog.Builder {

    AlertDialog dialog;
    String version;
    String address;
    String updateInfo;
    boolean system;

    public UpdateDialog(Context context, String version, String address, String updateInfo, boolean system) {
        super(context);
        this.version = version;
        this.address = address;
        this.updateInfo = updateInfo;
        this.system = system;
    }

    public static void showUpdateNotFound(Context context) {
        // updateInfo is null here, so show takes the not-found branch, which has no buttons.
        new UpdateDialog(context, null, null, null, true).show();
    }

    public static void showUpdateAvailable(final Context context, String version, String address, String updateInfo, boolean system) {
        new UpdateDialog(context, version, address, updateInfo, system).show();
    }

    @Override
    public AlertDialog show() {
        if (null == updateInfo) {
            setTitle(R.string.dialog_title_update_not_found);
            setMessage(R.string.dialog_message_update_not_found);
        } else {
            if (system) {
                setTitle(R.string.dialog_title_system_update_available);
                // The version is inserted into the localized message with String.format.
                setMessage(String.format(getContext().getString(R.string.dialog_message_system_update_available), version));
            } else {
                setTitle(R.string.dialog_title_app_update_available);
                setMessage(String.format(getContext().getString(R.string.dialog_message_app_update_available), version));
            }
            setPositiveButton(android.R.string.ok, new InformClickListener(this));
            setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
        }

        // The window type has to be changed between create and show, because it takes effect only
        // before the window is added.
        dialog = super.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        return dialog;
    }
}
