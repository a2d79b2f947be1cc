/*
 * Receives loaded contacts for the smart dialpad and stores them as the fragment's phoneContacts.
 * It then filters them straight away with the current searchQuery, so a reload keeps the existing
 * search applied. getContext and getHandler give AppDataCleaner the fragment's activity and
 * handler2.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactBridge;

import java.util.ArrayList;

class DialpadContactsCallback implements ContactBridge
{
       final SmartDialpadFragment fnctl;

       DialpadContactsCallback( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public Context getContext()
       {
               return fnctl.getActivity();
       }

       @Override
       public void onContactsLoaded(ArrayList contacts)
       {
               fnctl.phoneContacts = contacts;
               // searchQuery can still be null here if the search box has not changed since the
               // fragment was created.
               AppDataCleaner.filterSearchResults(fnctl.searchQuery, fnctl.phoneContacts, fnctl.searchCallback);
       }

       @Override
       public Handler getHandler()
       {
               return fnctl.handler2;
       }
}
