/*
 * Binder interface for one buddy record: getters for URI, status, group, display name and
 * timestamp, plus setPeer, which hands over another buddy object.
 */
package com.alvavia.sip;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISipBuddyInfo extends IInterface {
    String getUri() throws RemoteException;

    String getStatus() throws RemoteException;

    String getGroup() throws RemoteException;

    String getDisplayName() throws RemoteException;

    long getTimestamp() throws RemoteException;

    void setPeer(ISipBuddyInfo iSipBuddyInfo) throws RemoteException;
}
