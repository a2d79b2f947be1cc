/*
 * Binder interface for a group of calls, giving its size, state and id, and an int for each index
 * through getGroupCallAt.
 */
package com.alvavia.sip;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipCallGroupInfo extends IInterface {
    int getGroupSize() throws RemoteException;

    int getGroupCallAt(int i) throws RemoteException;

    int getGroupState() throws RemoteException;

    /** Code 4: tells groups apart. */
    int getGroupId() throws RemoteException;
}
