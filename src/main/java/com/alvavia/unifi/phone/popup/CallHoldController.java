/*
 * Offers an audio-route menu for a call (handset, speaker, Bluetooth) and switches the
 * AudioManager routing and mic level to match. showDevices stores the caller's dismiss callback,
 * builds a centered menu with an arrow and shows it through BasePopup. onItemSelected acts on the
 * item's position, and onDismiss relays to the stored callback.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.uvp.R;

public class CallHoldController extends BasePopup
{
    /**
     * Caller's callback from the last showDevices; null until then.
     */
    ActionCallback dismissListener;

    public CallHoldController(Context context, CallController app)
    {
        super(context, app);
        
    }

    @Override
    public void onDismiss()
    {
        if (dismissListener != null)
            dismissListener.onDismiss();
        super.onDismiss();
    }

    public void showDevices(View view, ActionCallback actionCallback)
    {
    	
        Resources res = context.getResources();
        
        // Alignment 2 centers the menu under the anchor and shows the arrow.
        ActionMenu menu = new ActionMenu(context, 1, 2);
        menu.addItem(new ActionItem(0, context.getString(R.string.audio_device_handset), res.getDrawable(R.drawable.ic_audio_device_handset)));
        menu.addItem(new ActionItem(1, context.getString(R.string.audio_device_speaker), res.getDrawable(R.drawable.ic_audio_device_speaker)));
        menu.addItem(new ActionItem(2, context.getString(R.string.audio_device_bluetooth), res.getDrawable(R.drawable.ic_audio_device_bluetooth)));
        
        dismissListener = actionCallback;
        show(view, menu);
    }

    @Override
    public void onItemSelected(ActionMenu actionmenu, int i, int j)
    {
        AudioManager audiomanager = app.getAudioManager();
        
        switch (i)
        {
        // Positions other than 0 to 2 are only logged.
        default:
            String s = "is not supported";
            Log.d("AudioDevicePopupBuilder", "mOnAudioDeviceClickListener.onClick() which=" + i + " " + s);
            return;

        // Handset: mic level 2.0, Bluetooth SCO turned off if on, speakerphone off.
        case 0:
            app.adjustMicTxLevel(2.0F);
            if (audiomanager.isBluetoothScoOn())
                audiomanager.setBluetoothScoOn(false);
            audiomanager.setSpeakerphoneOn(false);
            break;

		// Bluetooth: mic level 16.0 and SCO on; the speakerphone setting is left as it is.
		case 2:
			app.adjustMicTxLevel(16.0F);
			if (!audiomanager.isBluetoothScoOn()) {
				audiomanager.setBluetoothScoOn(true);
			}
			break;

        // Speaker: mic level 1.0, speakerphone on, then SCO off if it was on.
        case 1:
            app.adjustMicTxLevel(1.0F);
            audiomanager.setSpeakerphoneOn(true);
            if (audiomanager.isBluetoothScoOn())
                audiomanager.setBluetoothScoOn(false);
            break;
        }
    }
}
