/*
 * Binds MainActivity to the TR-069 service. On connect it stores the interface, registers the
 * activity's listener and starts the redirect service; on disconnect it unregisters the listener
 * and clears the reference. Any IPC failure is only logged.
 */
package com.alvavia.unifi.phone;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.alvavia.tr069.ipc.Tr069ServiceStub;

class Tr069ServiceConnection implements ServiceConnection {
  final MainActivity activity;

  Tr069ServiceConnection(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    Log.d("UVP-MainActivity", "service connected tr069service = " + this.activity.tr069Service);
    try {
      // Set before the IPC calls, so it stays true even if registering the callback throws.
      this.activity.tr069Bound = true;
      this.activity.tr069Service = Tr069ServiceStub.asInterface(iBinder);
      this.activity.tr069Service.registerCallback(this.activity.tr069Listener);
      this.activity.tr069Service.isReady();
      // Runs only when every earlier IPC call succeeded; an exception skips the redirect service.
      this.activity.startRedirectService();
    }
    catch(Exception e) {
      Log.e("UVP-MainActivity", "tr069 IPC error");
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    Log.d("UVP-MainActivity", "service disconnected");

    try {
      // If unregistering throws, the service field and the bound flag keep their old values.
      this.activity.tr069Service.unregisterCallback(this.activity.tr069Listener);
      this.activity.tr069Service = null;
      this.activity.tr069Bound = false;
    }
    catch(Exception e) {
      Log.e("UVP-MainActivity", "tr069 IPC error");
    }

  }
}
