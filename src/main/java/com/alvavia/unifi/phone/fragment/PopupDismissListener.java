/*
 * Unchecks the keypad button when the popup closes, so the toggle matches the hidden popup.
 */
package com.alvavia.unifi.phone.fragment;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener
{
    final InCallScreenFragment fragment;

    PopupDismissListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss()
    {
        fragment.keypadButton.setChecked(false);
    }
}
