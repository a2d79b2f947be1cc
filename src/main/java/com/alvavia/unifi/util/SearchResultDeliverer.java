/*
 * Runs on the callback's handler and hands ContactSearchFilter's results to onQueryResults.
 */
package com.alvavia.unifi.util;

class SearchResultDeliverer implements Runnable {
   final ContactSearchFilter owner;
   
   SearchResultDeliverer(ContactSearchFilter filter) {
      owner = filter;
   }
   
   @Override
   public void run() {
      owner.callback.onQueryResults(owner.results);
   }
}
