/*
 * Runs on the callback's handler and hands FilteredContactLoader's sorted rows to
 * onContactsLoaded.
 */
package com.alvavia.unifi.util;

class FilteredContactDeliverer implements Runnable {   
   final FilteredContactLoader owner;
   
   FilteredContactDeliverer(FilteredContactLoader loader) {
      owner = loader;
   }
   
   @Override
   public void run() {
      owner.callback.onContactsLoaded(owner.results);
   }

}
