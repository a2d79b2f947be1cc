package com.alvavia.unifi.phone.dragdrop;

import android.view.View;

/**
 * Listens for long clicks on a row and starts dragging it.
 */
class DragStartListener implements View.OnLongClickListener {
    final DragSortRowView row;

    /**
     * @param row the row this listener is attached to.
     */
    DragStartListener(DragSortRowView row) {
        this.row = row;
    }

    /** {@inheritDoc} */
    public boolean onLongClick(View view) {
        // With no lock checker set, dragging is always allowed.
        if (this.row.listener == null || !this.row.listener.isDragLocked()) {
            ((DragSortRowView) view).startDrag(DragSortRowView.EMPTY_CLIP_DATA, new View.DragShadowBuilder(), "PHONE_FAVORITE_TILE", 0);
        }
        // Consumes the long press even when the drag is locked, so no click follows.
        return true;
    }
}
