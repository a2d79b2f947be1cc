package com.alvavia.unifi.dashboard.a;

import android.content.Context;
import android.media.AudioManager;

/**
 * Shows the ringer volume panel; direction 0 leaves the volume as it is.
 */
public class VolumeClickTask implements Runnable {

    final Context context;

    public VolumeClickTask(final Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // FLAG_SHOW_UI is what makes the panel appear. This is the ring stream, not media.
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }
}
