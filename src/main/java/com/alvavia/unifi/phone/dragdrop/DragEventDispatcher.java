/*
 * Fans drag events out to registered listeners, converting view-local coordinates to screen
 * coordinates and asking the RowLocator which row lies under a point. Moves report the row under
 * the pointer, possibly null, to every listener. A drop reaches listeners only when a row is found
 * there. A finished drag can first reset all listeners before reporting its final position.
 */
package com.alvavia.unifi.phone.dragdrop;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DragEventDispatcher {

    private final List listeners;

    private final RowLocator rowLocator;

    /**
     * Shared between calls; each dispatchDragLocation overwrites it with the source view's screen
     * origin.
     */
    private final int[] screenLocation = new int[2];

    public DragEventDispatcher(RowLocator rowLocator) {
        this.listeners = new ArrayList();
        this.rowLocator = rowLocator;
    }

    public void dispatchDragFinished(int x, int y, boolean reset) {
        int i;
        // With reset, every listener receives onDragReset before any receives onDragMoved.
        if (reset) {
            for (i = 0; i < this.listeners.size(); i++) {
                ((DragEventListener) this.listeners.get(i)).onDragReset();
            }
        }
        for (i = 0; i < this.listeners.size(); i++) {
            ((DragEventListener) this.listeners.get(i)).onDragMoved(x, y);
        }
    }

    public void dispatchDragLocation(View source, int x, int y) {
        source.getLocationOnScreen(this.screenLocation);
        // A touch at (10, 20) in a view whose screen origin is (100, 300) becomes (110, 320).
        int globalX = x + this.screenLocation[0];
        int globalY = y + this.screenLocation[1];
        DragSortRowView row = this.rowLocator.findRowAt(globalX, globalY);
        for (int i = 0; i < this.listeners.size(); i++) {
            ((DragEventListener) this.listeners.get(i)).onRowDragged(globalX, globalY, row);
        }
    }

    public void addListener(DragEventListener listener) {
        // A repeated registration is ignored, so each listener is called once per event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Expects coordinates already in screen terms, unlike dispatchDragLocation; returns true only
     * when a row was found at the point.
     */
    public boolean dispatchDrop(int globalX, int globalY) {
        boolean result = false;
        DragSortRowView row = this.rowLocator.findRowAt(globalX, globalY);
        if (row != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                ((DragEventListener) this.listeners.get(i)).onRowDropped(globalX, globalY, row);
            }
            result = true;
        }
        return result;
    }
}
