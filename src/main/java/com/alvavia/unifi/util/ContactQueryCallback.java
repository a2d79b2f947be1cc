/*
 * Callback for ContactSearchFilter: it supplies a Context and a Handler and receives the filtered
 * list on that Handler.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public interface ContactQueryCallback {
   public Context getContext();
   public Handler getHandler();
   public void onQueryResults(ArrayList filteredContacts);
}
