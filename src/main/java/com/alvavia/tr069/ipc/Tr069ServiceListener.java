package com.alvavia.tr069.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callbacks of the TR-069 service. Codes: 1 onStatusChanged, 2 onErrorCode, 3 onMessage.
 */
public interface Tr069ServiceListener extends IInterface {
    /** Bits of what the ACS changed: 2 DND, 8 BLF, 16 locate. */
    void onStatusChanged(int type) throws RemoteException;

    /** The service state, as getSize() reads it. */
    void onErrorCode(int state) throws RemoteException;

    /**
     * Code 3 carries one string, which can be null, as Parcel.readString allows.
     */
    void onMessage(String message) throws RemoteException;
}
