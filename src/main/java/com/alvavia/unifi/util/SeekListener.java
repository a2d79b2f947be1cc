/*
 * Writes seek-bar moves to the call volume. It uses the Bluetooth SCO stream when a headset is
 * connected and the voice-call stream otherwise.
 */
package com.alvavia.unifi.util;

import android.media.AudioManager;
import android.widget.SeekBar;

class SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final VolumeControl              owner;

    SeekListener(VolumeControl owningClass)
    {
        owner = owningClass;
    }


    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        // Reverses VolumeControl's scaling: with a scale of 14, progress 98 gives level 7.
        // refresh2 must have set the scale first.
        int volume = (int)( progress / owner.volumeScale );

        if ( owner.callSession.isBluetoothHeadsetConnected() )
        {
            owner.callSession.getAudioManager().setStreamVolume( AudioManager.STREAM_BLUETOOTH_SCO, volume, 0 );
        }
        else
        {
            owner.callSession.getAudioManager().setStreamVolume( AudioManager.STREAM_VOICE_CALL, volume, 0 );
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
