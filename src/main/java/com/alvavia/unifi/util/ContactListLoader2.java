/*
 * Builds the full grouped contact list on whatever thread runs it. Phone-number rows and
 * SIP-address rows are read from the Contacts provider into one list, with their display names
 * cleaned. That list is sorted by ContactNameComparator2, and section header rows are inserted.
 * The grouped list is stored in contacts before ContactListDeliverer is posted to the callback's
 * handler, which passes it to onContactsLoaded.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.contacts.SipAddressRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class ContactListLoader2 implements Runnable {
   ArrayList contacts = new ArrayList();
   
   ContactBridge callback;
   Runnable postResult = new ContactListDeliverer(this);
   Comparator comparator = new ContactNameComparator2(this);
   
   public ContactListLoader2(ContactBridge callback) {
      this.callback = callback;
   }
   
   // Query contact storage
   void loadPhoneContacts(ArrayList results) {
      // The MIME type filter keeps only phone number rows, so each row maps onto
      // PhoneContact.projection.
      Cursor cursor = callback.getContext().getContentResolver().query(
            ContactsContract.Data.CONTENT_URI, PhoneContact.projection, 
            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", 
            null, null);
      // A null cursor adds nothing, so the list just comes back without phone rows.
      if (cursor != null) {
         while (cursor.moveToNext()) {
            PhoneContact contact = PhoneContact.fromCursor(cursor);
            // Names are cleaned before sorting, so both the order and the headers follow the
            // cleaned names.
            contact.displayName = AppDataCleaner.cleanDisplayName(callback.getContext(), contact.displayName);
            results.add(contact);
         }
         cursor.close();
      }
   }
   
   void loadSipContacts(ArrayList results) {
      Cursor cursor = callback.getContext().getContentResolver().query(
            ContactsContract.Data.CONTENT_URI, SipAddressRow.projection2, 
            ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE + "'", 
            null, null);
      if (cursor != null) {
         while (cursor.moveToNext()) {
            SipAddressRow contact = SipAddressRow.fromCursor2(cursor);
            contact.displayName = AppDataCleaner.cleanDisplayName(callback.getContext(), contact.displayName);
            results.add(contact);
         }
         cursor.close();
      }
   }
   
   ArrayList groupContacts(ArrayList contacts) {
      // Sort contact list
      Collections.sort(contacts, comparator);
      
      ArrayList results = new ArrayList();
      // A non-null header never equals null, so the first contact always opens with a header row.
      String currentHeader = null;
      for (int i = 0; i < contacts.size(); i++) {
         PhoneContact contact = (PhoneContact) contacts.get(i);
         
         // Add a section header whenever the header text changes
         final String header = AppDataCleaner.contactHeader(contact);
         // Consecutive headers A, A, B give header A, contact, contact, header B, contact.
         if (!header.equals(currentHeader)) {
            results.add(new SectionHeaderRow(header));
         }
         
         results.add(contact);
         currentHeader = header;
      }
      return results;
   }

   @Override
   public void run() {
      final ArrayList results = new ArrayList();
      
      // Query contact information
      loadPhoneContacts(results);      
      loadSipContacts(results);
      
      // Sort records by name
      this.contacts = groupContacts(results);
      
      // Notify about the new list
      callback.getHandler().post(postResult);
   }
}
