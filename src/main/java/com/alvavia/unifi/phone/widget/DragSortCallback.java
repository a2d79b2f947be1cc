package com.alvavia.unifi.phone.widget;

/**
 * Lets an ItemListAdapter's owner animate rows around a change of the items: refreshFromStart
 * before the change, animateItems after it with the ids of rows that are new.
 */
public interface DragSortCallback {
    void refreshFromStart();

    /**
     * The ids are getItemId values and may be none.
     */
    void animateItems(long... ids);
}
