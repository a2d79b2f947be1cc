/*
 * Filters a list of PhoneContact rows by a query on whatever thread runs it, then posts
 * ContactFilterDeliverer to the listener's handler, which hands over results. A row matches on a
 * case-insensitive substring of its name or number, or on a FuzzyMatcher test when fuzzy search is
 * on. The source's own header rows are dropped, and the kept rows are regrouped under fresh
 * SectionHeaderRow rows.
 */
package com.alvavia.unifi.util;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;

import java.util.ArrayList;
import java.util.Locale;

class ContactFilter implements Runnable {
   ArrayList source = new ArrayList();
   ArrayList results = new ArrayList();
   Runnable deliverer = new ContactFilterDeliverer(this);
   String query;
   boolean fuzzy;
   
   /**
    * Built only by the four-argument constructor, so matches reads it only when fuzzy is true.
    */
   FuzzyMatcher matcher;
   ContactsFilterListener callback;
   
   public ContactFilter(String query, ArrayList source, ContactsFilterListener callback) {
      this.query = query;
      this.source = source;
      this.callback = callback;
      fuzzy = false;
   }
   
   public ContactFilter(String query, ArrayList source, ContactsFilterListener callback,
         boolean fuzzySearch) {
      this(query, source, callback);
      fuzzy = fuzzySearch;
      matcher = new FuzzyMatcher(query, SearchConfig.getRules());
   }
   
   private boolean matches(PhoneContact contact) {
      // Match either the name or the number
      boolean matched = false;
      if (fuzzy) {
         matched = matcher.match(contact.displayName) || 
               matcher.match(contact.number);
      } else {
         // Both sides are lowered with the fixed Locale.US, so the query "ANN" finds "Joanne"
         // whatever the device locale.
         String lower = query.toLowerCase(Locale.US);
         matched = contact.displayName.toLowerCase(Locale.US).indexOf(lower) >= 0 ||
               contact.number.toLowerCase(Locale.US).indexOf(lower) >= 0;
      }
      return matched;
   }

   @Override
   public void run() {
      // Return original list in case of empty or null filter
      if (query == null || query.length() == 0) {
         // The source list itself is handed back as the result.
         results = source;
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Filter by the query
      String currentHeader = null;
      for (int i = 0; i < source.size(); i++) {
         PhoneContact contact = (PhoneContact) source.get(i);
         
         // Skip header row
         if (contact instanceof SectionHeaderRow || !matches(contact)) {
            continue;
         }
         
         final String header = AppDataCleaner.contactHeader(contact);
         // A header row is added whenever the header text differs from the last kept contact's, so
         // headers A, A, B give header A, two contacts, header B, one contact.
         if (!header.equals(currentHeader)) {
            results.add(new SectionHeaderRow(header));
         }
         
         results.add(contact);
         currentHeader = header;
      }
      
      // Notify about the result
      callback.getHandler().post(deliverer);
   }
}
