/*
 * The strip inflates its layout into itself and looks up both highlight views once, so each show
 * or hide call only switches one view between VISIBLE and GONE. The layout must contain both ids,
 * since the views are used without a null check.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.uvp.R;

/**
 * A strip that shows when do-not-disturb is on and when the phone is being located.
 */
public class HighlightStrip extends LinearLayout {

    CallController functionProvider;
    final View dndHighlight;
    final View locateHighlight;

    public HighlightStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root makes the layout's views children of the strip, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.highlight_strip, this);
        dndHighlight = findViewById(R.id.highlight_dnd);
        locateHighlight = findViewById(R.id.highlight_locate);
    }

    public void setFunctionProvider(CallController functionProvider) {
        this.functionProvider = functionProvider;
    }

    public void showDndHighlight() {
        dndHighlight.setVisibility(VISIBLE);
    }

    public void hideDndHighlight() {
        // GONE rather than INVISIBLE, so a hidden highlight takes no room in the strip.
        dndHighlight.setVisibility(GONE);
    }

    public void showLocateHighlight() {
        locateHighlight.setVisibility(VISIBLE);
    }

    public void hideLocateHighlight() {
        locateHighlight.setVisibility(GONE);
    }
}
