package com.alvavia.unifi.phone;

import android.media.AudioManager;

/**
 * Audio focus listener tied to the main activity; the activity reference is stored, but the
 * callback body does nothing with it.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final MainActivity mainActivity;

    AudioFocusListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus changes are ignored.
    }
}
