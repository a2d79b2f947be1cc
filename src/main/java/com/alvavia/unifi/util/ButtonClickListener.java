/*
 * Click handler for the volume-button style. Each tap asks the call session's AudioManager to show
 * the system volume panel for the voice-call stream; direction 0 leaves the level unchanged.
 */
package com.alvavia.unifi.util;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

class ButtonClickListener implements View.OnClickListener
{
    final VolumeControl              owner;

    ButtonClickListener( VolumeControl owningClass)
    {
        owner = owningClass;
    }


    @Override
    public void onClick( View v )
    {
        Log.d("InCallScreenVolumeControl", "send volume control" );
        owner.callSession.getAudioManager().adjustStreamVolume( AudioManager.STREAM_VOICE_CALL, 0, AudioManager.FLAG_SHOW_UI );
    }
}
