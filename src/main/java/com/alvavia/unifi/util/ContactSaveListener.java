/*
 * Callback used by ContactSaver and SipAddressBatchUpdater; the latter passes a null contact and a
 * row count.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.BlfBuddy;

public interface ContactSaveListener {
   public Context getContext();
   public Handler getHandler();
   public void onContactSaved(BlfBuddy contact, int result);
}
