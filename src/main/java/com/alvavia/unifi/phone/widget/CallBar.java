/*
 * Code passed to the listener and the button text are both set by setSelectionMode, in the same
 * branch, so they stay paired. init must run before taps are handled, since it registers the click
 * handler and applies the default mode.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.uvp.R;

/**
 * The dial button under a number: by the call transfer mode it places a call, a blind transfer,
 * an attended transfer or a conference call, and reports that button to its listener.
 */
public class CallBar extends TextView implements View.OnClickListener {

    /**
     * Codes passed to CallBarListener.onButtonClick, one for each branch of setSelectionMode.
     */
    public static final int BUTTON_CALL = 0;
    public static final int BUTTON_SET_TITLE = 1;
    public static final int BUTTON_CALL_WITH_TAG = 2;
    public static final int BUTTON_CALL_WITH_ALT_TAG = 3;

    CallBarListener listener;
    /**
     * Until setSelectionMode runs, a tap reports BUTTON_CALL.
     */
    int button = BUTTON_CALL;

    public CallBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setOnClickListener(this);
        setSelectionMode(CallTransferMode.DEFAULT);
    }

    public void setListener(CallBarListener listener) {
        this.listener = listener;
    }

    public void setSelectionMode(CallTransferMode mode) {
        if (CallTransferMode.BLIND_TRANSFER == mode) {
            button = BUTTON_SET_TITLE;
            setText(R.string.button_blind_transfer);
        } else if (CallTransferMode.ATTENDED_TRANSFER == mode) {
            button = BUTTON_CALL_WITH_TAG;
            setText(R.string.button_attended_transfer);
        } else if (CallTransferMode.CONFERENCE_ADD_CALL == mode) {
            button = BUTTON_CALL_WITH_ALT_TAG;
            setText(R.string.button_add_to_conference);
        } else {
            button = BUTTON_CALL;
            setText(R.string.button_call);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is dropped.
        if (listener != null) {
            listener.onButtonClick(button);
        }
    }
}
