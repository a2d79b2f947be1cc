/*
 * Shows a long custom toast reporting a failed transfer, with the code formatted into the
 * toast_transfer_failed string.
 */
package com.alvavia.unifi.phone;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.uvp.R;

@SuppressLint("InflateParams")
class TransferFailedToastRunnable implements Runnable {

    final MainActivity mainActivity;

    int code;

    public TransferFailedToastRunnable(MainActivity activity, int code) {
        this.mainActivity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        // The code is passed to String.format as an Integer, so the resource must use a specifier
        // that accepts an integer, such as %d or %s; otherwise the format call throws.
        final String text = String.format(this.mainActivity.getString(R.string.toast_transfer_failed),
                this.code);
        final Toast toast = new Toast(this.mainActivity);
        // It reuses the call-disconnected layout, so this toast looks the same as the call-end
        // toast.
        final FrameLayout layout = (FrameLayout) this.mainActivity.layoutInflater.inflate(
                R.layout.toast_call_disconnected, null);

        ((TextView) layout.findViewById(R.id.text_toast_message)).setText(text);

        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
