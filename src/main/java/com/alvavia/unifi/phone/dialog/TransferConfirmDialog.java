/*
 * Non-cancelable prompt to confirm or decline an attended transfer for a call index.
 * showTransferConfirm inflates the confirm layout and gives each button a listener that holds the
 * index, and for confirm the call info, itself rather than reading them from this dialog later.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.uvp.R;

public class TransferConfirmDialog extends BaseDialog {

    TextView confirmButton;
    TextView declineButton;

    /**
     * Set to -1 by every dismissDialog call.
     */
    int callIndex;

    public TransferConfirmDialog(Context context, CallController phoneManager) {
        super(context, phoneManager);
    }

    public int getCallIndex() {
        return callIndex;
    }

    @SuppressLint("InflateParams")
    public AlertDialog showTransferConfirm(int callIndex, ISipCallInfo account) {
        // Closing first resets callIndex, so the new index has to be written afterwards.
        dismissDialog();

        this.callIndex = callIndex;

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_attended_transfer_confirm, null);
        confirmButton = (TextView) layout.findViewById(R.id.button_confirm_transfer);
        declineButton = (TextView) layout.findViewById(R.id.button_decline_transfer);

        confirmButton.setOnClickListener(new ConfirmTransferClickListener(this, account, callIndex));
        declineButton.setOnClickListener(new DeclineTransferClickListener(this, callIndex));

        // Passing false keeps the prompt from being cancelled, so it ends only through its buttons
        // or dismissDialog.
        return showViewPadded(layout, 0, false);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        this.callIndex = -1;
    }

}
