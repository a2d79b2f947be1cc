/*
 * Sets the ring stream volume from the incoming-call screen's seek bar.
 */
package com.alvavia.unifi.phone.fragment;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final IncomingCallFragment fragment;

    VolumeSeekBarListener(IncomingCallFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only changes made by the user are applied, so moving the bar from code does not write
        // the volume back.
        if (fromUser) {
            // The progress is used directly as the volume index, so the bar's range must match the
            // ring stream's range. Flags 0 show no system volume UI.
            fragment.callController.getAudioManager().setStreamVolume(
                    AudioManager.STREAM_RING,
                    progress, /* flags */0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
