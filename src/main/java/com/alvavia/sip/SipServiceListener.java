/*
 * Declares the callbacks a client hands to the service to receive reports, each throwing
 * RemoteException because the call may cross processes through Binder. Extending IInterface ties
 * every implementation to a binder through asBinder. SipServiceListenerStub implements it,
 * decoding each incoming transaction and invoking the matching method here.
 */
package com.alvavia.sip;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public abstract interface SipServiceListener extends IInterface
{
  public abstract void onErrorReported(String paramString)
    throws RemoteException;

  public abstract void onEventWithData(boolean paramBoolean, Bundle paramBundle)
    throws RemoteException;

  public abstract void onSessionEvent(SipProfileInfo paramSipProfileInfo, int paramInt)
    throws RemoteException;

  public abstract void onStatusChanged(int paramInt1, int paramInt2)
    throws RemoteException;

  /**
   * The six values travel as int, int, int, long, int, int; the stub reads them in exactly this
   * order, so the parameters must not be reordered.
   */
  public abstract void onCallStatsUpdated(int paramInt1, int paramInt2, int paramInt3, long paramLong, int paramInt4, int paramInt5)
    throws RemoteException;

  public abstract void onCallStateChanged(int paramInt1, int paramInt2, int paramInt3)
    throws RemoteException;

  public abstract void onSessionChanged(SipProfileInfo paramSipProfileInfo, boolean paramBoolean, int paramInt1, int paramInt2)
    throws RemoteException;

  public abstract void onSessionReply(SipProfileInfo paramSipProfileInfo, int paramInt1, String paramString, int paramInt2)
    throws RemoteException;

  public abstract void onSessionNamed(SipProfileInfo paramSipProfileInfo, String paramString)
    throws RemoteException;

  public abstract void onSessionAttached(SipProfileInfo paramSipProfileInfo, ISipBuddyInfo paramISipBuddyInfo)
    throws RemoteException;

  public abstract void onMessageReceived(int paramInt, String paramString)
    throws RemoteException;

  public abstract void onExtrasReceived(Map paramMap)
    throws RemoteException;

  public abstract void onReady()
    throws RemoteException;
}
