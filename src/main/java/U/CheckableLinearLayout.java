/*
 * A LinearLayout that keeps a checked flag and exposes it as the state_checked drawable state, so
 * state-list backgrounds on the layout follow the flag.
 */
package U;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    boolean checked = false;

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CheckableLinearLayout(Context context)
    {
        super(context);
    }

    public boolean isChecked()
    {
        return checked;
    }

    private static final int[] CHECKED_STATE = new int[] {
            android.R.attr.state_checked };

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked
        // after the base states.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    public void setChecked(boolean checked)
    {
        // Only a real change refreshes the drawable state, which makes the view build its states
        // again through onCreateDrawableState.
        if (this.checked != checked)
        {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle()
    {
        setChecked(!checked);
    }
}
