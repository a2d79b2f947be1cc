/*
 * Builds an alert dialog with one text field for a call-forwarding URI, filled with the URI passed
 * in, and an OK button handled by CallForwardClickListener. That listener reads callController,
 * currentUri and uriInput from this fragment. onCreateDialog must run before OK can be pressed,
 * because it creates uriInput and, after recreation, fills callController.
 */
package com.alvavia.unifi.phone.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.uvp.R;

public class CallForwardDialogFragment extends DialogFragment {

	private Context context;
	CallController callController;
	String currentUri;
	EditText uriInput;
	/**
	 * Created together with the fragment, so at click time it sees whatever uriInput holds.
	 */
	OnClickListener positiveListener = new CallForwardClickListener(this);

	/**
	 * This constructor is used when the framework recreates the dialog. context and currentUri
	 * then stay null, so the field starts empty.
	 */
	public CallForwardDialogFragment(){
	}
	
	public CallForwardDialogFragment(Context context,
			CallController controller,
			String currentUri){
		this.context = context;
		this.callController = controller;
		this.currentUri = currentUri;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A dialog the framework recreated takes its controller from the activity.
		if(callController == null){ callController = ((MainActivity) getActivity()).getFunctionProvider(); }
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The view is inflated without a parent, because the AlertDialog hosts it.
		View view = inflater.inflate(R.layout.fragment_dialog_call_forward, null);
		
		uriInput = (EditText) view.findViewById(R.id.id_txt_forward_uri);
		if(currentUri != null){ uriInput.setText(currentUri); }
		
		builder.setTitle(R.string.dialog_call_forward_title);
		builder.setView(view);
		builder.setPositiveButton(R.string.dialog_conf_ok, positiveListener);
		// A null listener makes Cancel only dismiss the dialog.
		builder.setNegativeButton(R.string.dialog_conf_cancel, null);
		return builder.create();
	}

}
