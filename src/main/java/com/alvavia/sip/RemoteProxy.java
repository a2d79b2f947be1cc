package com.alvavia.sip;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Base of the client-side binder proxies. A call writes the interface token and its arguments,
 * transacts synchronously, rethrows a remote exception and reads the result; both parcels are
 * recycled whatever happens.
 */
public abstract class RemoteProxy implements IInterface {

    /**
     * Reads one result from a reply, in the type the stub wrote.
     */
    public interface Reader<T> {
        T read(Parcel reply);
    }

    protected final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * A request holding the interface token, then the ints given; callers append further arguments.
     */
    protected Parcel data(int... ints) {
        Parcel data = Parcel.obtain();
        // The token goes first; the stub's enforceInterface rejects a request whose token differs.
        data.writeInterfaceToken(descriptor);
        for (int i : ints)
            data.writeInt(i);
        return data;
    }

    /**
     * A nullable parcelable: flag 0 for null, else 1 and its fields.
     */
    protected static void write(Parcel data, Parcelable value) {
        // Readers test this int for non-zero before creating the object; 0 reads back as null.
        data.writeInt(value != null ? 1 : 0);
        if (value != null)
            value.writeToParcel(data, 0);
    }

    protected static IBinder binder(IInterface value) {
        return value != null ? value.asBinder() : null;
    }

    protected <T> T call(int code, Parcel data, Reader<T> reader) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make the call synchronous: it blocks until the stub has written the reply.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the stub wrote; must come before the reader, since the result
            // follows that marker.
            reply.readException();
            // A null reader serves void calls, which still surface remote exceptions.
            return reader == null ? null : reader.read(reply);
        } finally {
            // Both parcels are recycled here, so a reader must not keep the reply, and callers
            // must not reuse data after a call.
            reply.recycle();
            data.recycle();
        }
    }

    protected void call(int code, Parcel data) throws RemoteException {
        call(code, data, null);
    }

    protected int callInt(int code, Parcel data) throws RemoteException {
        return call(code, data, Parcel::readInt);
    }

    /**
     * Booleans come back as ints; any non-zero value is true.
     */
    protected boolean callBoolean(int code, Parcel data) throws RemoteException {
        return callInt(code, data) != 0;
    }

    protected String callString(int code, Parcel data) throws RemoteException {
        return call(code, data, Parcel::readString);
    }
}
