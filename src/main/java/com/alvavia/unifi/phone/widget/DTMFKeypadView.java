package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * The in-call twelve-key pad: each key plays its DTMF tone locally (between start and stop) and
 * is reported to the listener with its KeyEvent key code; the keys pressed show above the pad
 * until reset.
 */
public class DTMFKeypadView extends LinearLayout implements View.OnClickListener {

    /**
     * Three keys per row in this order: 123, 456, 789, *0#. The length must stay a multiple of
     * three, or the inner loop reads past the end.
     */
    static final String KEYS = "123456789*0#";

    ValueChangeListener listener;
    ToneGenerator toneGenerator;
    final TextView digits;

    public DTMFKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        digits = new TextView(context, null, 0, R.style.DtmfDigits);
        addView(digits);
        for (int i = 0; i < KEYS.length(); i += 3) {
            LinearLayout row = new LinearLayout(context);
            for (int j = i; j < i + 3; j++) {
                TextView key = new TextView(context, null, 0, R.style.DtmfKey);
                key.setText(KEYS.substring(j, j + 1));
                key.setOnClickListener(this);
                row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A key's label is its single character.
        char key = ((TextView) v).getText().charAt(0);
        digits.append(String.valueOf(key));
        if (toneGenerator != null) {
            // ToneGenerator numbers TONE_DTMF_0..9 as the digits, then * and #.
            int tone = key == '*' ? ToneGenerator.TONE_DTMF_S : key == '#' ? ToneGenerator.TONE_DTMF_P : key - '0';
            // Each press plays a 150 ms tone.
            toneGenerator.startTone(tone, 150);
        }
        if (listener != null) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so '7' gives KEYCODE_0 + 7, which is
            // KEYCODE_7.
            listener.onValueChanged(key == '*' ? KeyEvent.KEYCODE_STAR
                    : key == '#' ? KeyEvent.KEYCODE_POUND : KeyEvent.KEYCODE_0 + key - '0');
        }
    }

    /** Clears the keys shown for the last call. */
    public void reset() {
        digits.setText("");
    }

    public void start() {
        try {
            // The volume is 80 on ToneGenerator's 0 to 100 scale. If the generator cannot be
            // built, the pad still works without tones.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
        } catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    /**
     * Calling this again, or without start, does nothing.
     */
    public void stop() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
