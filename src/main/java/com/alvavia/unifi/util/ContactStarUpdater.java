/*
 * Sets or clears the starred flag of one Contacts-provider contact on whatever thread runs it,
 * then posts StarredUpdateDeliverer to the listener's handler with result.
 */
package com.alvavia.unifi.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract;

class ContactStarUpdater implements Runnable {
   int result = 0;
   long contactId;
   boolean starred = false;
   Runnable deliverer = new StarredUpdateDeliverer(this);
   
   StarredUpdateListener callback;
   
   public ContactStarUpdater(long contactId, boolean markStarred, StarredUpdateListener callback) {
      this.contactId = contactId;
      starred = markStarred;
      this.callback = callback;
   }

   @Override
   public void run() {
      final Uri contactUri = ContentUris.withAppendedId(
         ContactsContract.Contacts.CONTENT_URI, contactId);
      // A negative id skips the update but still posts the callback.
      if (contactId < 0 || contactUri == null) {
         callback.getHandler().post(deliverer);
         return;
      }
         
      // Update the contact starred state
      final ContentValues values = new ContentValues(1);
      // The boolean is stored as given, so false clears the star.
      values.put(ContactsContract.Contacts.STARRED, starred);      
      callback.getContext().getContentResolver().update(contactUri, values, null, null);
      callback.getHandler().post(deliverer);
   }
}
