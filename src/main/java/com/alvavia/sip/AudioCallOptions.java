package com.alvavia.sip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options sent with a new call and read back from its call info. type: 1 = transfer confirm,
 * 2 = attended merge with targetCallId, 3 = open the keypad.
 */
public class AudioCallOptions implements Parcelable {

    /**
     * Must read type, then targetCallId, as written below.
     */
    public static final Parcelable.Creator CREATOR = new AudioCallOptionsCreator();

    public int type;
    public int targetCallId;

    public AudioCallOptions(int type, int targetCallId) {
        this.type = type;
        this.targetCallId = targetCallId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    /**
     * Same order as AudioCallOptionsCreator reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(targetCallId);
    }
}
