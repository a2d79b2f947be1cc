/*
 * Parcelable creator for CallRtcpState that reads four ints into a new instance and allocates
 * arrays, with the untyped Creator methods delegating to the typed ones.
 */
package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class CallRtcpStateCreator implements Parcelable.Creator {

	CallRtcpStateCreator() {
	}

	public CallRtcpState readCallRtcpState(Parcel source) {
		// The four reads run in the fixed order rx_pkt, rx_bad, tx_pkt, tx_loss, and all are ints,
		// so a writer using another order would swap the counters without any error.
		int rx_pkt = source.readInt();
		int rx_bad = source.readInt();
		int tx_pkt = source.readInt();
		int tx_loss = source.readInt();
		return new CallRtcpState(rx_pkt, rx_bad, tx_pkt, tx_loss);
	}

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
