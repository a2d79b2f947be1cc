/*
 * Client-side proxy that turns each SipProfileInfo call into a synchronous binder transaction on
 * the IBinder it wraps. Every method follows one sequence: obtain request and reply Parcels, write
 * the interface token, add any argument, transact with a fixed code, call readException, read one
 * result, and recycle both Parcels in finally. Since a Parcel carries no field names, the codes
 * and the order of writes and reads must match the remote side exactly. Booleans arrive as ints,
 * and the two getProfile overloads turn a returned binder into an ISipBuddyInfo through
 * SipBuddyInfoStub.asInterface.
 */
package com.alvavia.sip;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Package-private, so only code in this package constructs it, from a binder it already holds.
 */
class SipProfileInfoProxy
  implements SipProfileInfo
{
  /**
   * The only state; every method transacts on this one binder, which the constructor stores
   * unchecked, so a null remote surfaces as a NullPointerException at the first call.
   */
  private IBinder binder;

  SipProfileInfoProxy(IBinder remote)
  {
    this.binder = remote;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }

  @Override
  public int getAccountId()
    throws RemoteException
  {
    // Both Parcels come from the platform pool and go back to it in finally, even when transact or
    // readException throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The token comes first so the receiving side can check that the request targets this
      // interface before it reads anything else.
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // Code 14 picks the remote handler for this call; flag 0 makes it a two-way call that blocks
      // until the reply is filled.
      this.binder.transact(14, data, reply, 0);
      // Must run before the result is read: the reply starts with an exception header, which this
      // rethrows when the remote side recorded a failure, and skipping it would misread that
      // header as the int.
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getContact()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(22, data, reply, 0);
      reply.readException();
      // readString yields null when the remote side wrote a null string, so callers should expect
      // null here and in the other String getters.
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getCodecCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(18, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getDisplayName()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // Codes in this proxy run from 1 to 28 with each used by exactly one method; they follow no
      // declaration order, only the remote dispatch.
      this.binder.transact(1, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getDisplayUri()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(24, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getDomain()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(23, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public long getExpiresTime()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(12, data, reply, 0);
      reply.readException();
      // Reads a long, so the remote side must write a long; reading an int instead would take the
      // wrong bytes and misread the value.
      long l = reply.readLong();
      return l;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getMaxCalls()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(15, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getPassword()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(5, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getPort()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // The port comes back as a plain int with no range check here.
      this.binder.transact(9, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getPriority()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(2, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public ISipBuddyInfo getProfile(int index)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // The index is the only argument and goes right after the token, where the remote handler
      // for code 20 reads it.
      data.writeInt(index);
      this.binder.transact(20, data, reply, 0);
      reply.readException();
      // The reply carries a binder rather than plain data; asInterface turns it into an
      // ISipBuddyInfo so further profile calls go through that interface.
      ISipBuddyInfo profile = SipBuddyInfoStub.asInterface(reply.readStrongBinder());
      return profile;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public ISipBuddyInfo getProfile(String name)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // Same reply handling as the int overload, but the request carries a String and uses code
      // 21, so the two lookups reach different remote handlers.
      data.writeString(name);
      this.binder.transact(21, data, reply, 0);
      reply.readException();
      ISipBuddyInfo profile = SipBuddyInfoStub.asInterface(reply.readStrongBinder());
      return profile;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getProxy()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(7, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getRealm()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(6, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getRegistrationState()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(11, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getServer()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(3, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getStatus()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(19, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getTransport()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(8, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getUserAgent()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(16, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getUsername()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(4, data, reply, 0);
      reply.readException();
      String str = reply.readString();
      return str;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean isEnabled()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(10, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      // Booleans travel as ints: only 0 reads as false, so 1 and, for example, 5 both give true.
      return i != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean isRegistered()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(13, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean isSecure()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(17, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public String getCallForwardUri()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(25, data, reply, 0);
      reply.readException();
      // Returns the value directly; readString has already produced a Java String, so it stays
      // valid after finally recycles the reply.
      return reply.readString();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean isVoicemailWaiting()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(26, data, reply, 0);
      reply.readException();
      // Decoded like isEnabled, with any nonzero int meaning true.
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public int getVoicemailCount()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      this.binder.transact(27, data, reply, 0);
      reply.readException();
      // The count is returned as sent with no range check, so a negative value from the remote
      // side reaches the caller unchanged.
      return reply.readInt();
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public boolean isBlfEnabled()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.alvavia.sipinterface.ISipProfileInfo");
      // Code 28 is the highest used here; with 1 through 28 each taken once, another call needs an
      // unused code that the remote side dispatches the same way.
      this.binder.transact(28, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
