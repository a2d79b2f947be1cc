/*
 * Binds an in-call volume widget to the call's audio stream. The constructor wires a listener for
 * the chosen style. refresh2 syncs the widget from the AudioManager: it picks the Bluetooth SCO
 * stream when a headset is connected, otherwise voice-call, and routes the hardware volume keys to
 * that stream. It then recomputes volumeScale and adjusts the seek bar's max and progress. The
 * listeners read volumeScale and callSession from this object to write changes back, so refresh2
 * must run before the user drags the bar.
 */
package com.alvavia.unifi.util;

import android.app.Activity;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.widget.VerticalSeekBar;
import com.alvavia.uvp.R;

public class VolumeControl
{
    /**
     * Fixed at SEEK_BAR, so only the horizontal seek-bar branches run.
     */
    static final VolumeStyle    style = VolumeStyle.SEEK_BAR;
    Activity                    activity;
    CallController              callSession;
    SeekBar                     seekBar                 = null;
    VerticalSeekBar             verticalSeekBar         = null;
    ImageView                   button                  = null;
    float                       volumeScale             = 0.0f;     // scale between volume level and seek bar progress


    public VolumeControl(Activity ac, CallController callSession, FrameLayout parent)
    {
        activity            = ac;
        this.callSession    = callSession;

        // The other two styles hide the view they do not use; SEEK_BAR leaves the button view's
        // visibility as the layout sets it.
        if ( VolumeStyle.SEEK_BAR == style )
        {
            seekBar = (SeekBar)parent.findViewById( R.id.id_volumeContrl_sb );
            seekBar.setOnSeekBarChangeListener( new SeekListener( this ) );
        }
        else if ( VolumeStyle.VERTICAL_SEEK_BAR == style )
        {
            verticalSeekBar = (VerticalSeekBar)parent.findViewById( R.id.id_volumeContrl_sb );
            ( parent.findViewById( R.id.id_volumeContrl_iv)).setVisibility( View.GONE );
            verticalSeekBar.setOnSeekBarChangeListener( new VerticalSeekListener( this ) );
        }
        else if ( VolumeStyle.BUTTON == style )
        {
            button = (ImageView)parent.findViewById( R.id.id_volumeContrl_iv );
            ( parent.findViewById( R.id.id_volumeContrl_sb)).setVisibility( View.GONE );
            button.setOnClickListener( new ButtonClickListener( this) );
        }
        else
        {
            Log.d( "InCallScreenVolumeControl", "Style " + style + " is not supported" );
        }
    }
    
    /**
     * Integer division happens before conversion to float: ratio(7, 100) is 14, not 14.28, and an
     * s of zero throws ArithmeticException.
     */
    private static float ratio( int s, int d )
    {
        return d / s;
    }

    private int toSeekMax( int volumeMax )
    {
        return (int)(volumeMax * volumeScale );
    }
    
    /**
     * Maps a volume level to seek progress despite the parameter name: level 3 at scale 20 gives
     * 60.
     */
    private int toVolumeLevel( int seekVal )
    {
        return (int)(seekVal * volumeScale );
    }



    public void refresh2()
    {
        if ( VolumeStyle.SEEK_BAR == style || VolumeStyle.VERTICAL_SEEK_BAR == style )
        {
            AudioManager  audioManager  = callSession.getAudioManager();

            int  volumeMax;
            int  volumeLevel;
            int  seekVal;
            
            if ( callSession.isBluetoothHeadsetConnected() )
            {
                activity.setVolumeControlStream( AudioManager.STREAM_BLUETOOTH_SCO );  

                volumeMax   = audioManager.getStreamMaxVolume( AudioManager.STREAM_BLUETOOTH_SCO );
                volumeScale = ratio( volumeMax, 100 );
                volumeLevel = audioManager.getStreamVolume( AudioManager.STREAM_BLUETOOTH_SCO );
                seekVal     = toVolumeLevel( volumeLevel );
            }
            else
            {
                activity.setVolumeControlStream( AudioManager.STREAM_VOICE_CALL );

                volumeMax   = audioManager.getStreamMaxVolume( AudioManager.STREAM_VOICE_CALL );
                volumeScale = ratio( volumeMax, 100 );
                volumeLevel = audioManager.getStreamVolume( AudioManager.STREAM_VOICE_CALL );
                seekVal     = toVolumeLevel( volumeLevel );
            }

            if ( VolumeStyle.SEEK_BAR == style )
            {
                int  seekMax = seekBar.getMax();
                int  trgMax  = toSeekMax( volumeMax );

                if ( seekMax != trgMax )
                {
                    seekBar.setMax( trgMax );
                }
                // Converting progress back to a level and updating only on a mismatch avoids
                // needless setProgress calls, which fire onProgressChanged and write the volume
                // back to the stream. Example: max 5 gives scale 20 and seek max 100; level 3
                // becomes progress 60, and 60 / 20 = 3 matches.
                if ((int)( seekBar.getProgress() / volumeScale) != volumeLevel )
                {
                    seekBar.setProgress( seekVal );
                }
            }
            else if ( VolumeStyle.VERTICAL_SEEK_BAR == style )
            {
                int  seekMax = seekBar.getMax();
                int  trgMax  = toSeekMax( volumeMax );

                if ( seekMax != trgMax )
                {
                    verticalSeekBar.setMax( trgMax );
                }
                if ((int)( verticalSeekBar.getProgress() / volumeScale) != volumeLevel )
                {
                    verticalSeekBar.setProgress( seekVal );
                    // Forces the vertical bar to redraw after the programmatic progress change.
                    verticalSeekBar.refreshProgress();
                    verticalSeekBar.invalidate();
                }
            }
            else
            {
                Log.d( "InCallScreenVolumeControl", "refresh(): style " + style + " is not supported" );
            }
        }
    }
}
