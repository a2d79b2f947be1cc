/*
 * Keeps the activity's callWaitDisabledFlag in line with Bluetooth SCO audio and hides the in-call
 * speaker button while that flag is set.
 */
package com.alvavia.unifi.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

class BluetoothScoReceiver extends BroadcastReceiver {

    final MainActivity mainActivity;

    BluetoothScoReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // -1 is the fallback when the extra is absent, and it never equals
        // SCO_AUDIO_STATE_CONNECTED. Such an intent therefore counts as not connected unless the
        // audio manager reports SCO on.
        int audioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);

        Log.d("UVP-MainActivity","mBluetoothScoBroadcastReceiver() audioState " + audioState +
                        " isBluetoothScoOn() " + this.mainActivity.audioManager.isBluetoothScoOn());

        // The audio manager's current state takes priority over the broadcast. If it reports SCO
        // on, the flag is set whatever audioState says.
        if (this.mainActivity.audioManager.isBluetoothScoOn() == true) {
            this.mainActivity.callWaitDisabledFlag = true;
        } else {
            this.mainActivity.callWaitDisabledFlag = (AudioManager.SCO_AUDIO_STATE_CONNECTED == audioState);
        }
        // This runs on both paths, so the button always mirrors the flag just computed.
        this.mainActivity.getInCallFragment().setSpeakerButtonHidden(this.mainActivity.callWaitDisabledFlag);
    }
}
