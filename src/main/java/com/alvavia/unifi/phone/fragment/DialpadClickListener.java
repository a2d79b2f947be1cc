/*
 * Routes dialpad clicks by view id to DialpadFragment. Digit keys play a DTMF tone and then feed
 * the matching key event into the digits edit box, delete sends a delete key, and tapping the
 * digits box shows its cursor. A short press on pound types nothing; instead it dials the entered
 * digits through the call bar listener.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.alvavia.unifi.phone.widget.CallBar;
import com.alvavia.uvp.R;

class DialpadClickListener implements View.OnClickListener {
	final DialpadFragment dialpadFragment;

	DialpadClickListener(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The cursor is shown only when there are digits, so an empty box keeps it hidden.
		case R.id.text_dial_digits:
			if (!dialpadFragment.isDigitsEmpty()) {
				dialpadFragment.digitsEditText.setCursorVisible(true);
			}
			break;
		case R.id.button_dialpad_delete:
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_DEL);
			break;
		// Each digit key passes its own value as the tone, matching the ToneGenerator DTMF
		// constants 0 to 9.
		case R.id.button_dial_key_1:
			dialpadFragment.playDtmfTone(1);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_1);
			break;
		case R.id.button_dial_key_2:
			dialpadFragment.playDtmfTone(2);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_2);
			break;
		case R.id.button_dial_key_3:
			dialpadFragment.playDtmfTone(3);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_3);
			break;
		case R.id.button_dial_key_4:
			dialpadFragment.playDtmfTone(4);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_4);
			break;
		case R.id.button_dial_key_5:
			dialpadFragment.playDtmfTone(5);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_5);
			break;
		case R.id.button_dial_key_6:
			dialpadFragment.playDtmfTone(6);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_6);
			break;
		case R.id.button_dial_key_7:
			dialpadFragment.playDtmfTone(7);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_7);
			break;
		case R.id.button_dial_key_8:
			dialpadFragment.playDtmfTone(8);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_8);
			break;
		case R.id.button_dial_key_9:
			dialpadFragment.playDtmfTone(9);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_9);
			break;
		// Star uses tone 10, the ToneGenerator DTMF constant for the star key.
		case R.id.button_dial_key_star:
			dialpadFragment.playDtmfTone(10);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_STAR);
			break;
		case R.id.button_dial_key_0:
			dialpadFragment.playDtmfTone(0);
			dialpadFragment.sendKeyPress(KeyEvent.KEYCODE_0);
			break;
		// A short pound press acts as a call bar call button press when digits are entered and
		// does nothing on an empty box; the pound character is typed by a long press.
		case R.id.button_dial_key_pound:
			if (dialpadFragment.digits.toString().length() > 0) {
				dialpadFragment.callBarListener.onButtonClick(CallBar.BUTTON_CALL);
			}
			break;
		default:
			break;
		}
	}
}
