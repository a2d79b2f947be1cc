/*
 * Handles taps on the three call photos. Each view id maps to a slot in the fragment's sorted call
 * list, and the handler either resumes a held call or opens the call info.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.uvp.R;

class CallPhotoClickListener implements View.OnClickListener
{
    final InCallScreenFragment fragment;

    CallPhotoClickListener(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // An unknown view id leaves slot at -1, and the range check below then returns.
        int slot = -1;
        switch (v.getId()) {
        case R.id.image_primary_call_photo:
            slot = 0;
            break;
        case R.id.image_secondary_call_photo:
            slot = 1;
            break;
        case R.id.image_tertiary_call_photo:
            slot = 2;
            break;
        }
        if (slot < 0 || slot > 2) {
            return;
        }
        if (fragment.sortedCallItems.isEmpty()) {
            return;
        }
        // Example: tapping the secondary photo gives slot 1, which works with two sorted calls and
        // returns early with only one.
        if (slot >= fragment.sortedCallItems.size()) {
            return;
        }

        CallSlot viewItem = (CallSlot) fragment.sortedCallItems.get(slot);
        int callState = viewItem.getState();
        // CallSlot.getState returns -1 when its remote lookup fails.
        if (-1 == callState) {
            // Ignore the event
        } else if (fragment.isCallMediaHeld(viewItem.call)) {
            try {
                // The flag is set on a best-effort basis; a failure is ignored so that the unhold
                // still goes out.
                viewItem.call.setCallFlags(100);
            } catch (Exception e) {
            }
            // The unhold uses the slot's state value, which is the call id, or the group size when
            // group info is present.
            fragment.callService.getSipManager().unholdCall(callState);
            fragment.callService.showInCallScreen(viewItem.call);
        } else {
            // Calls that are not held open the call info instead.
            fragment.onInfoTapped(true);
        }
    }
}
