/*
 * Shows a custom toast after a call ends, with its text and length chosen from an end code; a code
 * of 0 shows nothing.
 */
package com.alvavia.unifi.phone;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.unifi.phone.fragment.SmartDialpadFragment;
import com.alvavia.unifi.util.SipResponses;
import com.alvavia.uvp.R;

@SuppressLint("InflateParams")
class CallEndToastRunnable implements Runnable {

    final MainActivity mainActivity;

    int code;

    public CallEndToastRunnable(MainActivity activity, int code) {
        this.mainActivity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        if (this.code != 0) {
            final String text;
            final int duration;

            // 200 gives the short toast; 1000 and every other nonzero code give the long one.
            if (200 == this.code) {
                text = this.mainActivity.getString(R.string.toast_call_ended);
                duration = Toast.LENGTH_SHORT;
            } else if (1000 == this.code) {
                text = this.mainActivity.getString(R.string.toast_cannot_make_call);
                duration = Toast.LENGTH_LONG;
            } else {
                // The regex removes each '#' followed by exactly three digits and a ':' from the
                // description, so "#123:Text" becomes "Text". A description without such a marker
                // passes through unchanged.
                text = SipResponses.getShortDescription(this.mainActivity, this.code).replaceAll(
                        "#\\d{3}+:", "");
                duration = Toast.LENGTH_LONG;
            }

            // For a 486 on dialpad page 3, that page plays its dial tone again after 4000 ms.
            if (486 == this.code
                    && this.mainActivity.getNewCallFragment().getCurrentPage() == 3) {
                ((SmartDialpadFragment) this.mainActivity.getNewCallFragment().getCurrentFragment())
                        .scheduleDialTone(4000);
            }

            // Creating a Toast needs a thread with a Looper, so run() must execute on such a
            // thread, for example the main thread.
            Toast toast = new Toast(this.mainActivity);
            // Because the layout is inflated with a null parent, its root layout params are not
            // applied; the toast then hosts the layout as its own view.
            FrameLayout layout = (FrameLayout) this.mainActivity.layoutInflater.inflate(
                    R.layout.toast_call_disconnected, null);

            ((TextView) layout.findViewById(R.id.text_toast_message)).setText(text);

            toast.setView(layout);
            toast.setDuration(duration);
            toast.show();
        }
    }
}
