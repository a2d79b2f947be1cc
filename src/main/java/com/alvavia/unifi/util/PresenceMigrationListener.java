/*
 * Callback for PresenceMigrator, receiving the migrated count on its Handler.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

public interface PresenceMigrationListener {
   public Context getContext();
   public Handler getHandler();
   public void onPresenceCount(int count);
}
