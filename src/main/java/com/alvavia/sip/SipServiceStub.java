/*
 * Decodes incoming Binder transactions for ISipService and dispatches them to abstract methods a
 * subclass implements. asInterface gives clients either a same-process ISipService or a
 * SipServiceProxy wrapping the binder. For each code, onTransact verifies the descriptor, reads
 * the arguments in parameter order, invokes the method, writes the exception-free header and then
 * any result. Results come back in one of three forms: as plain values, as strong binders for
 * interface objects, or as parcelables preceded by a presence flag. Listener binders passed in
 * become SipServiceListener instances the service can call back.
 */
package com.alvavia.sip;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

public abstract class SipServiceStub extends Binder implements ISipService
{
  /**
   * A null binder yields null. When queryLocalInterface finds an ISipService, it is used directly;
   * otherwise calls go through a new SipServiceProxy wrapping the binder.
   */
  public static ISipService asInterface(IBinder obj)
  {
    if (obj == null)
      return null;
    IInterface iin = obj.queryLocalInterface("com.alvavia.sipinterface.ISipService");
    if ((iin != null) && (iin instanceof ISipService))
      return (ISipService)iin;
    return new SipServiceProxy(obj);
  }

  /**
   * Each case must read exactly the fields the caller wrote, in the same order, because a Parcel
   * holds no field names.
   */
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
  {
    switch (code)
    {
    // interface transaction: report the descriptor
    case 1598968902:
      reply.writeString("com.alvavia.sipinterface.ISipService");
      return true;
    case 1:
      // enforceInterface checks the descriptor token the caller wrote first and throws if it does
      // not match, so no arguments are read from a mismatched parcel.
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The listener binder is converted with SipServiceListenerStub.asInterface: a listener in
      // this process is called directly and a remote one through SipServiceListenerProxy. A null
      // binder arrives as null.
      addListener(SipServiceListenerStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      removeListener(SipServiceListenerStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 3:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Plain int arguments are read straight into the call, so any int value reaches setMode
      // unchanged.
      setMode(data.readInt());
      reply.writeNoException();
      return true;
    case 4:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      reset();
      reply.writeNoException();
      return true;
    case 5:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // createStringArray reads a length prefix followed by that many strings; a negative length
      // produces null.
      setNames(data.createStringArray());
      reply.writeNoException();
      return true;
    case 6:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The result is written only after writeNoException, since the client reads the exception
      // header before any return value.
      List _result = getProfileList();
      reply.writeNoException();
      // writeStringList writes the size, or -1 for a null list, followed by each element.
      reply.writeStringList(_result);
      return true;
    case 7:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      clear();
      reply.writeNoException();
      return true;
    case 8:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      String _result1 = getDefault();
      reply.writeNoException();
      reply.writeString(_result1);
      return true;
    case 9:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      stopAll();
      reply.writeNoException();
      return true;
    case 10:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      resume();
      reply.writeNoException();
      return true;
    case 11:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      Bundle _arg0;
      // A leading int flags whether a Bundle follows; zero means null and nothing more is read for
      // this argument.
      if (data.readInt() != 0)
        _arg0 = (Bundle)Bundle.CREATOR.createFromParcel(data);
      else
        _arg0 = null;
      applyBundle(_arg0);
      reply.writeNoException();
      return true;
    }
    case 12:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The target int precedes the Bundle flag, matching the parameter order of setExtras.
      int _arg0 = data.readInt();
      Bundle _arg1;
      if (data.readInt() != 0)
        _arg1 = (Bundle)Bundle.CREATOR.createFromParcel(data);
      else
        _arg1 = null;
      setExtras(_arg0, _arg1);
      reply.writeNoException();
      return true;
    }
    case 13:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result2 = getState();
      reply.writeNoException();
      reply.writeInt(_result2);
      return true;
    case 14:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result3 = getTotal();
      reply.writeNoException();
      reply.writeInt(_result3);
      return true;
    case 15:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The int argument is read inside the call, before getProfileInfo runs; the result is
      // written back as a binder.
      SipProfileInfo _result4 = getProfileInfo(data.readInt());
      reply.writeNoException();
      // Interface results are sent as binders; a null result is written as a null binder, which
      // the reader receives as null.
      reply.writeStrongBinder(_result4 != null ? _result4.asBinder() : null);
      return true;
    case 16:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result5 = getCount(data.readInt());
      reply.writeNoException();
      reply.writeInt(_result5);
      return true;
    case 17:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result6 = getIndex();
      reply.writeNoException();
      reply.writeInt(_result6);
      return true;
    case 18:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      removeAt(data.readInt());
      reply.writeNoException();
      return true;
    case 19:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result7 = getMode();
      reply.writeNoException();
      reply.writeInt(_result7);
      return true;
    case 20:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // getSession and getSessionAt both return ISipCallInfo as binders, differing only in which
      // method interprets the int.
      ISipCallInfo _result8 = getSession(data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(_result8 != null ? _result8.asBinder() : null);
      return true;
    case 21:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      ISipCallInfo _result9 = getSessionAt(data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(_result9 != null ? _result9.asBinder() : null);
      return true;
    case 22:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      SipStatus _result10 = getStream(data.readInt());
      reply.writeNoException();
      // Parcelable results use a presence flag: 1 followed by the object's fields, or 0 alone for
      // null. The value 1 passed to writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
      // marking the object as a return value.
      if (_result10 != null)
      {
        reply.writeInt(1);
        _result10.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }return true;
    case 23:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The CallRtcpState result uses the same flag-then-body layout as getStream.
      CallRtcpState _result11 = getChannel(data.readInt());
      reply.writeNoException();
      if (_result11 != null)
      {
        reply.writeInt(1);
        _result11.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }return true;
    case 24:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // String results may be null; writeString encodes null distinctly, so the reader gets null
      // back.
      String _result12 = getNameAt(data.readInt());
      reply.writeNoException();
      reply.writeString(_result12);
      return true;
    case 25:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _arg0 = data.readInt();
      String _arg1 = data.readString();
      // The read order is int, string, then the options presence flag and body. For example, a
      // call with null options consumes the int, the string and a single 0.
      AudioCallOptions _arg2;
      if (data.readInt() != 0)
        _arg2 = (AudioCallOptions)AudioCallOptions.CREATOR.createFromParcel(data);
      else
        _arg2 = null;
      setNamedLabel(_arg0, _arg1, _arg2);
      reply.writeNoException();
      return true;
    }
    case 26:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      String _arg0 = data.readString();
      AudioCallOptions _arg1;
      // Same layout as setNamedLabel without the leading int: string, flag, then AudioCallOptions
      // when the flag is non-zero.
      if (data.readInt() != 0)
        _arg1 = (AudioCallOptions)AudioCallOptions.CREATOR.createFromParcel(data);
      else
        _arg1 = null;
      registerCallback(_arg0, _arg1);
      reply.writeNoException();
      return true;
    }
    case 27:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      close();
      reply.writeNoException();
      return true;
    case 28:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      selectMode(data.readInt());
      reply.writeNoException();
      return true;
    case 29:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      flush();
      reply.writeNoException();
      return true;
    case 30:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      openAt(data.readInt());
      reply.writeNoException();
      return true;
    case 31:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setRange(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 32:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      cancelAt(data.readInt());
      reply.writeNoException();
      return true;
    case 33:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      removeSession(data.readInt());
      reply.writeNoException();
      return true;
    case 34:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setIndexValue(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 35:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Boolean results are returned as 1 for true and 0 for false, since they travel as ints
      // here.
      boolean _result13 = isSupported(data.readInt());
      reply.writeNoException();
      reply.writeInt(_result13 ? 1 : 0);
      return true;
    case 36:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Arguments are read index first, then the flag int, where any non-zero value means true.
      setFlag(data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 37:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Three ints are read left to right and passed in that order.
      setColor(data.readInt(), data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 38:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setLabel(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    case 39:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setIndexRange(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 40:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      unbindAt(data.readInt());
      reply.writeNoException();
      return true;
    case 41:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      bindAt(data.readInt());
      reply.writeNoException();
      return true;
    case 42:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setIndexName(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    case 43:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setIndexLabel(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    case 44:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      swap(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    case 45:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      String _result14 = getValue(data.readString());
      reply.writeNoException();
      reply.writeString(_result14);
      return true;
    case 46:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The volume travels as a float, so the writer must use writeFloat for this slot.
      setVolume(data.readFloat());
      reply.writeNoException();
      return true;
    case 47:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // setEnabled receives true for any non-zero int, not only 1.
      setEnabled(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 48:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      boolean _result15 = isActive();
      reply.writeNoException();
      reply.writeInt(_result15 ? 1 : 0);
      return true;
    case 49:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      shutdown();
      reply.writeNoException();
      return true;
    case 50:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      Intent _arg0;
      // Intent arguments use the same presence flag as Bundles; zero gives null.
      if (data.readInt() != 0)
        _arg0 = (Intent)Intent.CREATOR.createFromParcel(data);
      else
        _arg0 = null;
      sendIntent(_arg0);
      reply.writeNoException();
      return true;
    }
    case 51:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      Intent _result16 = getIntent();
      reply.writeNoException();
      if (_result16 != null)
      {
        reply.writeInt(1);
        // The returned Intent is flagged and flattened like the other parcelable results, so the
        // reader checks the int before unparceling.
        _result16.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }return true;
    case 52:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      removeByName(data.readString());
      reply.writeNoException();
      return true;
    case 53:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setMuted(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 54:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      deleteByName(data.readString());
      reply.writeNoException();
      return true;
    case 55:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      String _result17 = getLabel();
      reply.writeNoException();
      reply.writeString(_result17);
      return true;
    case 56:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setHold(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 57:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      boolean _result18 = isReady();
      reply.writeNoException();
      reply.writeInt(_result18 ? 1 : 0);
      return true;
    case 58:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setIndexFlag(data.readInt(), data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 59:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setAutoMode(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 60:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      int _result19 = getLevel(data.readInt());
      reply.writeNoException();
      reply.writeInt(_result19);
      return true;
    case 61:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Both ints are consumed in argument order before the lookup; the returned buddy object
      // travels as a binder or null.
      ISipBuddyInfo _result21 = getProfileAt(data.readInt(), data.readInt());
      reply.writeNoException();
      reply.writeStrongBinder(_result21 != null ? _result21.asBinder() : null);
      return true;
    case 62:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // An int and then a string are read; a null string read from the parcel passes through to
      // findProfile as null.
      ISipBuddyInfo _result22 = findProfile(data.readInt(), data.readString());
      reply.writeNoException();
      reply.writeStrongBinder(_result22 != null ? _result22.asBinder() : null);
      return true;
    case 63:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setSecure(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 64:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // The index is read before the name, matching setSessionName's parameter order.
      setSessionName(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    case 65:
    {
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // readHashMap rebuilds the map using this class's loader to resolve value classes, so any
      // custom parcelables inside must be loadable from it.
      Map<Object, Object> _arg0 = data.readHashMap(getClass().getClassLoader());
      applyMap(_arg0);
      reply.writeNoException();
      return true;
    }
    case 66:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      setDebug(data.readInt() != 0);
      reply.writeNoException();
      return true;
    case 67:
      data.enforceInterface("com.alvavia.sipinterface.ISipService");
      // Same int-then-string layout as setSessionName; the string is passed on as read.
      setSessionKey(data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    }
    // Unmatched codes go to Binder.onTransact, which handles the standard system codes and
    // otherwise returns false.
    return super.onTransact(code, data, reply, flags);
  }
}
