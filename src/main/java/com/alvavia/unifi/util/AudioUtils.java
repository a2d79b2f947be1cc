package com.alvavia.unifi.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

/**
 * Plays the ringtone on the ring stream, looping until stop(), and tells call audio modes apart.
 */
public class AudioUtils {
    final Context context;
    Uri ringtone = Settings.System.DEFAULT_RINGTONE_URI;
    MediaPlayer player;

    AudioUtils(Context context) {
        this.context = context;
    }

    public static AudioUtils create(Context context) {
        return new AudioUtils(context);
    }

    /** Takes effect on the next play(). */
    public void setRingtone(Uri uri) {
        ringtone = uri;
    }

    public void play() {
        // Any earlier player is released first, so two ringtones never play at once.
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, ringtone);
            // The stream type must be set before prepare(); it has no effect after.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.d("AudioUtils", "play() fail: " + e);
            // Releases the half-built player, so isPlaying() reads false after a failure.
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            // A released player cannot be reused; play() always builds a new one.
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public static boolean isCallMode(int mode) {
        // Both modes count, so a check holds for telephony and for voice-over-IP calls.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /** The audio mode of an active call: the SIP calls are voice over IP. */
    public static int getCallMode(Context context) {
        return AudioManager.MODE_IN_COMMUNICATION;
    }
}
