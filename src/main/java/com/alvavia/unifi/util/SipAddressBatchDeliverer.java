/*
 * Runs on the listener's handler and reports the summed row count with a null contact.
 */
package com.alvavia.unifi.util;

class SipAddressBatchDeliverer implements Runnable {
   final SipAddressBatchUpdater owner;

   SipAddressBatchDeliverer(SipAddressBatchUpdater updater) {
      owner = updater;
   }
   
   @Override
   public void run() {
      owner.callback.onContactSaved(null, owner.count);
   }
}
