/*
 * Caller-side half of ISipCallGroupInfo, which SipCallGroupInfoStub.asInterface builds for binders
 * that are not local. Each method writes the interface token and any argument into a pooled parcel
 * and transacts synchronously with its code. It then reads the exception marker, reads an int, and
 * recycles both parcels even on failure.
 */
package com.alvavia.sip;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SipCallGroupInfoProxy implements ISipCallGroupInfo {
	/**
	 * Binder of the remote group; asBinder hands it back unchanged.
	 */
	private IBinder remote;
	SipCallGroupInfoProxy(IBinder remote_) {
		remote = remote_;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

   @Override
   public int getGroupSize() throws RemoteException {
   	android.os.Parcel _data = android.os.Parcel.obtain();
   	android.os.Parcel _reply = android.os.Parcel.obtain();
   	int _result;
   	try {
   		_data.writeInterfaceToken("com.alvavia.sipinterface.ISipCallGroupInfo");
   		remote.transact(1, _data, _reply, 0);
   		// Rethrows any exception the stub sent. It must come before readInt, which reads the value
   		// that follows the marker.
   		_reply.readException();
   		_result = _reply.readInt();
   	} finally {
   		_reply.recycle();
   		_data.recycle();
   	}
   	return _result;
   }

   @Override
   public int getGroupState() throws RemoteException {
   	Parcel _data = Parcel.obtain();
   	Parcel _reply = Parcel.obtain();
   	int _result;
   	try {
   		_data.writeInterfaceToken("com.alvavia.sipinterface.ISipCallGroupInfo");
   		remote.transact(2, _data, _reply, 0);
   		_reply.readException();
   		_result = _reply.readInt();
   	} finally {
   		_reply.recycle();
   		_data.recycle();
   	}
   	return _result;
   }

   @Override
   public int getGroupCallAt(int i) throws RemoteException {
   	Parcel _data = android.os.Parcel.obtain();
   	Parcel _reply = android.os.Parcel.obtain();
   	int _result;
   	try {
   		_data.writeInterfaceToken("com.alvavia.sipinterface.ISipCallGroupInfo");
   		// The index is written after the token, matching the stub's readInt in case 3. For
   		// example, getGroupCallAt(2) sends the token and then 2 under code 3. It returns the int
   		// the stub writes after its no-exception marker.
   		_data.writeInt(i);
   		remote.transact(3, _data, _reply, 0);
   		_reply.readException();
   		_result = _reply.readInt();
   	} finally {
   		_reply.recycle();
   		_data.recycle();
   	}
   	return _result;
	}

   @Override
   public int getGroupId() throws RemoteException {
   	Parcel _data = Parcel.obtain();
   	Parcel _reply = Parcel.obtain();
   	int _result;
   	try {
   		_data.writeInterfaceToken("com.alvavia.sipinterface.ISipCallGroupInfo");
   		// Code 4 is getGroupId.
   		remote.transact(4, _data, _reply, 0);
   		_reply.readException();
   		_result = _reply.readInt();
   	} finally {
   		_reply.recycle();
   		_data.recycle();
   	}
   	return _result;
   }
}
