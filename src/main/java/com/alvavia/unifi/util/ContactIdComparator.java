/*
 * Sorts BlfBuddy rows for FilteredContactLoader; any other element type fails the cast in compare.
 */
package com.alvavia.unifi.util;

import java.util.Comparator;

import com.alvavia.unifi.contacts.BlfBuddy;

/**
 * Orders by pinnedIndex, then by display name ignoring case for ties.
 */
class ContactIdComparator implements Comparator {
   final FilteredContactLoader owner;
   
   ContactIdComparator(FilteredContactLoader loader) {
      owner = loader;
   }
   
   public int compareByIdThenName(BlfBuddy a, BlfBuddy b) {
      // Integer.compare cannot overflow, whereas subtracting a negative index from
      // Integer.MAX_VALUE would wrap and flip the sign.
      int diff = Integer.compare(a.pinnedIndex, b.pinnedIndex);
      if (diff == 0) {
         return a.displayName.compareToIgnoreCase(b.displayName);
      }
      return diff;
   }
   
   @Override
   public int compare(Object a, Object b) {
      return compareByIdThenName((BlfBuddy) a, (BlfBuddy) b);
   }
}
