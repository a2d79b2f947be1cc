/*
 * Declares the remote contract of a SIP service as an Android binder interface, so an
 * implementation in one process can be driven from another through the IBinder that asBinder
 * returns. Every operation declares RemoteException because each call can fail in transit. Most
 * calls address an item by an int index or a String name, and several return further remote
 * interfaces or status objects through which the caller reads details in later calls. Listener
 * registration is symmetric: the same SipServiceListener type is accepted by the add and the
 * remove call.
 */
package com.alvavia.sip;

import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Extending IInterface obliges every implementation, local object or remote proxy alike, to supply
 * asBinder, so callers can hold either behind this one type.
 */
public abstract interface ISipService extends IInterface
{
  /**
   * Counterpart of removeListener, which takes the same SipServiceListener type; a caller that
   * adds a listener has the matching call to drop it.
   */
  public abstract void addListener(SipServiceListener listener)
    throws RemoteException;

  public abstract void applyBundle(Bundle bundle)
    throws RemoteException;

  /**
   * The Map is raw, so no key or value types are checked at compile time; callers must pass
   * entries the remote side is able to read.
   */
  public abstract void applyMap(Map map)
    throws RemoteException;

  public abstract void bindAt(int index)
    throws RemoteException;

  public abstract void cancelAt(int index)
    throws RemoteException;

  public abstract void clear()
    throws RemoteException;

  public abstract void close()
    throws RemoteException;

  public abstract void deleteByName(String name)
    throws RemoteException;

  /**
   * Takes both an index and a name, unlike getProfileAt, which takes two ints; both hand back an
   * ISipBuddyInfo.
   */
  public abstract ISipBuddyInfo findProfile(int index, String name)
    throws RemoteException;

  public abstract void flush()
    throws RemoteException;

  public abstract CallRtcpState getChannel(int index)
    throws RemoteException;

  public abstract int getCount(int index)
    throws RemoteException;

  public abstract String getDefault()
    throws RemoteException;

  public abstract Intent getIntent()
    throws RemoteException;

  public abstract int getIndex()
    throws RemoteException;

  public abstract String getLabel()
    throws RemoteException;

  public abstract int getLevel(int index)
    throws RemoteException;

  public abstract String getNameAt(int index)
    throws RemoteException;

  public abstract ISipBuddyInfo getProfileAt(int first, int second)
    throws RemoteException;

  public abstract SipProfileInfo getProfileInfo(int index)
    throws RemoteException;

  /**
   * Returns a raw List, so each element needs a cast whose target type this interface does not
   * fix.
   */
  public abstract List getProfileList()
    throws RemoteException;

  public abstract ISipCallInfo getSession(int index)
    throws RemoteException;

  public abstract ISipCallInfo getSessionAt(int index)
    throws RemoteException;

  public abstract int getState()
    throws RemoteException;

  public abstract int getMode()
    throws RemoteException;

  public abstract SipStatus getStream(int index)
    throws RemoteException;

  public abstract int getTotal()
    throws RemoteException;

  public abstract String getValue(String key)
    throws RemoteException;

  public abstract void openAt(int index)
    throws RemoteException;

  /**
   * The options cross as a copy: a presence flag, then their fields.
   */
  public abstract void registerCallback(String name, AudioCallOptions options)
    throws RemoteException;

  public abstract void removeAt(int index)
    throws RemoteException;

  public abstract void removeByName(String name)
    throws RemoteException;

  public abstract void shutdown()
    throws RemoteException;

  public abstract void unbindAt(int index)
    throws RemoteException;

  public abstract boolean isActive()
    throws RemoteException;

  public abstract boolean isReady()
    throws RemoteException;

  public abstract boolean isSupported(int index)
    throws RemoteException;

  /**
   * Takes the same listener type as addListener, the call it undoes.
   */
  public abstract void removeListener(SipServiceListener listener)
    throws RemoteException;

  public abstract void removeSession(int index)
    throws RemoteException;

  public abstract void reset()
    throws RemoteException;

  public abstract void resume()
    throws RemoteException;

  public abstract void selectMode(int index)
    throws RemoteException;

  public abstract void sendIntent(Intent intent)
    throws RemoteException;

  public abstract void setAutoMode(boolean value)
    throws RemoteException;

  public abstract void setColor(int first, int second, int third)
    throws RemoteException;

  public abstract void setDebug(boolean value)
    throws RemoteException;

  public abstract void setEnabled(boolean value)
    throws RemoteException;

  public abstract void setExtras(int index, Bundle extras)
    throws RemoteException;

  public abstract void setFlag(int index, boolean value)
    throws RemoteException;

  public abstract void setHold(boolean value)
    throws RemoteException;

  public abstract void setIndexFlag(int index, boolean value)
    throws RemoteException;

  public abstract void setIndexLabel(int index, String value)
    throws RemoteException;

  public abstract void setIndexName(int index, String value)
    throws RemoteException;

  public abstract void setIndexRange(int first, int second)
    throws RemoteException;

  public abstract void setIndexValue(int first, int second)
    throws RemoteException;

  public abstract void setLabel(int index, String value)
    throws RemoteException;

  public abstract void setMode(int index)
    throws RemoteException;

  public abstract void setMuted(boolean value)
    throws RemoteException;

  public abstract void setNames(String[] names)
    throws RemoteException;

  /**
   * Takes the same AudioCallOptions type as registerCallback, here together with an index as well
   * as a name.
   */
  public abstract void setNamedLabel(int index, String name, AudioCallOptions options)
    throws RemoteException;

  public abstract void setRange(int first, int second)
    throws RemoteException;

  public abstract void setSecure(boolean value)
    throws RemoteException;

  public abstract void setSessionKey(int index, String value)
    throws RemoteException;

  public abstract void setSessionName(int index, String value)
    throws RemoteException;

  /**
   * The volume is a float and no range is declared here, so the accepted values are set by the
   * implementation.
   */
  public abstract void setVolume(float volume)
    throws RemoteException;

  public abstract void stopAll()
    throws RemoteException;

  public abstract void swap(int first, int second)
    throws RemoteException;
}
