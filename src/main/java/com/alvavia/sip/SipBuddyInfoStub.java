/*
 * Receiving side of ISipBuddyInfo. Subclasses supply the six methods. onTransact takes each
 * incoming code, checks the interface token, calls the method, and writes the no-exception marker
 * followed by any result. asInterface turns a binder into something callable: either the local
 * object or a SipBuddyInfoProxy.
 */
package com.alvavia.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SipBuddyInfoStub extends Binder implements ISipBuddyInfo {

    /**
     * A null binder gives null. A binder whose local interface is an ISipBuddyInfo is returned as
     * is, which skips parceling. Any other binder is wrapped in a proxy.
     */
    public static ISipBuddyInfo asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface("com.alvavia.sipinterface.ISipBuddyInfo");
        if (iin != null && (iin instanceof ISipBuddyInfo))
            return (ISipBuddyInfo) iin;
        else
            return new SipBuddyInfoProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Throws SecurityException before any method runs if the caller wrote a different
                // token.
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                String _result = getUri();
                reply.writeNoException();
                reply.writeString(_result);
                break;

            // The cases are not in numeric order; only the code value matters for dispatch.
            case 6:
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                // The peer arrives as a binder and is wrapped the same way as in asInterface, so
                // null stays null.
                ISipBuddyInfo _arg0 = asInterface(data.readStrongBinder());
                setPeer(_arg0);
                reply.writeNoException();
                break;

            case 2:
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                String _result1 = getStatus();
                reply.writeNoException();
                reply.writeString(_result1);
                break;

            case 3:
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                String _result2 = getGroup();
                reply.writeNoException();
                reply.writeString(_result2);
                break;

            case 4:
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                String _result3 = getDisplayName();
                reply.writeNoException();
                reply.writeString(_result3);
                break;

            case 5:
                data.enforceInterface("com.alvavia.sipinterface.ISipBuddyInfo");
                long _result4 = getTimestamp();
                reply.writeNoException();
                reply.writeLong(_result4);
                break;

            // Answers with the descriptor string alone, with no token check.
            case 1598968902:
                reply.writeString("com.alvavia.sipinterface.ISipBuddyInfo");
                return true;

            default:
                // Other codes go to Binder, which reports the ones it does not handle by returning
                // false.
                return super.onTransact(code, data, reply, flags);
        }
        return true;
    }
}
