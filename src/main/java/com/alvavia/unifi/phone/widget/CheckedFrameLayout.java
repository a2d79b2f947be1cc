package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A list row that a ListView can check; the child set by setCheckableViewResId shows the state
 * (checked when it is Checkable, else activated).
 */
public class CheckedFrameLayout extends FrameLayout implements Checkable {

    int checkableViewResId = View.NO_ID;
    boolean checked;

    public CheckedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckableViewResId(int id) {
        checkableViewResId = id;
        // Reapplies the stored state so the child just named shows it.
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // With NO_ID or no matching child nothing is found, and only the flag is kept until an id
        // is set.
        View view = findViewById(checkableViewResId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view != null) {
            view.setActivated(checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
