package com.alvavia.unifi.phone.widget;

import android.content.ContentUris;
import android.content.Context;
import android.widget.BaseAdapter;

import com.alvavia.unifi.phone.dragdrop.ContactEntry;
import com.alvavia.unifi.phone.dragdrop.DragEventListener;
import com.alvavia.unifi.phone.dragdrop.DragSortRowView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over ContactEntry items that a DragSortListView can reorder. While a row is dragged,
 * ContactEntry.EMPTY holds its place and moves to the row under the finger; on drop the entry
 * takes that place and every item's position is saved as its pinned value.
 */
public abstract class ItemListAdapter extends BaseAdapter implements DragEventListener {

    protected final Context context;
    protected final DragSortCallback callback;
    /**
     * Every item must be a ContactEntry, or the casts below throw ClassCastException.
     */
    protected final List items = new ArrayList();

    /** The entry being dragged, null when no drag is going on. */
    ContactEntry draggedEntry;
    int draggedIndex;
    int gapIndex;

    public ItemListAdapter(Context context, DragSortCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The id is the last segment of the item's row URI, so it is unique within one table.
     */
    @Override
    public long getItemId(int position) {
        // parseId throws NumberFormatException when the last segment is not a number.
        return ContentUris.parseId(((ContactEntry) items.get(position)).getContactUri());
    }

    public boolean isItemPosition(int position) {
        return position >= 0 && position < items.size();
    }

    public boolean isAnimatable(int position) {
        return isItemPosition(position);
    }

    /** Drag start: the row's entry leaves its place to the placeholder. */
    @Override
    public void onRowDropped(int x, int y, DragSortRowView row) {
        // An entry not found in the list (index -1) starts no drag.
        int index = items.indexOf(row.getContactEntry());
        if (isItemPosition(index)) {
            draggedEntry = (ContactEntry) items.get(index);
            draggedIndex = index;
            // gapIndex points at the entry itself, so moveGap removes it and puts EMPTY at the
            // same place.
            gapIndex = index;
            moveGap(index);
        }
    }

    /** Drag over a row: the placeholder moves there. */
    @Override
    public void onRowDragged(int x, int y, DragSortRowView row) {
        if (draggedEntry != null && row != null) {
            int index = items.indexOf(row.getContactEntry());
            // Hovering over the gap's own row does nothing.
            if (index != gapIndex && isItemPosition(index)) {
                moveGap(index);
            }
        }
    }

    void moveGap(int index) {
        // refreshFromStart runs before the list changes, and animateItems runs after it.
        callback.refreshFromStart();
        // Removing before adding shifts the rows between toward the old gap. For example, A B C D
        // with B dragged and D hovered becomes A C D then A C D EMPTY.
        items.remove(gapIndex);
        gapIndex = index;
        items.add(gapIndex, ContactEntry.EMPTY);
        // The placeholder takes the dragged entry's id, so the row animates as the same item.
        ContactEntry.EMPTY.contactId = ContentUris.parseId(draggedEntry.getContactUri());
        notifyDataSetChanged();
        callback.animateItems();
    }

    /** Drag end: the entry takes the placeholder's place, and a new order is saved. */
    @Override
    public void onDragMoved(int x, int y) {
        if (draggedEntry == null) {
            return;
        }
        // set replaces the placeholder, so the size is back to the item count.
        items.set(gapIndex, draggedEntry);
        draggedEntry = null;
        // Pinned values are written only when the order changed. Each item's value becomes its
        // index, with one synchronous ContentResolver update per item on the caller's thread.
        if (gapIndex != draggedIndex) {
            for (int i = 0; i < items.size(); i++) {
                ContactEntry entry = (ContactEntry) items.get(i);
                context.getContentResolver().update(entry.getContactUri(), entry.makePinnedValues(i), null, null);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onDragReset() {
    }
}
