package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.popup.BlfInfoController;
import com.alvavia.uvp.R;

/**
 * Names the call types the call log shows; a tap opens the filter menu.
 */
public class CallLogFilterBar extends TextView implements View.OnClickListener {

    /** Titles by call log filter type: 0 all, 1 received, 2 dialed, 3 missed. */
    static final int[] TITLES = { R.string.action_mainmenu_all, R.string.action_mainmenu_received,
            R.string.action_mainmenu_dialed, R.string.action_mainmenu_missed };

    BlfInfoController filterMenu;

    public CallLogFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeTitle(0);
        setOnClickListener(this);
    }

    public void setFunctionProvider(CallController functionProvider) {
        // Each call builds a new menu controller.
        filterMenu = new BlfInfoController(getContext(), functionProvider);
    }

    /**
     * type must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setTypeTitle(int type) {
        setText(TITLES[type]);
    }

    /** Whether the filter menu is open. */
    public void setMenuShown(boolean shown) {
        setSelected(shown);
    }

    @Override
    public void onClick(View v) {
        // The bar stays selected until setMenuShown(false) is called.
        setMenuShown(true);
        // filterMenu is null until setFunctionProvider has run, so that must come before the first
        // tap.
        filterMenu.showFilters(this);
    }
}
