/*
 * Callback interface for ContactListLoader, which queries through getContext and posts its grouped
 * list via getHandler.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public interface ContactHost
{
    Context getContext();
    Handler getHandler();
    void onContactsLoaded(ArrayList sortedContacts);
}
