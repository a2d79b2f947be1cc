/*
 * Parcelable creator that rebuilds AudioCallOptions from a Parcel and allocates typed arrays; the
 * untyped Creator overrides just forward to the typed methods.
 */
package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCallOptionsCreator implements Parcelable.Creator {

	AudioCallOptionsCreator() {
	}

	public AudioCallOptions readAudioCallOptions(Parcel source) {
		// The reads must follow the writer's order, dialType first and then videoDirection.
		int dialType = source.readInt();
		int videoDirection = source.readInt();
		return new AudioCallOptions(dialType, videoDirection);
	}

	public AudioCallOptions[] newAudioCallOptionsArray(int size) {
		return new AudioCallOptions[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readAudioCallOptions(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newAudioCallOptionsArray(size);
	}
}
