/*
 * Turns incoming Binder transactions into calls on the abstract Tr069Service methods that a
 * concrete subclass implements. It also gives clients asInterface, which obtains a Tr069Service
 * from an IBinder. Each handled code checks the interface descriptor, reads arguments from the
 * data parcel in a fixed order, calls the method, then writes a no-exception header followed by
 * any result. Code numbers and argument order must match the sending side, such as
 * Tr069ServiceProxy, or calls land on the wrong method with misread arguments.
 */
package com.alvavia.tr069.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class Tr069ServiceStub extends Binder implements Tr069Service
{
	/**
	 * Returns true for every code handled below. Codes not listed fall through to Binder's
	 * handling, and its result is passed back unchanged. Exceptions thrown by the implementation
	 * methods are not caught here.
	 */
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
	{
		boolean bRes = false;

		switch (code) {
		// The descriptor query needs neither enforceInterface nor a status header. The reply holds
		// just the descriptor string, which lets a caller confirm which interface the binder
		// serves.
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.alvavia.tr069service.libinterface.ITr069Service");
			bRes = true;
			break;
		}

		case 1: {
			// enforceInterface throws SecurityException when the parcel's leading descriptor
			// differs, so a mismatched sender never reaches the implementation. Every case below
			// repeats this check before it reads any arguments.
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Code 1 carries only a strong binder, which is wrapped as a Tr069ServiceListener
			// before registration. The reply holds nothing after the header.
			this.registerCallback(Tr069ServiceListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			bRes = true;
			break;
		}

		case 2: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			this.unregisterCallback(Tr069ServiceListenerStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			bRes = true;
			break;
		}

		case 3: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getNameByIndex(data.readInt());
			reply.writeNoException();
			// Strings go out with writeString after the header, and a null result is written as a
			// null string rather than failing.
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 4: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getValueByKey(data.readString());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 5: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			int nRes = this.getIntByKey(data.readString());
			reply.writeNoException();
			reply.writeInt(nRes);
			bRes = true;
			break;
		}

		case 6: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			int nRes = this.getCountByKey(data.readString());
			reply.writeNoException();
			reply.writeInt(nRes);
			bRes = true;
			break;
		}

		case 7: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.hasKey(data.readString());
			reply.writeNoException();
			// The boolean is written as 1 for true and 0 for false, the same pattern every boolean
			// reply below follows.
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 8: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.setStringAt(data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 9: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Java evaluates arguments left to right, so the parcel is read as key string, then
			// value string, then flag int. For example, data of ("k", "v", 2) calls
			// setStringByKeyWithFlag("k", "v", true).
			boolean intRes = this.setStringByKeyWithFlag(data.readString(), data.readString(), (data.readInt() != 0));
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 10: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.setStringByKey(data.readString(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 11: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Here the value and the flag are both ints, and the value is read first. An int pair
			// of (5, 0) gives setIntByKeyWithFlag(key, 5, false).
			boolean intRes = this.setIntByKeyWithFlag(data.readString(), data.readInt(), (data.readInt() != 0));
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 12: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.setIntByKey(data.readString(), data.readInt());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 13: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Codes 13 and 14 sit between the int setters and the boolean setters but dispatch to
			// the clear methods. Their key, int, flag layout is the same as code 11's.
			boolean intRes = this.clearIntByKeyWithFlag(data.readString(), data.readInt(), (data.readInt() != 0));
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 14: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.clearIntByKey(data.readString(), data.readInt());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 15: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Two ints follow the key. The first becomes the value and the second the flag, each
			// true when nonzero.
			boolean intRes = this.setBooleanByKeyWithFlag(data.readString(), (data.readInt() != 0), (data.readInt() != 0));
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 16: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.setBooleanByKey(data.readString(), (data.readInt() != 0));
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 17: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean isReady = this.isReady();
			reply.writeNoException();
			reply.writeInt(isReady ? 1 : 0);
			bRes = true;
			break;
		}

		case 18: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean isEnabled = this.isEnabled();
			reply.writeNoException();
			reply.writeInt(isEnabled ? 1 : 0);
			bRes = true;
			break;
		}

		// Code 20 is listed before 19, but case order in a switch has no effect, so dispatch
		// depends only on the numbers.
		case 20: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getEntryName(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 19: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getKeyAtPair(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 21: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getTypeAt(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 22: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getLabelAt(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 23: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getDetailAt(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 24: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getSummaryAt(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 25: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getExtraAt(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 26: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getKeyAt(data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 27: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			int nRes = this.getCountAt(data.readInt());
			reply.writeNoException();
			reply.writeInt(nRes);
			bRes = true;
			break;
		}

		case 28: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			String strRes = this.getLabel(data.readInt());
			reply.writeNoException();
			reply.writeString(strRes);
			bRes = true;
			break;
		}

		case 29: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Codes 29 and 30 return the int exactly as the implementation gives it, with no 1/0
			// mapping as in the boolean cases.
			int intRes = this.getFlagAt(data.readInt());
			reply.writeNoException();
			reply.writeInt(intRes);
			bRes = true;
			break;
		}

		case 30: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			int intRes = this.getStatusAt(data.readInt());
			reply.writeNoException();
			reply.writeInt(intRes);
			bRes = true;
			break;
		}

		case 31: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			// Codes 31 to 34 read two ints, then a string, and pass them by position. Their
			// layouts are identical, so only the code picks the operation.
			boolean intRes = this.setValueAt(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 32: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.clearValueAt(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 33: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.commitValueAt(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 34: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.applyValueAt(data.readInt(), data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 35: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.clearStringAt(data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 36: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			boolean intRes = this.commitStringAt(data.readInt(), data.readString());
			reply.writeNoException();
			reply.writeInt(intRes ? 1 : 0);
			bRes = true;
			break;
		}

		case 37: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			this.reset();
			reply.writeNoException();
			bRes = true;
			break;
		}

		case 38: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			int nRes = this.getSize();
			reply.writeNoException();
			reply.writeInt(nRes);
			bRes = true;
			break;
		}

		case 39: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			this.save();
			reply.writeNoException();
			bRes = true;
			break;
		}

		case 40: {
			data.enforceInterface("com.alvavia.tr069service.libinterface.ITr069Service");
			this.load();
			reply.writeNoException();
			bRes = true;
			break;
		}

		default:
			// Binder's own onTransact handles the remaining codes, including system ones. It
			// returns false for codes it does not know, which tells the caller the transaction was
			// not handled.
			bRes = super.onTransact(code, data, reply, flags);
			break;
		}

		return bRes;
	}

	/**
	 * Gives callers a Tr069Service for any IBinder. A null binder yields null, a binder with a
	 * matching local object yields that object, and any other binder yields a new
	 * Tr069ServiceProxy.
	 */
	public static Tr069Service asInterface(IBinder binder)
	{
		Tr069Service res = null;

		if (binder == null) {
			return null;
		}

		// queryLocalInterface returns an object only when one was attached under this descriptor
		// in the current process. The instanceof test also rejects a local object attached under
		// the same descriptor but of another type.
		IInterface iin = binder.queryLocalInterface("com.alvavia.tr069service.libinterface.ITr069Service");
		if (iin != null && iin instanceof Tr069Service) {
			res = (Tr069Service) iin;
		} else {
			// A new proxy is created on each call that misses the local lookup, so two calls with
			// the same remote binder return two separate proxy objects.
			res = new Tr069ServiceProxy(binder);
		}

		return res;
	}
}
