/*
 * Runs the controller sign-in screen. A click on the sign-in button validates the two text fields,
 * turns controllerUrl into an HTTPS login URL and starts a SignInTask with the entered
 * credentials, while the eye icon toggles whether the password is shown. informStatusReceiver is
 * registered for INFORM_STATUS_CHANGED in onResume and unregistered in onPause, so the two calls
 * stay paired. Pressing back finishes the activity with RESULT_CANCELED.
 */
package com.alvavia.unifi.provision;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvavia.uvp.R;

public class ControllerSignInActivity extends Activity implements View.OnClickListener {

	static final String TAG = ControllerSignInActivity.class.getSimpleName();
	private EditText usernameField;
	private EditText passwordField;
	private boolean passwordVisible;
	private Button signInButton;
	String controllerUrl;

	/**
	 * Built once per activity and reused on every resume, so the instance that is unregistered is
	 * the same one that was registered.
	 */
	BroadcastReceiver informStatusReceiver = new InformUrlReceiver(this);

	public static void showErrorDialog(Activity activity, String errorString) {
		showDialog(activity, activity.getString(R.string.sign_in_error_dialog_title), errorString,
				   null);
	}

	public static void showDialog(Activity activity, String title, String errorString,
								  DialogInterface.OnClickListener onClickListener) {

		// Posting through runOnUiThread lets callers on any thread show the dialog, since dialogs
		// must be built on the UI thread.
		activity.runOnUiThread(new AlertDialogRunnable(activity, title, errorString, onClickListener));
	}

	protected void togglePasswordVisibility(EditText editText) {
		// setInputType can move the cursor, so the selection is saved here and restored
		// afterwards.
		int selStart = editText.getSelectionStart();
		int selEnd = editText.getSelectionEnd();
		passwordVisible = !passwordVisible;
		int baseFlags = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Both branches keep the password variation; in the visible branch 0x80 | 0x90 gives 0x90,
		// the visible-password variation.
		editText.setInputType(passwordVisible ? (baseFlags | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
				: (baseFlags | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		editText.setSelection(selStart, selEnd);
	}

	protected void signIn(String apiUrl, ControllerAccount credentials) {

		Log.d(TAG, "controllerSignIn url:" + apiUrl);

		new SignInTask(this, credentials).execute(apiUrl);
	}

	protected boolean validateInput() {


		boolean valid = false;

		// The username is checked first, so only the first failing field's error is shown and
		// false is returned.
		if (!InputValidator.isValidUsername(usernameField.getText())) {
			showErrorDialog(this, getString(R.string.sign_in_error_invalid_username));
		} else if (!InputValidator.isValidAlphanumeric(passwordField.getText())) {
			showErrorDialog(this, getString(R.string.sign_in_error_invalid_password));
		} else {
			valid = true;
		}

		return valid;
	}

	protected ControllerAccount buildCredentials() {

		return new ControllerAccount(usernameField.getText().toString(), passwordField.getText()
				.toString());
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.sign_in_show_password:
			togglePasswordVisibility(passwordField);
			break;

		case R.id.sign_in_button:

			if (validateInput()) {

				// derive the controller's HTTPS login endpoint from its inform URL
				String loginUrl = controllerUrl.replace(":9080/inform", ":9443").replace("http", "https") + "/api/login";
				ControllerAccount credentials = buildCredentials();
				signIn(loginUrl, credentials);
			}
			break;
		}
	}

	///MARK: controller lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_controller_sign_in);

		usernameField = (EditText) findViewById(R.id.sign_in_username);
		passwordField = (EditText) findViewById(R.id.sign_in_password);
		ImageView imageView = (ImageView) findViewById(R.id.sign_in_show_password);
		imageView.setOnClickListener(this);
		passwordVisible = false;

		signInButton = (Button) findViewById(R.id.sign_in_button);

		signInButton.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(informStatusReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ubnt.intent.action.INFORM_STATUS_CHANGED");
		registerReceiver(informStatusReceiver, filter);

		// Called after registerReceiver, so any status broadcast it causes reaches this activity's
		// receiver.
		InformService.broadcastInformStatus(this);
	}
}
