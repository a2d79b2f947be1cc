/*
 * Callback for ContactLookupTask: it supplies the Context whose ContentResolver runs the queries
 * and the Handler the result is posted to, and it receives that result.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.AlertInfo;

public interface ContactLookupListener {
   public Context getContext();
   public Handler getHandler();
   public void onLookupResult(String number, AlertInfo info, Object userObject);
   
}
