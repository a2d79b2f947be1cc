/*
 * Handles back on the in-call screen one layer at a time. The call info text is closed first, and
 * only when that is already gone is the DTMF keypad closed.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallBackClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    InCallBackClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (View.GONE != fragment.callInfoText.getVisibility()) {
            fragment.callInfoText.setVisibility(View.GONE);
            // After the info text is hidden, the highlight strip and action bar are refreshed so
            // that they match.
            fragment.callService.updateHighlightStripVisibility();
            fragment.callService.updateActionBar();
        } else if (View.GONE != fragment.dtmfKeypad.getVisibility()) {
            // The keypad button is unchecked before updateKeypadState runs, keeping the toggle and
            // keypad in step.
            fragment.keypadButton.setChecked(false);
            fragment.updateKeypadState(false, true);
        }
    }
}
