/*
 * Single-choice dialog listing every SIP profile the SIP manager reports. show reloads sipProfiles
 * on each call, wires up SipProfileAdapter and SipProfileSelectListener, and registers itself for
 * dismissal. A pick calls onProfileSelected and then dismisses the dialog, which leads to
 * onDismissed, so a selection fires both callbacks in that order.
 */
package com.alvavia.unifi.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.alvavia.sip.SipManager;
import com.alvavia.unifi.phone.CallController;

import java.util.ArrayList;

public class SipProfileDialog extends AlertDialog.Builder implements DialogInterface.OnDismissListener {

    AlertDialog dialog;
    ProfileSelectCallback listener;

    CallController phoneManager;
    BaseAdapter adapter = new SipProfileAdapter(this);
    /**
     * Null until show runs; the adapter reads it for every count and row.
     */
    ArrayList sipProfiles;
    LayoutInflater inflater;

    public SipProfileDialog(Context context, CallController phoneAgent, ProfileSelectCallback listener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.phoneManager = phoneAgent;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != listener) {
            listener.onDismissed();
        }
    }

    @Override
    public AlertDialog show() {
        SipManager phoneAgent = phoneManager.getSipManager();
        int count = phoneAgent.getProfileCount();
        sipProfiles = new ArrayList();
        for (int i = 0; i < count; ++i) {
            sipProfiles.add(phoneAgent.getProfileInfoAt(i));
        }
        // A checked index of -1 leaves no row preselected.
        setSingleChoiceItems(adapter, -1, new SipProfileSelectListener(this));
        dialog = super.show();
        dialog.setOnDismissListener(this);
        dialog.getWindow().addFlags(524288);
        return dialog;
    }
}
