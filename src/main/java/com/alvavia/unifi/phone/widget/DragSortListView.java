/*
 * The list turns the framework's drag events into calls on its DragEventDispatcher and also
 * listens to that dispatcher. From those callbacks it draws the dragged row into a bitmap, shows
 * it in the overlay and moves the overlay vertically with the finger. The location array is
 * scratch space shared by every method that asks for a screen position.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvavia.unifi.phone.dragdrop.DragEventDispatcher;
import com.alvavia.unifi.phone.dragdrop.DragEventListener;
import com.alvavia.unifi.phone.dragdrop.DragSortRowView;
import com.alvavia.unifi.phone.dragdrop.RowLocator;

/**
 * A list whose DragSortRowView rows are reordered by a long-press drag. It feeds the drag events
 * to its DragEventDispatcher, and moves a picture of the dragged row in the shadow overlay.
 */
public class DragSortListView extends ListView implements RowLocator, DragEventListener {

    /** The local state DragSortRowView gives the drags it starts. */
    static final String DRAG_STATE = "PHONE_FAVORITE_TILE";

    final DragEventDispatcher dragDropController = new DragEventDispatcher(this);
    ImageView dragShadowOverlay;
    /**
     * Each use reads this buffer right after filling it with getLocationOnScreen.
     */
    final int[] location = new int[2];
    /** The touch point's offset from the dragged row's top. */
    int touchOffsetY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragDropController.addListener(this);
    }

    public DragEventDispatcher getDragDropController() {
        return dragDropController;
    }

    public void setDragShadowOverlay(ImageView overlay) {
        dragShadowOverlay = overlay;
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_STARTED:
            // Returning false to ACTION_DRAG_STARTED tells the framework to send this view no more
            // events for that drag.
            if (!DRAG_STATE.equals(event.getLocalState())) {
                return false;
            }
            getLocationOnScreen(location);
            // The start point is made screen-relative: a touch at (40, 120) in a list whose screen
            // origin is (0, 200) is sent as (40, 320). This matches findRowAt, which tests rows by
            // their screen bounds.
            return dragDropController.dispatchDrop(x + location[0], y + location[1]);
        case DragEvent.ACTION_DRAG_LOCATION:
            // Later locations are passed in view coordinates, unlike the start point.
            dragDropController.dispatchDragLocation(this, x, y);
            break;
        case DragEvent.ACTION_DRAG_ENDED:
            dragDropController.dispatchDragFinished(x, y, false);
            break;
        }
        return true;
    }

    @Override
    public DragSortRowView findRowAt(int x, int y) {
        // Only attached children are checked, so a point outside them, or on a child that is not a
        // DragSortRowView, gives null.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getLocationOnScreen(location);
            // Bounds are half-open, so a point on a row's bottom edge belongs to the row below.
            if (child instanceof DragSortRowView && x >= location[0] && x < location[0] + child.getWidth()
                    && y >= location[1] && y < location[1] + child.getHeight()) {
                return (DragSortRowView) child;
            }
        }
        return null;
    }

    /** Drag start: the overlay shows the row where it is. */
    @Override
    public void onRowDropped(int x, int y, DragSortRowView row) {
        // Without an overlay, or with a row not yet laid out, no shadow is made.
        // Bitmap.createBitmap rejects a zero size.
        if (dragShadowOverlay == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        row.getLocationOnScreen(location);
        // Keeps the finger at the same height in the picture as in the row. A touch at screen y
        // 340 on a row whose top is at 300 gives an offset of 40.
        touchOffsetY = y - location[1];
        dragShadowOverlay.setImageBitmap(bitmap);
        dragShadowOverlay.setVisibility(View.VISIBLE);
        // Places the overlay at once, before any move arrives.
        onRowDragged(x, y, row);
    }

    @Override
    public void onRowDragged(int x, int y, DragSortRowView row) {
        if (dragShadowOverlay != null) {
            ((View) dragShadowOverlay.getParent()).getLocationOnScreen(location);
            // setY is relative to the overlay's parent, so the screen y is converted. A finger at
            // 500 with offset 40 and the parent's top at 100 puts the overlay's top at 360.
            dragShadowOverlay.setY(y - touchOffsetY - location[1]);
        }
    }

    /** Drag end: the overlay goes. */
    @Override
    public void onDragMoved(int x, int y) {
        if (dragShadowOverlay != null) {
            dragShadowOverlay.setVisibility(View.GONE);
            // Clears the picture so the overlay no longer holds the row's bitmap.
            dragShadowOverlay.setImageBitmap(null);
        }
    }

    @Override
    public void onDragReset() {
    }
}
