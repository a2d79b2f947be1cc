package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alvavia.uvp.R;

/**
 * A row of dots, one per page, the current page's dot bright.
 */
public class PageIndicator extends View {

    int pageCount;
    int currentPage;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A current outside 0 to count - 1 leaves every dot dim.
     */
    public void setPageState(int count, int current) {
        pageCount = count;
        currentPage = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot sits in a square cell the view's height wide, the row centred.
        float cell = getHeight();
        // For example, width 300, height 20 and 5 pages give left (300 - 100) / 2 = 100. Dot i is
        // centred at 110 + 20i with radius 5, and a negative left clips the outer dots.
        float left = (getWidth() - cell * pageCount) / 2;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(getResources().getColor(i == currentPage
                    ? R.color.page_indicator_current : R.color.page_indicator_other));
            canvas.drawCircle(left + cell * i + cell / 2, cell / 2, cell / 4, paint);
        }
    }
}
