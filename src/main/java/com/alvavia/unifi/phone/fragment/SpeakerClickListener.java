/*
 * Toggles the keypad button and shows or hides the keypad to match, passing true as the second
 * argument.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class SpeakerClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    SpeakerClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The button is flipped first, so updateKeypadState gets the new state.
        fragment.keypadButton.setChecked(!fragment.keypadButton.isChecked());
        fragment.updateKeypadState(fragment.keypadButton.isChecked(), true);
    }
}
