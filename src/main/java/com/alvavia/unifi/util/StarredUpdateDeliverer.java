/*
 * Runs on the listener's handler and reports ContactStarUpdater's result.
 */
package com.alvavia.unifi.util;

class StarredUpdateDeliverer implements Runnable {
   final ContactStarUpdater owner;
   
   StarredUpdateDeliverer(ContactStarUpdater updater) {
      owner = updater;
   }
   
   @Override
   public void run() {
      owner.callback.onStarredUpdated(owner.result);
   }
}
