/*
 * Runs on the listener's handler and reports how many flagged rows PresenceMigrator read.
 */
package com.alvavia.unifi.util;

class PresenceMigrationDeliverer implements Runnable {
   final PresenceMigrator owner;
   
   PresenceMigrationDeliverer(PresenceMigrator worker) {
      owner = worker;
   }
   
   @Override
   public void run() {
      owner.listener.onPresenceCount(owner.migratedCount);
   }
}
