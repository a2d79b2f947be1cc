/*
 * Connects the Android service connection to a SipManager. On connect it wraps the binder with
 * SipServiceStub.asInterface and stores it in the manager's service field; on disconnect it clears
 * that field. In both cases it then notifies the manager's callback if one is set.
 */
package com.alvavia.sip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionHandler implements ServiceConnection {
   final SipManager holder;

   ServiceConnectionHandler(SipManager mgr) {
      holder = mgr;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      holder.service = SipServiceStub.asInterface(service);
      if (holder.callback != null)
         holder.callback.onConnected();
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      holder.service = null;
      if (holder.callback != null)
         holder.callback.onDisconnected();
   }
}
