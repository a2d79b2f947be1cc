/*
 * Writes one BlfBuddy to the presence table on whatever thread runs it, then posts
 * ContactSaveDeliverer to the listener's handler with the contact and result.
 */
package com.alvavia.unifi.util;

import android.content.ContentUris;
import android.net.Uri;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.database.PresenceContract;

class ContactSaver implements Runnable {
   BlfBuddy contact;
   int result = 0;
   Runnable deliverer = new ContactSaveDeliverer(this);
   ContactSaveListener callback;
   
   public ContactSaver(BlfBuddy contact, ContactSaveListener callback) {
      this.contact = contact;
      this.callback = callback;
   }

   @Override
   public void run() {
      // Ignore invalid contact
      if (contact == null) {
         // A null contact writes nothing, but the listener still gets a callback with a null
         // contact.
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Save the contact either by inserting or update
      if (contact.id > 0) {
         final Uri personUri = ContentUris.withAppendedId(
            PresenceContract.PRESENCE_URI, contact.id);
         callback.getContext().getContentResolver().update(personUri, 
               contact.toDetailValues(), null, null);
      } else {
         callback.getContext().getContentResolver().insert(
               PresenceContract.PRESENCE_URI, contact.toContentValues());
      }
      
      // Notify about the result
      callback.getHandler().post(deliverer);
   }
}
