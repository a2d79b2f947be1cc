/*
 * The stock SeekBar runs on swapped axes. Measure and size callbacks get width and height
 * exchanged, drawing is rotated a quarter turn, and touches set progress straight from the
 * vertical position.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out a horizontal track as long as this view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // A bar measured as 300 by 40 by the superclass is reported as 40 wide and 300 tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // The -90 degree turn points the track upward. The translate by minus the height brings it
        // back into view, with its start at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            // Progress grows upward: with max 100 and height 200, a touch at y 50 gives 100 - 25 =
            // 75. setProgress clamps touches past either end.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
            refreshProgress();
            break;
        }
        return true;
    }

    /** Lays the thumb out again for the current progress. */
    public void refreshProgress() {
        // Goes through onSizeChanged so the axes are swapped as on a real resize.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
