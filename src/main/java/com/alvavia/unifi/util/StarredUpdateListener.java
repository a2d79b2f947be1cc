/*
 * Callback for ContactStarUpdater: a Context for the update, a Handler for delivery, and the
 * receiver of the result.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

public interface StarredUpdateListener {
   public Context getContext();
   public Handler getHandler();
   public void onStarredUpdated(int result);
}
