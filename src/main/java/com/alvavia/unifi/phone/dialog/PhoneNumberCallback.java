/*
 * Receives the number chosen in the number dialog, either to call it or to add it as a contact.
 */
package com.alvavia.unifi.phone.dialog;

public interface PhoneNumberCallback {
    public void onCall(String number);

    public void onAddContact(String number);
}
