/*
 * Receives listener callbacks over Binder and dispatches them to the abstract SipServiceListener
 * methods a subclass implements. The constructor registers the object under its descriptor string.
 * asInterface uses that same string to find a same-process object, or else wraps a remote binder
 * in SipServiceListenerProxy. For each call, onTransact checks the descriptor, unpacks the
 * arguments in the order they were written, calls the handler and marks the reply as
 * exception-free.
 */
package com.alvavia.sip;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class SipServiceListenerStub extends Binder
  implements SipServiceListener
{
  public SipServiceListenerStub()
  {
    // Registering here lets queryLocalInterface in asInterface return this object directly when
    // caller and listener share a process.
    attachInterface(this, "com.alvavia.sipinterface.ISipServiceListener");
  }

  /**
   * A null binder gives null; a local SipServiceListener is returned as is, avoiding parceling;
   * anything else gets a new proxy that marshals calls through transact.
   */
  public static SipServiceListener asInterface(IBinder obj)
  {
    if (obj == null)
      return null;
    IInterface iin = obj.queryLocalInterface("com.alvavia.sipinterface.ISipServiceListener");
    if ((iin != null) && (iin instanceof SipServiceListener))
      return (SipServiceListener)iin;
    return new SipServiceListenerProxy(obj);
  }

  public IBinder asBinder()
  {
    return this;
  }

  /**
   * Every handled code returns true after writeNoException; any other code goes to
   * Binder.onTransact.
   */
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    switch (code)
    {
    // interface transaction: report the descriptor
    case 1598968902:
      reply.writeString("com.alvavia.sipinterface.ISipServiceListener");
      return true;
    case 1:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onReady();
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      // Java evaluates arguments left to right, so the reads consume the parcel as binder, int,
      // string, int; reordering them would misalign every later value.
      onSessionReply(SipProfileInfoStub.asInterface(data.readStrongBinder()), data.readInt(), data.readString(), data.readInt());
      reply.writeNoException();
      return true;
    case 3:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onSessionEvent(SipProfileInfoStub.asInterface(data.readStrongBinder()), data.readInt());
      reply.writeNoException();
      return true;
    case 4:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onSessionNamed(SipProfileInfoStub.asInterface(data.readStrongBinder()), data.readString());
      reply.writeNoException();
      return true;
    case 5:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      SipProfileInfo _arg0 = SipProfileInfoStub.asInterface(data.readStrongBinder());
      // Booleans travel as ints, with any non-zero value meaning true.
      boolean _arg1 = data.readInt() != 0;
      onSessionChanged(_arg0, _arg1, data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    }
    case 6:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onCallStatsUpdated(data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 7:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onCallStateChanged(data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 8:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onStatusChanged(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 9:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onErrorReported(data.readString());
      reply.writeNoException();
      return true;
    case 10:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      boolean _arg0 = data.readInt() != 0;
      Bundle _arg1;
      // A leading int marks whether a Bundle follows; zero yields null and no further bytes are
      // read for it.
      if (data.readInt() != 0)
        _arg1 = (Bundle)Bundle.CREATOR.createFromParcel(data);
      else
        _arg1 = null;
      onEventWithData(_arg0, _arg1);
      reply.writeNoException();
      return true;
    }
    case 11:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onSessionAttached(SipProfileInfoStub.asInterface(data.readStrongBinder()), SipBuddyInfoStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 12:
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      onMessageReceived(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    case 13:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipServiceListener");
      // readHashMap resolves value classes with this class's loader, so custom parcelables in the
      // map must be loadable from it.
      Map<Object, Object> _arg0 = data.readHashMap(getClass().getClassLoader());
      onExtrasReceived(_arg0);
      reply.writeNoException();
      return true;
    }
    }
    return super.onTransact(code, data, reply, flags);
  }
}
