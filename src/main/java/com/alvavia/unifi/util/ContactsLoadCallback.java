/*
 * Callback for FilteredContactLoader: a Context for the query, a Handler for delivery, and the
 * receiver of the sorted rows.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public interface ContactsLoadCallback {
   public Context getContext();
   public Handler getHandler();
   public void onContactsLoaded(ArrayList results);
}
