/*
 * Toggles microphone mute for the current call. On unmute, it sets a microphone transmit level
 * chosen from the current audio route.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class InCallRecordClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    InCallRecordClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.muteButton.setChecked(!fragment.muteButton.isChecked());
        // The SIP mute state is set from the checkbox after it is flipped, so the two stay equal.
        fragment.callService.getSipManager().setMute(fragment.currentCallId, fragment.muteButton.isChecked());
        // On unmute, reapply the gain for the current audio mode
        if (!fragment.muteButton.isChecked()) {
            if (fragment.answering) {
                // The checks run in order: answering gives 16.0; otherwise no Bluetooth headset
                // gives 2.0, and a connected one gives 1.0.
                fragment.callService.adjustMicTxLevel(16.0f);
            } else if (!fragment.callService.isBluetoothHeadsetConnected()) {
                fragment.callService.adjustMicTxLevel(2.0f);
            } else {
                fragment.callService.adjustMicTxLevel(1.0f);
            }
        }
        // The mute icon is updated last, from the final checkbox state.
        fragment.setMuteSelected(fragment.muteButton.isChecked());
    }
}
