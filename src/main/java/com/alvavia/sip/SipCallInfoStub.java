/*
 * Receiving side of ISipCallInfo. A subclass implements the call accessors, and onTransact maps
 * each code to one of them. Each handled case checks the interface token, calls the method, and
 * writes the no-exception marker and then the result. Strings go out as strings, ints and longs
 * directly, booleans as ints, the media info with a presence flag, and the call group as a binder.
 * Codes run from 1 to 31 but do not follow the order of the interface's declarations.
 */
package com.alvavia.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SipCallInfoStub extends Binder implements ISipCallInfo {

    /**
     * Null gives null. A same-process ISipCallInfo is returned directly so calls skip parceling;
     * any other binder is wrapped in SipCallInfoProxy.
     */
    public static ISipCallInfo asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface("com.alvavia.sipinterface.ISipCallInfo");
        if (iin != null && (iin instanceof ISipCallInfo))
            return (ISipCallInfo) iin;
        else
            return new SipCallInfoProxy(obj);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The case order differs from the code order (16 appears second), which has no effect on
        // dispatch.
        switch (code) {
            case 1:
                // Throws SecurityException before the method runs if the caller's token belongs to
                // another interface.
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result = getCallId();
                reply.writeNoException();
                reply.writeInt(_result);
                break;

            case 16:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                // The flags int is read after the token. Nothing but the marker is written back.
                int _arg0 = data.readInt();
                setCallFlags(_arg0);
                reply.writeNoException();
                break;

            case 2:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                // Strings, null included, pass through writeString, and readString on the other
                // side gives null back.
                String _result1 = getRemoteUri();
                reply.writeNoException();
                reply.writeString(_result1);
                break;

            case 3:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result2 = getLocalUri();
                reply.writeNoException();
                reply.writeString(_result2);
                break;

            case 4:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result3 = getRemoteHost();
                reply.writeNoException();
                reply.writeString(_result3);
                break;

            case 5:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result4 = getCallerName();
                reply.writeNoException();
                reply.writeString(_result4);
                break;

            // The reply carries the marker, then 1 and the options' own parcel form, or just 0 for
            // null. A reader must check the flag before unparceling; for example, a null result
            // gives the marker and then 0.
            case 6:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                AudioCallOptions _result5 = getMediaInfo();
                reply.writeNoException();
                if (_result5 != null) {
                    reply.writeInt(1);
                    // The layout of the options is left to AudioCallOptions, so both sides depend
                    // on its parcel format.
                    _result5.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                break;

            case 7:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result6 = getDuration();
                reply.writeNoException();
                reply.writeInt(_result6);
                break;

            case 8:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result7 = getStartTime();
                reply.writeNoException();
                reply.writeInt(_result7);
                break;

            case 9:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result8 = getDirection();
                reply.writeNoException();
                reply.writeInt(_result8);
                break;

            case 10:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                // The index is read as an int after the token. For example, a caller passing 3
                // sends the token and then 3 under code 10.
                int _arg1 = data.readInt();
                int _result9 = getCallStateFor(_arg1);
                reply.writeNoException();
                reply.writeInt(_result9);
                break;

            case 11:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                // Written as a long, so the reader must use readLong. Code 15 works the same way.
                long _result10 = getConnectTime();
                reply.writeNoException();
                reply.writeLong(_result10);
                break;

            case 12:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                ISipCallGroupInfo _result11 = getCallGroup();
                reply.writeNoException();
                // Writes a null binder when there is no group; otherwise it sends the group's
                // binder, which may be a local stub or a proxy.
                reply.writeStrongBinder(_result11 == null ? null : _result11.asBinder());
                break;

            case 13:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result12 = getCodec();
                reply.writeNoException();
                reply.writeInt(_result12);
                break;

            case 14:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result13 = getPort();
                reply.writeNoException();
                reply.writeInt(_result13);
                break;

            case 15:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                long _result14 = getBytesSent();
                reply.writeNoException();
                reply.writeLong(_result14);
                break;

            case 17:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result15 = getErrorCode();
                reply.writeNoException();
                reply.writeInt(_result15);
                break;

            case 18:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                boolean _result16 = isMuted();
                reply.writeNoException();
                // Booleans cross as int 1 for true and 0 for false. Codes 19, 25 and 27 do the
                // same.
                reply.writeInt(_result16 ? 1 : 0);
                break;

            case 19:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                boolean _result17 = isOnHold();
                reply.writeNoException();
                reply.writeInt(_result17 ? 1 : 0);
                break;

            case 20:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result18 = getProtocol();
                reply.writeNoException();
                reply.writeString(_result18);
                break;

            case 21:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result19 = getTransport();
                reply.writeNoException();
                reply.writeString(_result19);
                break;

            case 22:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result20 = getRegistrar();
                reply.writeNoException();
                reply.writeString(_result20);
                break;

            case 23:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result21 = getProxy();
                reply.writeNoException();
                reply.writeString(_result21);
                break;

            case 24:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result22 = getAccount();
                reply.writeNoException();
                reply.writeString(_result22);
                break;

            case 25:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                boolean _result23 = isEncrypted();
                reply.writeNoException();
                reply.writeInt(_result23 ? 1 : 0);
                break;

            case 26:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                // getState is code 26. It is separate from getCallStateFor, code 10, which takes
                // an index.
                int _result24 = getState();
                reply.writeNoException();
                reply.writeInt(_result24);
                break;

            case 27:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                boolean _result25 = isBlocked();
                reply.writeNoException();
                reply.writeInt(_result25 ? 1 : 0);
                break;

            case 28:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result26 = getRequestUri();
                reply.writeNoException();
                reply.writeString(_result26);
                break;

            case 29:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result27 = getCallInfoString();
                reply.writeNoException();
                reply.writeString(_result27);
                break;

            case 30:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                String _result28 = getForwardUri();
                reply.writeNoException();
                reply.writeString(_result28);
                break;

            // Code 31 is the highest code this switch handles.
            case 31:
                data.enforceInterface("com.alvavia.sipinterface.ISipCallInfo");
                int _result29 = getSelfAccountIndex();
                reply.writeNoException();
                reply.writeInt(_result29);
                break;

            // Answers with the descriptor alone, with no token check and no marker.
            case 1598968902:
                reply.writeString("com.alvavia.sipinterface.ISipCallInfo");
                return true;

            default:
                // Other codes go to Binder's own handler, which returns false for any code it does
                // not know.
                return super.onTransact(code, data, reply, flags);
        }
        // Returning true tells Binder the code was handled and the reply is complete.
        return true;
    }
}
