package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

/**
 * Callback for AppDataCleaner.fetchPhoto; onDeleteComplete runs on the handler's thread with the
 * number of presence rows deleted.
 */
public interface PhotoLoadCallback {
   public Context getContext();
   public Handler getHandler();
   /**
    * rows can be zero when no presence row was deleted.
    */
   public void onDeleteComplete(long id, int rows);
}
