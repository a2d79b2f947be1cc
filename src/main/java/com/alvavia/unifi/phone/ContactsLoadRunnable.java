/*
 * Refreshes the new-call fragment's lists when posted, leaving the presence cache as it is.
 */
package com.alvavia.unifi.phone;

class ContactsLoadRunnable implements Runnable {
  final MainActivity activity;

  ContactsLoadRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.getNewCallFragment().refreshFragments();
  }
}
