/*
 * A row view bound to a ContactEntry. After inflation it installs a click listener and a
 * long-press listener. The long-press listener starts a platform drag unless the DragLockChecker
 * set through setListener reports a lock. Binding the EMPTY sentinel keeps the row's space but
 * makes it invisible.
 */
package com.alvavia.unifi.phone.dragdrop;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row view that starts a drag on long press so rows can be reordered.
 */
public class DragSortRowView extends FrameLayout {

    private static final String TAG = DragSortRowView.class.getSimpleName();

    /** The empty clip data. */
    static final ClipData EMPTY_CLIP_DATA = ClipData.newPlainText("", "");

    private String name;

    private ContactEntry contactEntry;

    /**
     * Package-visible so DragStartListener can read it; while null, dragging is never locked.
     */
    DragLockChecker listener;

    public DragSortRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected OnClickListener createClickListener() {
        return new RowClickListener(this);
    }

    public void bind(ContactEntry contact) {
        // Reset first so binding null leaves name null; visibility changes only for a non-null
        // contact, so a null bind keeps the previous visibility.
        name = null;
        if (null != contact) {
            name = contact.name;
            if (ContactEntry.EMPTY == contact) {
                this.setVisibility(View.INVISIBLE);
            } else {
                this.setVisibility(View.VISIBLE);
            }
        }
        contactEntry = contact;
    }

    public ContactEntry getContactEntry() {
        return contactEntry;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once inflation completes; subclasses can change click behaviour by overriding
        // createClickListener.
        setOnClickListener(createClickListener());
        setOnLongClickListener(new DragStartListener(this));
    }

    public void setListener(DragLockChecker listener) {
        this.listener = listener;
    }
}
