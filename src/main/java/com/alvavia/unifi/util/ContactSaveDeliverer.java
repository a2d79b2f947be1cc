/*
 * Runs on the listener's handler and reports ContactSaver's contact and result to onContactSaved.
 */
package com.alvavia.unifi.util;

class ContactSaveDeliverer implements Runnable {
   final ContactSaver owner;

   ContactSaveDeliverer(ContactSaver saver) {
      owner = saver;
   }
   
   @Override
   public void run() {
      owner.callback.onContactSaved(owner.contact, owner.result);
   }
}
