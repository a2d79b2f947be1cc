/*
 * Carries fourteen int fields across a binder as a Parcelable. writeToParcel flattens them in a
 * fixed order, and CREATOR builds a new instance by reading them back in that same order.
 */
package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Jitter buffer state of a call: frame counts and delays in ms.
 */
public class SipStatus implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            SipStatus s = new SipStatus();
            // Parcels hold no field names, so each readInt takes the next int. A new field must go
            // at the same place here and in writeToParcel, or every later field shifts.
            s.frameSize = source.readInt(); s.size = source.readInt(); s.prefetch = source.readInt();
            s.minPrefetch = source.readInt(); s.maxPrefetch = source.readInt(); s.avgDelay = source.readInt();
            s.minDelay = source.readInt(); s.maxDelay = source.readInt(); s.devDelay = source.readInt();
            s.burst = source.readInt(); s.avgBurst = source.readInt(); s.lost = source.readInt();
            s.discard = source.readInt(); s.empty = source.readInt();
            return s;
        }

        @Override
        public Object[] newArray(int size) {
            return new SipStatus[size];
        }
    };

    public int frameSize, size, prefetch, minPrefetch, maxPrefetch, avgDelay, minDelay, maxDelay,
            devDelay, burst, avgBurst, lost, discard, empty;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Same order as CREATOR reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (int v : new int[] { frameSize, size, prefetch, minPrefetch, maxPrefetch, avgDelay, minDelay,
                maxDelay, devDelay, burst, avgBurst, lost, discard, empty })
            dest.writeInt(v);
    }
}
