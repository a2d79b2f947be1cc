/*
 * Callbacks DragEventDispatcher invokes on each registered listener; the row given to onRowDragged
 * may be null.
 */
package com.alvavia.unifi.phone.dragdrop;

public interface DragEventListener {
    void onDragReset();

    void onDragMoved(int x, int y);

    void onRowDragged(int x, int y, DragSortRowView row);

    void onRowDropped(int x, int y, DragSortRowView row);
}
