package com.alvavia.unifi.phone.dragdrop;

/**
 * Interface definition for an accessor to get a row indicating a row at a specified position.
 */
public interface RowLocator {
    /**
     * Takes screen coordinates; may return null when no row is there.
     */
    DragSortRowView findRowAt(int x, int y);
}
