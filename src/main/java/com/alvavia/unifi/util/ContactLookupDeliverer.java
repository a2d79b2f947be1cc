/*
 * Runs on the listener's handler and reports the lookup's number, its result (null if nothing
 * matched) and the caller's tag.
 */
package com.alvavia.unifi.util;

class ContactLookupDeliverer implements Runnable {
   final ContactLookupTask owner;
   
   ContactLookupDeliverer(ContactLookupTask task) {
      owner = task;
   }
   
   @Override
   public void run() {
      owner.callback.onLookupResult(owner.number, owner.result, owner.tag);
   }
}
