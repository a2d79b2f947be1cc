/*
 * One entry in the in-call screen's sorted call list. Entries order active calls first; among
 * calls with the same activity they order by larger stored start time first. The stored start time
 * is read from the fragment's callStartTimes map, keyed by getState.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.RemoteException;

import com.alvavia.sip.ISipCallGroupInfo;
import com.alvavia.sip.ISipCallInfo;

class CallSlot implements Comparable
{
    final InCallScreenFragment fragment;

    long timestamp;
    ISipCallGroupInfo callerInfo;
    ISipCallInfo call;

    CallSlot(InCallScreenFragment fragment)
    {
        this.fragment = fragment;
    }

    int getState()
    {
        // The value stays -1 if the remote call throws RemoteException.
        int state = -1;
        try {
            if (null == callerInfo) {
                // With no group info the key is the call id, and with group info it is the group
                // size.
                state = call.getCallId();
            } else {
                state = callerInfo.getGroupSize();
            }
         } catch (RemoteException e) {
         }
        return state;
    }

    public int compareByPriority(CallSlot other)
    {
        // The arguments are reversed, so an active slot sorts before an inactive one:
        // compare(false, true) gives -1.
        int priority = Boolean.compare(
                       fragment.isCallActive(other), fragment.isCallActive(this));
        if (0 != priority) {
            return priority;
        }
        // Same hold state: order by the stored start times
        return Long.compare(other.getDuration(other.getState()), this.getDuration(this.getState()));
    }

    long getDuration(int state)
    {
        long duration = 0;
        // A state missing from the map counts as 0.
        if (fragment.callStartTimes.containsKey(Integer.valueOf(state))) {
            duration = ((Long) fragment.callStartTimes.get(Integer.valueOf(state))).longValue();
        }
        return duration;
    }

    @Override
    public int compareTo(Object other)
    {
        return compareByPriority((CallSlot) other);
    }
}
