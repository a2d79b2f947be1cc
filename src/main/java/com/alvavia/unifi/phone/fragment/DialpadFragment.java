/*
 * Dialpad screen of the new call area: it wires the key grid, keeps a copy of the typed number
 * with formatting removed, plays DTMF key tones and a dial tone, and shows a searched contacts
 * count beside the number. Key views feed key events into digitsEditText, whose text watchers
 * rewrite digits after each change, and the helper listener classes read and write this fragment's
 * package-private fields directly. The dial tone is started through delayed DialpadHandler
 * messages that play only while mOnShowing is set and the handset is off hook. The tone generator
 * is created in onResume and released in onPause, so tones stay silent outside that span.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.res.Resources;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.widget.CallBar;
import com.alvavia.unifi.phone.widget.CallBarListener;
import com.alvavia.uvp.R;

public class DialpadFragment extends BaseCallFragment implements TextWatcher {
	final static String TAG = "UVP-DialpadFragment";

	/**
	 * Typed number with formatting removed, kept in step with the edit box by afterTextChanged;
	 * other classes check its length to decide whether there is anything to dial.
	 */
	final StringBuilder digits = new StringBuilder();
	/**
	 * Set from the hosting MainActivity in onCreateView.
	 */
	CallController callController;

	View searchedContactsSeparator;
	TextView searchedContactsNumber;
	LinearLayout searchedContactsLayout;
	/**
	 * Left margins in pixels for the digits box, used by updateSearchedContacts:
	 * searchedContactsWidth while the contact count is shown, digitsLeftMargin while it is hidden.
	 */
	int searchedContactsWidth;
	int digitsLeftMargin;
	/**
	 * String copy of digits after the last text change; it stays null until the first change, and
	 * updateSearchedContacts treats null like empty.
	 */
	String digitsText;
	ViewGroup rootView;
	EditText digitsEditText;
	CallBar callBar;
	/**
	 * Last number sent from the call bar, recalled when a call bar button is pressed with no
	 * digits entered.
	 */
	String savedNumber = "";

	/**
	 * Null after releaseToneGenerator or when creation failed, and every use here checks for null
	 * first.
	 */
	ToneGenerator toneGenerator;
	final Handler handler = new DialpadHandler(this);
	/**
	 * True while the dialpad is the visible page; the handler and the runnable check it before
	 * starting the dial tone.
	 */
	boolean mOnShowing;

	/**
	 * Message code for a delayed dial tone start, followed by the default delay in milliseconds
	 * before that start.
	 */
	final static int MESSAGE_DIAL_TONE_PLAY = 1000;
	final static int DIAL_TONE_PLAY_TIMER_INTERVAL = 200;
	final Runnable startDialToneRunnable = new DialToneRunnable(this);
	final View.OnClickListener keyClickListener = new DialpadClickListener(this);
	final View.OnLongClickListener keyLongClickListener = new DialpadLongClickListener(
			this);
	final View.OnClickListener callToggleListener = new CallToggleClickListener(
			this);
	final View.OnClickListener actionClickListener = new ActionClickListener2(this);
	final View.OnClickListener searchResultsClickListener = new SearchResultsClickListener(
			this);
	/**
	 * Receives call bar buttons; the pound key and onHandsetOffhook also call it directly to dial
	 * the typed digits.
	 */
	CallBarListener callBarListener = new CallBarHandler(this);

	int getLayoutResId() {
		return R.layout.fragment_dialpad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The hosting activity must be a MainActivity, or this cast throws.
		callController = ((MainActivity) getActivity()).getFunctionProvider();

		searchedContactsWidth = getActivity().getResources().getDimensionPixelSize(
				R.dimen.dialpad_searched_contacts_width);
		digitsLeftMargin = getActivity().getResources().getDimensionPixelSize(
				R.dimen.dialpad_digits_left_margin);

		ViewGroup root = (ViewGroup) inflater.inflate(getLayoutResId(),
				container, false);

		searchedContactsLayout = (LinearLayout) root
				.findViewById(R.id.layout_searched_contacts);
		searchedContactsNumber = (TextView) searchedContactsLayout
				.findViewById(R.id.text_searched_contacts_number);
		searchedContactsSeparator = root
				.findViewById(R.id.separator_searched_contacts);

		digitsEditText = (EditText) root.findViewById(R.id.text_dial_digits);

		callBar = (CallBar) root.findViewById(R.id.call_bar);
		callBar.init();
		callBar.setListener(callBarListener);

		// Every key has system click sounds turned off, which leaves playDtmfTone as the only
		// audible key feedback. Key 0, pound, delete and the digits box also get long-click
		// handlers.
		root.findViewById(R.id.button_dial_key_0).setOnLongClickListener(
				keyLongClickListener);
		root.findViewById(R.id.button_dial_key_0).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_0).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_1).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_1).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_2).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_2).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_3).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_3).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_4).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_4).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_5).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_5).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_6).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_6).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_7).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_7).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_8).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_8).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_9).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_9).setSoundEffectsEnabled(false);
		root.findViewById(R.id.button_dial_key_star).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_star).setSoundEffectsEnabled(
				false);
		root.findViewById(R.id.button_dial_key_pound).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dial_key_pound).setSoundEffectsEnabled(
				false);
		root.findViewById(R.id.button_dial_key_pound).setOnLongClickListener(
				keyLongClickListener);

		rootView = root;
		setupKeyLabels(root);

		root.findViewById(R.id.button_dialpad_delete).setSoundEffectsEnabled(
				false);
		root.findViewById(R.id.button_dialpad_delete).setOnClickListener(
				keyClickListener);
		root.findViewById(R.id.button_dialpad_delete).setOnLongClickListener(
				keyLongClickListener);

		// The searched contacts count starts hidden until updateSearchedContacts receives a
		// nonzero count while digits are entered.
		searchedContactsLayout.setVisibility(View.GONE);
		searchedContactsSeparator.setVisibility(View.GONE);
		searchedContactsLayout.setOnClickListener(searchResultsClickListener);

		digitsEditText.setOnClickListener(keyClickListener);
		digitsEditText.setOnLongClickListener(keyLongClickListener);
		// Two watchers run on each edit: this fragment strips formatting into digits, and the
		// platform formatter rewrites the box text. Its rewrite fires afterTextChanged again, so
		// digits ends up matching the final text.
		digitsEditText.addTextChangedListener(this);
		digitsEditText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		return root;
	}

	/**
	 * Fills each key's number and letters labels from string resources. The three arrays are
	 * parallel, so entry i of keys takes its labels from entry i of number_texts and letter_texts.
	 * A key added here needs entries in all three arrays at the same index. Each key view must
	 * contain both label views, or setText fails on null.
	 */
	private void setupKeyLabels(ViewGroup root) {
		int[] keys = new int[] { R.id.button_dial_key_0,
				R.id.button_dial_key_1, R.id.button_dial_key_2,
				R.id.button_dial_key_3, R.id.button_dial_key_4,
				R.id.button_dial_key_5, R.id.button_dial_key_6,
				R.id.button_dial_key_7, R.id.button_dial_key_8,
				R.id.button_dial_key_9, R.id.button_dial_key_star,
				R.id.button_dial_key_pound };
		int[] number_texts = new int[] { R.string.dialpad_0_number,
				R.string.dialpad_1_number, R.string.dialpad_2_number,
				R.string.dialpad_3_number, R.string.dialpad_4_number,
				R.string.dialpad_5_number, R.string.dialpad_6_number,
				R.string.dialpad_7_number, R.string.dialpad_8_number,
				R.string.dialpad_9_number, R.string.dialpad_star_number,
				R.string.dialpad_pound_number };
		int[] letter_texts = new int[] { R.string.dialpad_0_letters,
				R.string.dialpad_1_letters, R.string.dialpad_2_letters,
				R.string.dialpad_3_letters, R.string.dialpad_4_letters,
				R.string.dialpad_5_letters, R.string.dialpad_6_letters,
				R.string.dialpad_7_letters, R.string.dialpad_8_letters,
				R.string.dialpad_9_letters, R.string.dialpad_star_letters,
				R.string.dialpad_pound_letters };

		Resources resources = getActivity().getResources();

		for (int i = 0; i < keys.length; i++) {
			RelativeLayout key = (RelativeLayout) root.findViewById(keys[i]);

			TextView numberTextView = (TextView) key
					.findViewById(R.id.dialpad_key_number);
			TextView lettersTextView = (TextView) key
					.findViewById(R.id.dialpad_key_letters);

			String number_text = resources.getString(number_texts[i]);
			String letter_text = resources.getString(letter_texts[i]);

			numberTextView.setText(number_text);
			lettersTextView.setText(letter_text);
		}
	}

	boolean isDigitsEmpty() {
		return digits.length() == 0;
	}

	/**
	 * Clearing the edit box also fires afterTextChanged, which again sets digits to empty.
	 */
	void clearDigits() {
		digits.setLength(0);
		digitsEditText.getText().clear();
	}

	/**
	 * Sends a key-down to the edit box so it inserts or deletes at the cursor like a hardware key,
	 * after which the text watchers update digits.
	 */
	void sendKeyPress(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		digitsEditText.onKeyDown(keyCode, event);

		// Hide the cursor when it sits at the end of the digits.
		final int length = digitsEditText.length();
		// A cursor placed in the middle of the number stays visible, so further keys edit at that
		// spot.
		if (length == digitsEditText.getSelectionStart()
				&& length == digitsEditText.getSelectionEnd()) {
			digitsEditText.setCursorVisible(false);
		}
	}

	void playDtmfTone(int tone) {
		if (toneGenerator != null) {
			// Plays the given ToneGenerator tone for 150 ms; digits use their own values, star
			// uses 10 and pound uses 11.
			toneGenerator.startTone(tone, 150);
		}
	}

	void onSearchResultsClick() {
	}

	@Override
	public boolean isTabSelectable() {
		// Selecting the dialpad tab stops any ringtone and always allows the selection.
		callController.stopRingtone();
		return true;
	}

	/**
	 * setText runs afterTextChanged, which derives digits again from the box text, and the caret
	 * then moves to the end.
	 */
	public void setDigits(String text) {
		digits.setLength(0);
		digits.append(text);
		digitsEditText.setText(digits);
		digitsEditText.setSelection(digitsEditText.getText().length());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(TAG, "onHiddenChanged(" + hidden + ") with mOnShowing="
				+ mOnShowing);
		// Hiding stops the tone and cancels any pending start. Showing again queues a start 200 ms
		// later unless one is already queued, and the mOnShowing check keeps a repeated show from
		// queuing again.
		if (hidden) {
			mOnShowing = false;
			stopDialTone();
		} else if (!mOnShowing) {
			mOnShowing = true;
			if (!handler.hasMessages(DialpadFragment.MESSAGE_DIAL_TONE_PLAY)) {
				handler.sendMessageDelayed(
						handler.obtainMessage(MESSAGE_DIAL_TONE_PLAY),
						DIAL_TONE_PLAY_TIMER_INTERVAL);
			}
		}
	}

	private String stripNonDialChars(String number) {
		// Keeps only digits, star, plus and pound, so formatter punctuation is dropped: "(555)
		// 123-4567" becomes "5551234567".
		return number.replaceAll("[^0-9*+#]+", "");
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable editable) {
		digits.setLength(0);
		digits.append(stripNonDialChars(editable.toString()));
		digitsText = digits.toString();
		if (isDigitsEmpty()) {
			digitsEditText.setCursorVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume()");

		// DTMF tones stay enabled when the setting cannot be read.
		boolean dtmfOn = true;
		try {
			// Only the value 1 of this system setting enables dialing tones.
			dtmfOn = 1 == Settings.System.getInt(getActivity()
					.getContentResolver(),
					Settings.System.DTMF_TONE_WHEN_DIALING);
		} catch (Exception e) {

		}

		// Must run before the check below, since mOnShowing decides whether the dial tone is
		// scheduled.
		checkDialpadShowing();
		if (dtmfOn) {
			// With dialing tones off, no generator is created here, so key presses and the dial
			// tone stay silent after the last onPause release.
			initToneGenerator();
			// No current call (the usual case outside a transfer) counts as idle, like state 0.
			boolean idle = true;
			// A RemoteException leaves idle true, so the dial tone is still scheduled.
			try {
				ISipCallInfo call = callController.getTransferCall();
				idle = call == null || call.getState() == 0;
			} catch (RemoteException e) {
			}
			if (mOnShowing && idle) {
				if (!handler.hasMessages(DialpadFragment.MESSAGE_DIAL_TONE_PLAY)) {
					handler.sendMessageDelayed(
							handler.obtainMessage(MESSAGE_DIAL_TONE_PLAY),
							DIAL_TONE_PLAY_TIMER_INTERVAL);
				}
			}
		}
		// Refreshes the call bar selection mode each time the dialpad resumes.
		onActionHidden();

		// Existing digits keep the caret at their end with the cursor hidden.
		if (!isDigitsEmpty()) {
			digitsEditText.setSelection(digitsEditText.getText().length());
			digitsEditText.setCursorVisible(false);
		}
	}

	/**
	 * Sets mOnShowing only when the parent is a NewCallFragment whose current page is a
	 * DialpadFragment; it never clears the flag.
	 */
	void checkDialpadShowing() {
		android.support.v4.app.Fragment tab = getParentFragment();
		if (tab instanceof NewCallFragment) {
			android.support.v4.app.Fragment current = ((NewCallFragment) tab)
					.getCurrentFragment();
			if (current instanceof DialpadFragment) {
				mOnShowing = true;
			}
		}
	}

	/**
	 * Updates the call bar selection mode from the current call state.
	 */
	@Override
	public void onActionHidden() {
		CallTransferMode callState = callController.getCallMode();
		callBar.setSelectionMode(callState);
	}

	/**
	 * Initialize the tone generator that will be used for playing the standard
	 * telephony dialpad tones.
	 */
	void initToneGenerator() {
		try {
			// When isCapriBoard is true the DTMF stream volume is 80 instead of 100, on
			// ToneGenerator's 0 to 100 scale.
			if (callController.isCapriBoard()) {
				toneGenerator = new ToneGenerator(
						AudioManager.STREAM_DTMF, 80);
			} else {
				toneGenerator = new ToneGenerator(
						AudioManager.STREAM_DTMF, 100);
			}
		} catch (RuntimeException e) {
			// A construction failure is only logged, and tones then stay silent while
			// toneGenerator is null.
			Log.d(TAG, "initToneGenerator RuntimeException:" + e);
		}
	}

	/**
	 * Release the tone generator.
	 */
	void releaseToneGenerator() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	/**
	 * Shows the count and its separator only when digits are entered and count is nonzero, and
	 * moves the digits box to make room. For count 3 with digits "12", the count reads "3" and the
	 * left margin becomes searchedContactsWidth. For count 0 both are hidden and the margin
	 * returns to digitsLeftMargin. The count text is updated even while hidden.
	 */
	public void updateSearchedContacts(int count) {
		boolean hide = digitsText == null || digitsText.length() == 0
				|| count == 0;
		int flag = hide ? View.GONE : View.VISIBLE;
		searchedContactsLayout.setVisibility(flag);
		searchedContactsSeparator.setVisibility(flag);

		searchedContactsNumber.setText(String.valueOf(count));

		// Update the digits text view margin.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) digitsEditText
				.getLayoutParams();
		lp.leftMargin = hide ? digitsLeftMargin : searchedContactsWidth;
		digitsEditText.setLayoutParams(lp);
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause()");
		// The generator is released on every pause, and onResume creates a new one.
		releaseToneGenerator();
		digitsEditText.clearFocus();
		super.onPause();
	}

	/**
	 * Also cancels any queued start, so a pending message cannot restart the tone after it was
	 * stopped.
	 */
	public void stopDialTone() {
		if (toneGenerator != null) {
			Log.d(TAG, "stopDtmfTone");
			toneGenerator.stopTone();
		}
		handler.removeMessages(MESSAGE_DIAL_TONE_PLAY);
	}

	/**
	 * The log line always queries the audio manager, but the tone plays only when a generator
	 * exists.
	 */
	public void startDialTone() {
		Log.d(TAG, "startDialTone mToneGenerator:" + toneGenerator
				+ ", isSpeakerphoneOn:"
				+ callController.getAudioManager().isSpeakerphoneOn());
		if (toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_SUP_DIAL);
		}
	}

	/**
	 * Lifting the handset with digits entered dials them as a call bar call press. With no digits,
	 * it starts the dial tone at once if the dialpad is showing.
	 */
	public void onHandsetOffhook() {
		Log.d(TAG, "onHandsetOffhook mDigits length:"
				+ digits.toString().length());
		if (digits.toString().length() > 0) {
			callBarListener.onButtonClick(CallBar.BUTTON_CALL);
		} else {
			if (!callController.isHandsetOnHook() && mOnShowing) {
				startDialTone();
			}
		}
	}

	/**
	 * Restarts the wait for the dial tone: it stops the current tone and any queued start, then
	 * queues a start after millis milliseconds, such as 200 to match
	 * DIAL_TONE_PLAY_TIMER_INTERVAL.
	 */
	public void scheduleDialTone(int millis) {
		stopDialTone();
		handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_DIAL_TONE_PLAY),
				millis);
	}

}
