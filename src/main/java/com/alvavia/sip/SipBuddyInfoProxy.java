/*
 * Caller-side half of ISipBuddyInfo over Binder, which SipBuddyInfoStub.asInterface builds when
 * the binder is not a local object. Each method obtains two pooled parcels, writes the interface
 * token and any argument, and makes a blocking transact with its code. It then reads the exception
 * marker, reads the result, and recycles both parcels in finally. Codes 1 to 6 match the cases in
 * SipBuddyInfoStub.onTransact.
 */
package com.alvavia.sip;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SipBuddyInfoProxy implements ISipBuddyInfo {
    /**
     * Binder of the remote buddy object. Every call goes through it, and asBinder returns it
     * unchanged.
     */
    private IBinder remote;

    SipBuddyInfoProxy(IBinder remote_) {
        remote = remote_;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getUri() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            // The receiver checks this token with enforceInterface, so it must be the same string
            // the stub uses.
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            // Flags 0 make the call synchronous: the thread waits for the reply, and a dead remote
            // surfaces as a RemoteException.
            remote.transact(1, _data, _reply, 0);
            // This must come before the value is read, because the stub writes the no-exception
            // marker first. An exception written by the remote side is rethrown here.
            _reply.readException();
            _result = _reply.readString();
        } finally {
            // Runs even when transact or readException throws, so both parcels always go back to
            // the pool.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public String getStatus() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public String getGroup() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            remote.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public String getDisplayName() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public long getTimestamp() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        long _result;
        try {
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
            // Read as a long to match the writeLong in the stub's code 5 case.
            _result = _reply.readLong();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void setPeer(ISipBuddyInfo peer) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.alvavia.sipinterface.ISipBuddyInfo");
            // Null is sent as a null binder, and the stub's asInterface turns it back into null.
            _data.writeStrongBinder(peer != null ? peer.asBinder() : null);
            remote.transact(6, _data, _reply, 0);
            // Only the exception marker is read back; there is no value.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
