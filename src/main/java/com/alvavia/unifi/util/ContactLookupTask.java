/*
 * Resolves a number to caller details on whatever thread runs it. It tries the Contacts provider's
 * phone-lookup filter first and, if that finds nothing, an exact match on a SIP address data row.
 * The hit, or null, is stored in result. ContactLookupDeliverer is then posted to the listener's
 * handler, handing back the number, the result and the caller's tag.
 */
package com.alvavia.unifi.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.contacts.SipLookupRow;

class ContactLookupTask implements Runnable {
   String number;
   AlertInfo result;
   Object tag;
   Runnable deliverer = new ContactLookupDeliverer(this);
   ContactLookupListener callback;
   
   public ContactLookupTask(String number, Object tag, ContactLookupListener callback) {
      this.number = number;
      this.tag = tag;
      this.callback = callback;
   }
   
   // Search by phone number first among phone contacts
   AlertInfo lookupByPhoneNumber() {
      // Uri.encode escapes the number, so characters such as '+' or '#' stay inside a single path
      // segment.
      final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
      Cursor cursor = callback.getContext().getContentResolver().query(uri, AlertInfo.projection, null, null, null);
      AlertInfo result = null;
      if (cursor != null) {
         // Only the first matching row is used.
         if (cursor.getCount() > 0 && cursor.moveToNext()) {
            result = AlertInfo.fromCursor(cursor);
            result.displayName = AppDataCleaner.cleanDisplayName(callback.getContext(), result.displayName);
         }
         cursor.close();
      }
      return result;
   }
   
   SipLookupRow lookupBySipAddress() {
      // The number is bound as a selection argument, so it is compared as plain text and needs no
      // quoting.
      String selection = ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS + "=?";
      String[] args = new String[] {ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, number};
      Cursor cursor = callback.getContext().getContentResolver().query(
            ContactsContract.Data.CONTENT_URI, SipLookupRow.projection3,
            selection, args, null);

      SipLookupRow result = null;
      if (cursor != null) {
         if (cursor.getCount() > 0 && cursor.moveToNext()) {
            result = SipLookupRow.fromCursor3(cursor);
            result.displayName = AppDataCleaner.cleanDisplayName(callback.getContext(), result.displayName);
         }
         cursor.close();
      }
      return result;
   }
   
   @Override
   public void run() {
      // Ignore phone number whenever it's null or empty
      if (number == null || number.length() == 0) {
         // With a null or empty number no query runs and result stays null.
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Lookup by number first among phone numbers
      result = lookupByPhoneNumber();
      
      // Fall back to Sip address if the lookup by phone number failed
      if (result == null) {
         // A SipLookupRow is stored in the same AlertInfo field, so the listener receives either
         // kind of row.
         result = lookupBySipAddress();
      }
      
      // Notify about the lookup result
      callback.getHandler().post(deliverer);
   }
}
