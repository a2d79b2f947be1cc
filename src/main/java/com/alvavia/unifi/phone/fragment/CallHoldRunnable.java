/*
 * Runnable that refreshes the fragment's call info for one call, so the update can be posted to a
 * handler.
 */
package com.alvavia.unifi.phone.fragment;

import com.alvavia.sip.ISipCallInfo;

class CallHoldRunnable implements Runnable
{
    /**
     * Not final, so the call can be replaced before the runnable runs.
     */
    ISipCallInfo call;
    final InCallScreenFragment fragment;

    public CallHoldRunnable(InCallScreenFragment fragment, ISipCallInfo call)
    {
        this.fragment = fragment;
        this.call = call;
    }

    @Override
    public void run()
    {
        fragment.updateCallInfo(call);
    }
}
