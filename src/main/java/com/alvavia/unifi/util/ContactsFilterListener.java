/*
 * Callback for ContactFilter: the Handler to deliver on and the receiver of the filtered rows.
 */
package com.alvavia.unifi.util;

import android.os.Handler;

import java.util.ArrayList;

public interface ContactsFilterListener {
   public Handler getHandler();
   public void onContactsFiltered(ArrayList filteredContacts);
}
