/*
 * Forwards a number picked in a phone-number dialog to the activity's function provider. It either
 * places a call with no call options and action code 4, or opens contact insert or edit for that
 * number.
 */
package com.alvavia.unifi.phone;

import com.alvavia.unifi.phone.dialog.PhoneNumberCallback;

class PhoneEventListener implements PhoneNumberCallback {
  final MainActivity activity;

  PhoneEventListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCall(String number) {
    this.activity.functionProvider.placeCall(number, null, 4);
  }

  @Override
  public void onAddContact(String number) {
    this.activity.functionProvider.insertOrEditContact(number);
  }
}
