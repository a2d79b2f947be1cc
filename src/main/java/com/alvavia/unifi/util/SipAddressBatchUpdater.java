/*
 * Renames subscribe URIs in the presence table on whatever thread runs it. Each old-to-new pair in
 * the map becomes one update operation, and all of them are applied as a single batch. The rows
 * changed are summed into count before SipAddressBatchDeliverer posts it to the listener's
 * handler.
 */
package com.alvavia.unifi.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;

import com.alvavia.unifi.phone.database.PresenceContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class SipAddressBatchUpdater implements Runnable {
   int count = 0;
   Runnable deliverer = new SipAddressBatchDeliverer(this);
   
   Map updates;
   ContactSaveListener callback;
   
   public SipAddressBatchUpdater(Map sipAddressPairs, ContactSaveListener callback) {
      updates = sipAddressPairs;
      this.callback = callback; 
   }
   
   ArrayList buildSipUpdates() {
      ArrayList operations = new ArrayList();
      
      // Replace each old subscribe URI with the new one
      for (Iterator iterator = updates.entrySet().iterator(); iterator.hasNext();) {
         // Keys and values must be Strings, or the cast fails when they are read.
         final Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
         String oldUri = entry.getKey();
         String newUri = entry.getValue();
         
         // Operations follow the map's iteration order, so the pairs a to b, then b to c, leave
         // the former a rows as c.
         operations.add(ContentProviderOperation.newUpdate(PresenceContract.PRESENCE_URI)
               .withSelection("subscribe_sip_uri=?", new String[] { oldUri })
               .withValue("subscribe_sip_uri", newUri)
               .build());
      }
      return operations;
   }

   @Override
   public void run() {
      // Condition checks
      if (updates == null || updates.isEmpty()) {
         callback.getHandler().post(deliverer);
         return;
      }
      
      // Build sip address update batch
      ArrayList operations = buildSipUpdates();
      if (!operations.isEmpty()) {
        try {
           ContentProviderResult[] results = callback.getContext().getContentResolver()
                 .applyBatch("com.alvavia.unifi.phone.database", operations);
           // Row counts add up: 3 and 2 changed rows give 5. A failed batch throws before this
           // loop, so count stays 0.
           for (ContentProviderResult result : results) {
              count += result.count;
           }
        } catch (Exception e) {
        }
      }
      
      // Notify the results
      callback.getHandler().post(deliverer);
   }
}
