/*
 * Runs on the listener's handler and passes the owning ContactFilter's results to
 * onContactsFiltered, reading the field at that moment.
 */
package com.alvavia.unifi.util;

class ContactFilterDeliverer implements Runnable {
   final ContactFilter owner;
   
   ContactFilterDeliverer(ContactFilter filter) {
      owner = filter;
   }
   
   @Override
   public void run() {
      owner.callback.onContactsFiltered(owner.results);
   }
}
