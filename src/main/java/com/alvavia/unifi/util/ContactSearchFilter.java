package com.alvavia.unifi.util;

import android.database.Cursor;
import android.text.TextUtils;

import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.contacts.ContactHeader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Copies names from a fresh provider query onto the source entries, then keeps those that match
 * and rebuilds section headers.
 */
class ContactSearchFilter implements Runnable {
   String query;
   ArrayList source = new ArrayList();
   ArrayList results = new ArrayList();
   Runnable deliverer = new SearchResultDeliverer(this);
   ContactQueryCallback callback;
   
   public ContactSearchFilter(String query, ArrayList source, ContactQueryCallback callback) {
      this.query = query;
      this.source = source;
      this.callback = callback;
   }
   
   /**
    * Returns "" when no cached entry has this contactId.
    */
   String findDisplayName(long contactId, ArrayList searchResult) {
      String name = "";
      for (ContactEntry cached : (ArrayList<ContactEntry>) searchResult) {
         if (contactId == cached.id) {
            name = cached.displayName;
            break;
         }
      }
      return name;
   }
   
   ArrayList queryItems(String query) {
      ArrayList cachedResult = new ArrayList();
      Cursor cursor = callback.getContext().getContentResolver().query(ContactQueries.filterUri(query), 
            ContactQueries.PROJECTION, null, null, null);
      if (cursor != null) {
         while (cursor.moveToNext()) {
            ContactEntry entry = ContactQueries.fromCursor(cursor);
            // Name resolution uses the cursor, so it must run before moveToNext.
            entry.displayName = ContactQueries.resolveDisplayName(cursor, callback.getContext(), entry.displayName, entry.address);
            cachedResult.add(entry);
         }
         cursor.close();
      }
      return cachedResult;
   }

   @Override
   public void run() {
      // Ignore empty query
      if (query == null || query.length() == 0) {
         // Delivers the source list itself, not a copy.
         results = source;
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Execute the query again to get the updated name
      ArrayList searchResults = queryItems(query);
      String currentHeader = null;
      
      // Run search + filter together
      for (int i = 0; i < source.size(); i++) {
         ContactEntry entry = (ContactEntry) source.get(i);
         // Entries missing from the results get "".
         String name = findDisplayName(entry.id, searchResults);
         
         // Skip headers and entries that neither contain the search string
         // nor have a matched name
         if (entry instanceof ContactHeader ||
             (entry.address.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US)) < 0 &&
             TextUtils.isEmpty(name))) {
            continue;
         }
         // Only kept entries with a matched name take the updated name, so others keep their names.
         if (!TextUtils.isEmpty(name)) {
            entry.displayName = name;
         }
         
         // Prepare section header
         final String header = AppDataCleaner.entryHeader(entry);
         if (!header.equals(currentHeader)) {
            results.add(new ContactHeader(header));
         }
         
         results.add(entry);
         currentHeader = header;
      }
      
      // Notify about the results
      callback.getHandler().post(deliverer);
   }
}
