/*
 * Reads presence rows that match a selection string and drops duplicates. It then sorts them by
 * pinned index and name, and posts FilteredContactDeliverer to the callback's handler.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.database.PresenceContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class FilteredContactLoader implements Runnable {
   /**
    * Passed unchanged as the SQL selection; null selects every row.
    */
   String filter = null;
   ArrayList results = new ArrayList();
   Runnable deliverer = new FilteredContactDeliverer(this);
   Comparator comparator = new ContactIdComparator(this);
   
   ContactsLoadCallback callback;
   
   public FilteredContactLoader(String filter, ContactsLoadCallback callback) {
      this.filter = filter;
      this.callback = callback;
   }
   
   ArrayList queryContacts() {
      ArrayList presences = new ArrayList();
      Cursor cursor = callback.getContext().getContentResolver().query(PresenceContract.PRESENCE_URI, 
            BlfBuddy.projection, filter, null, "contact_id ASC, _id ASC");
      // A null cursor yields an empty list, which run still sorts and delivers.
      if (cursor == null) {
         return presences;
      }
      
      // Build presence list
      while (cursor.moveToNext()) {
         BlfBuddy buddy = BlfBuddy.fromCursor(cursor);
         
         buddy.displayName = AppDataCleaner.cleanDisplayName(callback.getContext(), buddy.displayName);
         // Duplicates are judged by BlfBuddy.equals, and the first row in contact_id, _id order is
         // the one kept.
         if (!presences.contains(buddy)) {
            presences.add(buddy);
         }
      }
      cursor.close();
      return presences;
   }

   @Override
   public void run() {
      results = queryContacts();
      
      // Sort by order, then by name
      Collections.sort(results, comparator);
      
      // Notify about the updates
      callback.getHandler().post(deliverer);
   }
}
