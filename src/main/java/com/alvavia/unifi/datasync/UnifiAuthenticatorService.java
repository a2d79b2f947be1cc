/*
 * Hosts an AccountAuthenticator built in onCreate and returns its binder on bind. Android calls
 * onCreate before onBind, so the field is set by then.
 */
package com.alvavia.unifi.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UnifiAuthenticatorService extends Service {
  private AccountAuthenticator authenticator;

  @Override
  public IBinder onBind(Intent intent) {
    return authenticator.getIBinder();
  }

  @Override
  public void onCreate() {
    authenticator = new AccountAuthenticator(this);
  }
}
