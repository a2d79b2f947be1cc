/*
 * Carries a call's four round-trip-time figures across a binder as four ints, written in field
 * order and rebuilt by CallRtcpStateCreator.
 */
package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Round-trip times of a call's RTCP reports, in microseconds.
 */
public class CallRtcpState implements Parcelable {

    public static final Parcelable.Creator CREATOR = new CallRtcpStateCreator();

    public int minRtt;
    public int meanRtt;
    public int maxRtt;
    public int lastRtt;

    /**
     * Values are stored as given; nothing checks that min <= mean <= max.
     */
    public CallRtcpState(int minRtt, int meanRtt, int maxRtt, int lastRtt) {
        this.minRtt = minRtt;
        this.meanRtt = meanRtt;
        this.maxRtt = maxRtt;
        this.lastRtt = lastRtt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as CallRtcpStateCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minRtt);
        dest.writeInt(meanRtt);
        dest.writeInt(maxRtt);
        dest.writeInt(lastRtt);
    }
}
