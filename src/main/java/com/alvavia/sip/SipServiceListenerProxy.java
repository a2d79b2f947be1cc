/*
 * Marshals each SipServiceListener callback into a Parcel and sends it over the single IBinder
 * given to the constructor. Every callback method follows the same steps: obtain request and reply
 * parcels, write the interface token, write the arguments in a fixed order, call transact with its
 * own code from 1 to 13 and flag 0, then read back any exception from the remote side. Flag 0
 * makes each call synchronous, so a callback blocks until the receiver replies. The token, the
 * codes and the argument order form a contract with the receiving stub and must change together.
 */
package com.alvavia.sip;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

// Binder proxy that forwards listener callbacks to a remote ISipServiceListener.
class SipServiceListenerProxy implements SipServiceListener {

	/**
	 * A null binder is stored as given and makes the first callback throw a NullPointerException.
	 */
	SipServiceListenerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		// Returns the wrapped remote binder itself, so handing this proxy back across Binder
		// passes the original remote object.
		return remote;
	}

	@Override
	public void onReady() throws RemoteException {
		// Both parcels come from a shared pool and go back to it in the finally block, even when
		// transact or readException throws.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The receiver checks this token before reading any argument, so a mismatch makes the
			// call fail on the remote side.
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			remote.transact(1, _data, _reply, 0);
			// Rethrows in this process an exception that the remote side recorded in the reply.
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSessionReply(SipProfileInfo profileInfo, int state,
			String message, int code) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			// A null profileInfo is written as a null binder, so the receiver reads null rather
			// than this side failing.
			_data.writeStrongBinder(profileInfo != null ? profileInfo.asBinder() : null);
			_data.writeInt(state);
			_data.writeString(message);
			_data.writeInt(code);
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSessionEvent(SipProfileInfo profileInfo, int event)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeStrongBinder(profileInfo != null ? profileInfo.asBinder() : null);
			_data.writeInt(event);
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSessionNamed(SipProfileInfo profileInfo, String name)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeStrongBinder(profileInfo != null ? profileInfo.asBinder() : null);
			_data.writeString(name);
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSessionChanged(SipProfileInfo profileInfo, boolean isNew,
			int position, int reg_status) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeStrongBinder(profileInfo != null ? profileInfo.asBinder()
					: null);
			// The boolean travels as an int, 1 for true and 0 for false.
			_data.writeInt(isNew ? 1 : 0);
			_data.writeInt(position);
			_data.writeInt(reg_status);
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onCallStatsUpdated(int call_index, int state, int subState,
			long duration, int rx_level, int tx_level) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeInt(call_index);
			_data.writeInt(state);
			_data.writeInt(subState);
			// duration is written as an 8-byte long between int fields; reading it back as an int
			// would shift every later field.
			_data.writeLong(duration);
			_data.writeInt(rx_level);
			_data.writeInt(tx_level);
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onCallStateChanged(int call_index, int state, int subState)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeInt(call_index);
			_data.writeInt(state);
			_data.writeInt(subState);
			remote.transact(7, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onStatusChanged(int status, int network_type)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeInt(status);
			_data.writeInt(network_type);
			remote.transact(8, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onErrorReported(String description) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeString(description);
			remote.transact(9, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onEventWithData(boolean isActive, Bundle args)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeInt(isActive ? 1 : 0);
			// presence flag followed by the bundle contents
			if (args != null) {
				// 1 is followed by the bundle bytes, while 0 alone stands for null, so the
				// receiver can restore a null bundle.
				_data.writeInt(1);
				args.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			remote.transact(10, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onSessionAttached(SipProfileInfo profileInfo,
			ISipBuddyInfo buddyInfo) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeStrongBinder(profileInfo != null ? profileInfo.asBinder()
					: null);
			// The second binder follows the first, and either may be null independently.
			_data.writeStrongBinder(buddyInfo != null ? buddyInfo.asBinder()
					: null);
			remote.transact(11, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onMessageReceived(int call_index, String bodyMessage)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			_data.writeInt(call_index);
			_data.writeString(bodyMessage);
			remote.transact(12, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public void onExtrasReceived(Map extras) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.alvavia.sipinterface.ISipServiceListener");
			// writeMap writes the entry count and then each key and value with Parcel's generic
			// value writer, so an entry of a type Parcel cannot write makes the call throw before
			// transact.
			_data.writeMap(extras);
			remote.transact(13, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	/**
	 * Every transaction goes through this binder; it is set once by the constructor and returned
	 * by asBinder().
	 */
	private IBinder remote;
}
