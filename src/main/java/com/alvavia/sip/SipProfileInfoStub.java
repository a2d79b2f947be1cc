/*
 * Serves SipProfileInfo calls arriving over a binder. onTransact checks the interface token for
 * codes 1 to 28, calls the matching getter a subclass implements, and writes the no-exception
 * marker followed by the result. The reply overloads fix the wire form of each type, with booleans
 * as 1 or 0 and buddies as binders, so the proxy's reads line up. asInterface gives callers either
 * this object directly or a proxy for a remote one.
 */
package com.alvavia.sip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of SipProfileInfo, with the codes SipProfileInfoProxy sends.
 */
public abstract class SipProfileInfoStub extends Binder implements SipProfileInfo {

    static final String DESCRIPTOR = "com.alvavia.sipinterface.ISipProfileInfo";

    /**
     * Null for a null binder, the object itself when it lives here, else a SipProfileInfoProxy.
     */
    public static SipProfileInfo asInterface(IBinder obj) {
        if (obj == null)
            return null;
        // A binder in this process returns the object registered under the descriptor, so no
        // parcels are used.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin != null && (iin instanceof SipProfileInfo))
            return (SipProfileInfo) iin;
        return new SipProfileInfoProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    // Each result is computed before the no-exception marker is written, then follows it.
    private static boolean reply(Parcel reply, String value) {
        reply.writeNoException();
        reply.writeString(value);
        return true;
    }

    private static boolean reply(Parcel reply, int value) {
        reply.writeNoException();
        reply.writeInt(value);
        return true;
    }

    /**
     * Sent as 1 or 0, so the proxy's int read and non-zero test gives back the same boolean.
     */
    private static boolean reply(Parcel reply, boolean value) {
        return reply(reply, value ? 1 : 0);
    }

    private static boolean reply(Parcel reply, ISipBuddyInfo value) {
        reply.writeNoException();
        // A null buddy is sent as a null binder.
        reply.writeStrongBinder(value != null ? value.asBinder() : null);
        return true;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The descriptor query is answered before any token check, as the binder framework expects
        // for INTERFACE_TRANSACTION.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Only the known codes require the token; other codes fall through to Binder.onTransact
        // below.
        if (code >= 1 && code <= 28)
            data.enforceInterface(DESCRIPTOR);
        switch (code) {
        case 1: return reply(reply, getDisplayName());
        case 2: return reply(reply, getPriority());
        case 3: return reply(reply, getServer());
        case 4: return reply(reply, getUsername());
        case 5: return reply(reply, getPassword());
        case 6: return reply(reply, getRealm());
        case 7: return reply(reply, getProxy());
        case 8: return reply(reply, getTransport());
        case 9: return reply(reply, getPort());
        case 10: return reply(reply, isEnabled());
        case 11: return reply(reply, getRegistrationState());
        // With no long helper, the expires time is written inline in the same marker-then-value
        // order.
        case 12:
            long expires = getExpiresTime();
            reply.writeNoException();
            reply.writeLong(expires);
            return true;
        case 13: return reply(reply, isRegistered());
        case 14: return reply(reply, getAccountId());
        case 15: return reply(reply, getMaxCalls());
        case 16: return reply(reply, getUserAgent());
        case 17: return reply(reply, isSecure());
        case 18: return reply(reply, getCodecCount());
        case 19: return reply(reply, getStatus());
        // Codes 20 and 21 reach the two getProfile overloads, which read an int index or a string
        // name from the request after the token.
        case 20: return reply(reply, getProfile(data.readInt()));
        case 21: return reply(reply, getProfile(data.readString()));
        case 22: return reply(reply, getContact());
        case 23: return reply(reply, getDomain());
        case 24: return reply(reply, getDisplayUri());
        case 25: return reply(reply, getCallForwardUri());
        case 26: return reply(reply, isVoicemailWaiting());
        case 27: return reply(reply, getVoicemailCount());
        case 28: return reply(reply, isBlfEnabled());
        }
        // Unknown codes go to Binder, which handles the framework's own codes and returns false
        // for the rest.
        return super.onTransact(code, data, reply, flags);
    }
}
