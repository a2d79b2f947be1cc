/*
 * Callback interface for ContactDetailLoader: it supplies the Context for queries and the Handler
 * to post results on, and it receives the loaded rows.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.contacts.PhoneContact;

import java.util.ArrayList;

public interface ContactBridge
{
    public Context getContext();
    public Handler getHandler();
    public void onContactsLoaded(ArrayList<? extends PhoneContact> al);
}
