/*
 * Builds and shows a one-button alert dialog for the stored activity when run. The dialog uses the
 * stored title and message, and the positive button calls the stored listener. All inputs are
 * captured at construction and read only when run() executes.
 */
package com.alvavia.unifi.provision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDialogRunnable implements Runnable {
    final Activity activity;
    final String title;
    final String message;
    final DialogInterface.OnClickListener listener;

    AlertDialogRunnable(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
        alertDialog.setTitle((CharSequence)this.title);
        alertDialog.setMessage((CharSequence)this.message).setPositiveButton(17039370, (DialogInterface.OnClickListener)this.listener);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
}
