/*
 * Orders PhoneContact rows by display name ignoring case, for ContactListLoader2.groupContacts.
 */
package com.alvavia.unifi.util;

import java.util.Comparator;

import com.alvavia.unifi.contacts.PhoneContact;

class ContactNameComparator2 implements Comparator {
   final ContactListLoader2 owner;
   
   ContactNameComparator2(ContactListLoader2 loader) {
      owner = loader;
   }
   
   public int compareByName(PhoneContact a, PhoneContact b) {
      // Here "alice" sorts before "Bob", though plain compareTo would put "Bob" first.
      return a.displayName.compareToIgnoreCase(b.displayName);
   }
   
   @Override
   public int compare(Object a, Object b) {
      return compareByName((PhoneContact) a, (PhoneContact) b);
   }
}
