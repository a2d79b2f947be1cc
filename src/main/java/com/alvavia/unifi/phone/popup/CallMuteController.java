/*
 * Shows a blind/attended transfer menu for a call and starts the chosen transfer. showTransferMenu
 * saves an id and the call info for later. On selection, the call with that id is held, the
 * CallController gets the transfer mode and the call, and the add-call tab opens.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.view.View;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.uvp.R;

public class CallMuteController extends BasePopup
{
    /**
     * Passed to getCallInfoById and holdCall as a call id.
     */
    int itemPosition;
    ISipCallInfo call;

    public CallMuteController(Context context, CallController app)
    {
        super(context, app);
    }

    private void holdCall(int id)
    {
        SipManager sipManager = app.getSipManager();
        ISipCallInfo sipCallInfo = app.getSipManager().getCallInfoById(id);
        // Any exception from setCallFlags, including one from a missing call info, is ignored and
        // the hold request is still sent.
        try
        {
            sipCallInfo.setCallFlags(100);
        }
        catch (Exception exception) { }
        sipManager.holdCall(id);
    }

    public void showTransferMenu(View view, int index, ISipCallInfo sipCallInfo)
    {
        ActionMenu actionmenu = new ActionMenu(context, 1, 2);
        actionmenu.addItem(new ActionItem(0, context.getString(R.string.button_blind_transfer)));
        actionmenu.addItem(new ActionItem(1, context.getString(R.string.button_attended_transfer)));
        itemPosition = index;
        call = sipCallInfo;
        show(view, actionmenu);
    }

    @Override
    public void onItemSelected(ActionMenu actionmenu, int position, int id)
    {
        // Both known positions reach showAddCallTab once: case 0 calls it and returns, and case 1
        // reaches the call after the switch. Any other position does nothing.
        switch (position)
        {
            default:
                return;

            case 0:
                holdCall(itemPosition);
                app.setCallMode(CallTransferMode.BLIND_TRANSFER, call);
                app.showAddCallTab();
                return;

            case 1:
                holdCall(itemPosition);
                app.setCallMode(CallTransferMode.ATTENDED_TRANSFER, call);
                break;
        }
        app.showAddCallTab();
    }
}
