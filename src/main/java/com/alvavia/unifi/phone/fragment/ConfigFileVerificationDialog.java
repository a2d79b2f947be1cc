/*
 * Shows a dialog asking for the provisioning server's username and password. The positive button's
 * listener reads the two text fields at click time, so onCreateDialog must find them before any
 * click. The negative button has no listener and only closes the dialog. Context and call host
 * come from the two-argument constructor, or from the activity when the fragment was recreated
 * without them.
 */
package com.alvavia.unifi.phone.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.uvp.R;

public class ConfigFileVerificationDialog extends DialogFragment {

    DialogInterface.OnClickListener positiveClickListener;
    EditText usernameField;
    EditText passwordField;

    Context context;
    CallController phoneHost;

    {
        positiveClickListener = new ConfigFileVerificationClickListener(this);
    }

    public ConfigFileVerificationDialog(Context context, CallController phoneHost) {

        this.context = context;
        this.phoneHost = phoneHost;
    }

    /**
     * No-argument constructor used by the framework when it recreates the fragment.
     */
    public ConfigFileVerificationDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A dialog the framework recreated takes its context and host from the activity.
        if (context == null) {
            context = getActivity();
            // The hosting activity must be a MainActivity, or this cast throws.
            phoneHost = ((MainActivity) getActivity()).getFunctionProvider();
        }

        // use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get the layout inflater
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // With a null root, the layout gets its parent when the builder sets it as the dialog's
        // view.
        View dialogLayout = layoutInflater.inflate(R.layout.fragment_dialog_config_file_verification, null);

        usernameField = (EditText) dialogLayout.findViewById(R.id.id_txt_username);
        passwordField = (EditText) dialogLayout.findViewById(R.id.id_txt_password);

        builder.setTitle(R.string.dialog_conf_title);
        builder.setView(dialogLayout);
        builder.setPositiveButton(R.string.dialog_conf_ok, positiveClickListener);
        builder.setNegativeButton(R.string.dialog_conf_cancel, null);

        return builder.create();
    }
}
