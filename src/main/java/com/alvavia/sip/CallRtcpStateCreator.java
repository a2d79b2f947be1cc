package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CallRtcpState from a parcel, one int per field.
 */
final class CallRtcpStateCreator implements Parcelable.Creator {

	CallRtcpStateCreator() {
	}

	/**
	 * Fields are read in the fixed order minRtt, meanRtt, maxRtt, lastRtt. The writer must emit
	 * them in the same order.
	 */
	public CallRtcpState readCallRtcpState(Parcel source) {
		int minRtt = source.readInt();
		int meanRtt = source.readInt();
		int maxRtt = source.readInt();
		int lastRtt = source.readInt();
		return new CallRtcpState(minRtt, meanRtt, maxRtt, lastRtt);
	}

	/**
	 * Array slots start out null.
	 */
	public CallRtcpState[] newCallRtcpStateArray(int size) {
		return new CallRtcpState[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readCallRtcpState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newCallRtcpStateArray(size);
	}
}
