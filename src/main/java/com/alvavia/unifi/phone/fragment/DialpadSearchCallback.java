/*
 * Receives filtered dialpad search results and swaps them into the fragment. It then hides the
 * loading text and refreshes the list. Finally it reports to updateSearchedContacts how many
 * entries are real contacts rather than section headers. getHandler gives the filter the
 * fragment's handler2.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Handler;
import android.view.View;

import com.alvavia.unifi.util.ContactsFilterListener;

import java.util.ArrayList;

class DialpadSearchCallback implements ContactsFilterListener
{
       final SmartDialpadFragment fnctl;

       DialpadSearchCallback( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public Handler getHandler()
       {
               return fnctl.handler2;
       }

       @Override
       public void onContactsFiltered( ArrayList list )
       {
               fnctl.searchResults = list;
               fnctl.loadingText.setVisibility( View.GONE );
               fnctl.contactAdapter.notifyDataSetChanged();
               fnctl.updateSearchedContacts(ContactListFragment2.countContacts(list));
       }
}
