/*
 * Carries TR-069 service callbacks across binder in both directions. A subclass implements the
 * three listener methods and is handed out as a binder. asInterface wraps any binder from another
 * process in the nested Proxy. onTransact decodes incoming calls by code, checks the interface
 * token and then reads each call's single argument.
 */
package com.alvavia.tr069.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alvavia.sip.RemoteProxy;

/**
 * Receiving side of Tr069ServiceListener; a remote listener is reached through the nested proxy.
 */
public abstract class Tr069ServiceListenerStub extends Binder implements Tr069ServiceListener {

    static final String DESCRIPTOR = "com.alvavia.tr069service.libinterface.ITr069ServiceListener";

    public Tr069ServiceListenerStub() {
        // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
        // it directly.
        attachInterface(this, DESCRIPTOR);
    }

    public static Tr069ServiceListener asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        // A same-process binder yields the local object, so its calls skip parceling; a remote
        // binder gets a Proxy.
        if (iin != null && (iin instanceof Tr069ServiceListener))
            return (Tr069ServiceListener) iin;
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
        case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            return true;
        case 1:
            // enforceInterface rejects a parcel whose token names another interface before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            onStatusChanged(data.readInt());
            // The reply holds only the no-exception marker, because the listener methods return
            // nothing.
            reply.writeNoException();
            return true;
        case 2:
            data.enforceInterface(DESCRIPTOR);
            onErrorCode(data.readInt());
            reply.writeNoException();
            return true;
        case 3:
            data.enforceInterface(DESCRIPTOR);
            onMessage(data.readString());
            reply.writeNoException();
            return true;
        }
        // Codes other than these fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    static class Proxy extends RemoteProxy implements Tr069ServiceListener {
        Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }

        public void onStatusChanged(int type) throws RemoteException { call(1, data(type)); }

        public void onErrorCode(int state) throws RemoteException { call(2, data(state)); }

        public void onMessage(String message) throws RemoteException {
            Parcel data = data();
            data.writeString(message);
            call(3, data);
        }
    }
}
