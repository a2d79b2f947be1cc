/*
 * Long-press actions for the dialpad: 0 types a plus sign, pound plays its tone and types pound,
 * delete clears the whole number, and the digits box shows its cursor.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.alvavia.uvp.R;

class DialpadLongClickListener implements View.OnLongClickListener {
	final DialpadFragment dialpadFragment;

	DialpadLongClickListener(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public boolean onLongClick(View v) {
		boolean handled = true;
		switch (v.getId()) {
		case R.id.text_dial_digits:
			// Input box: show the cursor
			dialpadFragment.digitsEditText.setCursorVisible(true);
			// Returning false lets the edit box run its own long-press handling as well.
			handled = false;
			break;
		case R.id.button_dial_key_0:
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_PLUS);
			break;
		case R.id.button_dial_key_pound:
			// Tone 11 is the ToneGenerator DTMF constant for the pound key.
			dialpadFragment.playDtmfTone(11);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_POUND);
			break;
		case R.id.button_dialpad_delete:
			dialpadFragment.clearDigits();
			// The delete key's pressed state is cleared by hand after the number is cleared.
			v.setPressed(false);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}
