/*
 * Sends incoming ISipCallGroupInfo calls to the subclass's methods and turns binders into callable
 * group objects. Each handled case checks the token, calls the method, and writes the no-exception
 * marker and then the int result. SipCallGroupInfoProxy reads the reply back in that same layout.
 */
package com.alvavia.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of ISipCallGroupInfo. Codes: 1 getGroupSize, 2 getGroupState, 3 getGroupCallAt,
 * 4 getGroupId.
 */
public abstract class SipCallGroupInfoStub extends Binder implements ISipCallGroupInfo {

    /**
     * Null gives null. A binder in this process whose local interface is a group is returned
     * directly; any other binder is wrapped in SipCallGroupInfoProxy.
     */
    public static ISipCallGroupInfo asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface("com.alvavia.sipinterface.ISipCallGroupInfo");
        if (iin != null && (iin instanceof ISipCallGroupInfo))
            return (ISipCallGroupInfo) iin;
        else
            return new SipCallGroupInfoProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallGroupInfo");
                int _result = getGroupSize();
                reply.writeNoException();
                reply.writeInt(_result);
                break;

            case 2:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallGroupInfo");
                int _result1 = getGroupState();
                reply.writeNoException();
                reply.writeInt(_result1);
                break;

            case 3:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallGroupInfo");
                // The argument follows the token in the data parcel, which is the order the proxy
                // writes them.
                int _arg0 = data.readInt();
                int _result2 = getGroupCallAt(_arg0);
                reply.writeNoException();
                reply.writeInt(_result2);
                break;

            case 4:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallGroupInfo");
                int _result3 = getGroupId();
                reply.writeNoException();
                reply.writeInt(_result3);
                break;

            // Replies with the descriptor only, with no token check and no exception marker.
            case 1598968902:
                reply.writeString("com.alvavia.sipinterface.ISipCallGroupInfo");
                return true;

            default:
                // Unknown codes go to Binder, which returns false for codes it does not handle.
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }
}
