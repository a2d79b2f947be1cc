/*
 * Runs on the callback's handler and hands ContactListLoader2's grouped contacts to
 * onContactsLoaded.
 */
package com.alvavia.unifi.util;

class ContactListDeliverer implements Runnable {
   final ContactListLoader2 owner;
   
   ContactListDeliverer(ContactListLoader2 inst) {
      owner = inst;
   }
   
   @Override
   public void run() {
      owner.callback.onContactsLoaded(owner.contacts);
   }

}
