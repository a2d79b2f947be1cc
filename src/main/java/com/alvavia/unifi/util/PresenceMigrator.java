/*
 * Moves contacts flagged in the Contacts provider into the presence table on whatever thread runs
 * it. Data rows whose SYNC1 is 1 are read into presences, and one insert per row is applied as a
 * single batch under subscribeUri. SYNC1 is then cleared on every flagged row. The number of rows
 * read is posted back through PresenceMigrationDeliverer to the listener's handler.
 */
package com.alvavia.unifi.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.phone.database.PresenceContract;

import java.util.ArrayList;

class PresenceMigrator implements Runnable {
   /**
    * Counts rows read, not rows inserted, so it is the same whether or not the batch succeeds.
    */
   int migratedCount = 0;
   String subscribeUri;
   ArrayList presences = new ArrayList();
   Runnable deliverer = new PresenceMigrationDeliverer(this);
   
   PresenceMigrationListener listener;
   
   public PresenceMigrator(String subscribeUri, PresenceMigrationListener listener) {
      this.subscribeUri = subscribeUri;
      this.listener = listener;
   }
   
   ArrayList buildPresenceInserts() {
      ArrayList operations = new ArrayList();
      for (PhoneContact contact : (ArrayList<PhoneContact>) presences) {
         Log.d(AppDataCleaner.TAG, "Migrate new presence:" 
               + contact.number + ", " + contact.sync2);
         // Every row gets the same subscribe URI and a pinned value of Integer.MAX_VALUE; each
         // contact's sync2 becomes its alias.
         operations.add(ContentProviderOperation.newInsert(PresenceContract.PRESENCE_URI)
               .withValue("subscribe_sip_uri", subscribeUri)
               .withValue("number", contact.number)
               .withValue("contact_id", Long.valueOf(contact.contactId))
               .withValue("display_name", contact.displayName)
               .withValue("alias", contact.sync2)
               .withValue("pinned", Integer.MAX_VALUE)
               .build());
      }
      return operations;
   }

   @Override
   public void run() {
      // With a null or empty URI nothing is read or changed and the count stays 0.
      if (TextUtils.isEmpty(subscribeUri)) {
         listener.getHandler().post(deliverer);
         return;
      }
      
      // Query all the marked presence entries from contact list
      Cursor cursor = listener.getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, 
            PhoneContact.projection, ContactsContract.Data.SYNC1 + "==1", 
            null, null);
      if (cursor != null) {
         while (cursor.moveToNext()) {
            PhoneContact contact = PhoneContact.fromCursor(cursor);
            contact.displayName = AppDataCleaner.cleanDisplayName(listener.getContext(), contact.displayName);
            presences.add(contact);
         }
         cursor.close();
      }
      migratedCount = presences.size();
      
      // Migrate to new presence table
      if (presences.size() > 0) {
         Log.d(AppDataCleaner.TAG, "Migrate " + presences.size() + " presence(s)");
         ArrayList insertOperations = buildPresenceInserts();
         // buildPresenceInserts makes one operation per contact, so this holds whenever presences
         // is non-empty.
         if (!insertOperations.isEmpty()) {
            try {
               // Any exception from the batch is only logged. The flags below are still cleared,
               // so a failed run does not pick these rows up again.
               listener.getContext().getContentResolver().applyBatch("com.alvavia.unifi.phone.database", insertOperations);
            } catch (Exception e) {
               // Log and ignore the insert failure
               Log.d(AppDataCleaner.TAG, "create presence failed:" + e);
            }
         }
         
         // Reset marks back
         ContentValues mark = new ContentValues();
         mark.putNull(ContactsContract.Data.SYNC1);
         // Uses the same SYNC1 selection as the read, and runs only when at least one row was
         // read.
         listener.getContext().getContentResolver().update(ContactsContract.Data.CONTENT_URI, 
               mark, ContactsContract.Data.SYNC1 + "==1", null);
      }
      listener.getHandler().post(deliverer);
   }
}
