/*
 * Builder base for custom-layout dialogs that keeps at most one shown instance. showViewPadded
 * closes any earlier dialog before showing the new one and registers itself as that dialog's
 * dismiss listener.
 */
package com.alvavia.unifi.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.util.DialogUtil;

public class BaseDialog extends AlertDialog.Builder implements DialogInterface.OnDismissListener {

    AlertDialog dialog;

    /**
     * Created with the constructing thread's Looper, so the dialog must be built on a thread that
     * has one, normally the main thread.
     */
    Handler handler = new Handler();
    CallController phoneManager;
    LayoutInflater inflater;

    public BaseDialog(Context context, CallController phoneAgent) {
        super(context);
        inflater = LayoutInflater.from(context);
        phoneManager = phoneAgent;
    }

    public AlertDialog showView(ViewGroup view) {
        return showViewPadded(view, 0, true);
    }

    public AlertDialog showViewPadded(ViewGroup view, int padding, boolean cancelable) {
        setView(view);
        // Closing the old instance here means repeated show calls replace the dialog instead of
        // stacking copies.
        dismissDialog();
        dialog = super.show();
        dialog.setOnDismissListener(this);
        // Padding is applied only left and right; showView passes 0, which removes horizontal
        // padding from the decor view.
        dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        dialog.setCancelable(cancelable);

        DialogUtil.clearDialogBackground(dialog);

        return dialog;
    }

    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
