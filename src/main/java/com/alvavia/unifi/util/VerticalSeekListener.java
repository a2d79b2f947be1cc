/*
 * Same volume mapping as SeekListener, attached when VolumeControl uses the vertical seek bar.
 * Progress is divided by the owner's scale and written to the Bluetooth SCO stream if a headset is
 * connected, else to the voice-call stream. Tracking-touch events are ignored.
 */
package com.alvavia.unifi.util;

import android.media.AudioManager;
import android.widget.SeekBar;

class VerticalSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final VolumeControl  owner;


    VerticalSeekListener(VolumeControl owningClass)
    {
        owner = owningClass;
    }



    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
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
