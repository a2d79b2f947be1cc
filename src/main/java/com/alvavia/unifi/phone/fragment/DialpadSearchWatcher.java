/*
 * Re-runs the dialpad contact search whenever the search box text actually changes. It rebuilds
 * the fuzzy matcher used for highlighting and shows the clear button only while there is text.
 */
package com.alvavia.unifi.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.FuzzyMatcher;
import com.alvavia.unifi.util.SearchConfig;

class DialpadSearchWatcher implements TextWatcher
{
       final SmartDialpadFragment fnctl;

       DialpadSearchWatcher( SmartDialpadFragment _fnctl )
       {
               super();
               fnctl = _fnctl;
       }

       @Override
       public void afterTextChanged( Editable editable )
       {
               // The equality check skips work when the same text is set again, as happens when
               // the fragment copies unchanged digits into the box. A null query, before the first
               // edit, always counts as changed.
               if ( fnctl.searchQuery == null || !fnctl.searchQuery.equals( editable.toString() ) )
               {
                       // The loading text shown here is hidden again by DialpadSearchCallback when
                       // results arrive.
                       fnctl.loadingText.setVisibility( View.VISIBLE );
                       fnctl.searchQuery = editable.toString();
                       fnctl.searchPattern = new FuzzyMatcher( fnctl.searchQuery, SearchConfig.getRules() );
                       AppDataCleaner.filterSearchResults( fnctl.searchQuery, fnctl.phoneContacts, fnctl.searchCallback );
                       fnctl.clearSearchButton.setVisibility( fnctl.searchQuery.length() != 0 ? View.VISIBLE : View.GONE );
               }
       }

       @Override
       public void beforeTextChanged( CharSequence charsequence, int start, int count, int after )
       {
       }

       @Override
       public void onTextChanged( CharSequence charsequence, int start, int before, int count )
       {
       }
}
