/*
 * Gives the sync framework the binder of a single ContactsSyncAdapter shared by every instance of
 * this service.
 */
package com.alvavia.unifi.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UnifiSyncService extends Service {
  /**
   * The static adapter and this lock make repeated onCreate calls build the adapter once per
   * process. Building it on the application context keeps it from holding a service instance.
   */
  private static final Object lock = new Object();
  private static ContactsSyncAdapter syncAdapter = null;

  @Override
  public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }

  @Override
  public void onCreate() {
    synchronized(lock) {
      if(syncAdapter == null) {
        syncAdapter = new ContactsSyncAdapter(getApplicationContext(), true);
      }
    }
  }
}
