/*
 * Reacts to each edit of the contact search field by storing the query, starting the filter, and
 * updating the clear button, the action bar and fast scrolling. Only afterTextChanged does any
 * work.
 */
package com.alvavia.unifi.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.alvavia.unifi.util.AppDataCleaner;

class SearchTextWatcher
    implements TextWatcher
{

    @Override
    public void afterTextChanged(Editable editable)
    {
        boolean flag = false;
        // The loading text is shown before filtering starts. Nothing here hides it again.
        fragment.loadingText.setVisibility(0);
        fragment.searchQuery = editable.toString();
        // Filtering always runs over the full contacts list, not the previous result, and the
        // fragment's contactFilterListener is passed along with it.
        AppDataCleaner.filterContacts(fragment.searchQuery, fragment.contacts, fragment.contactFilterListener);
        // The clear button is gone while the query is empty.
        fragment.clearSearchButton.setVisibility(fragment.searchQuery.length() == 0 ? 8 : 0);
        fragment.phoneHost.updateActionBar();
        // The list view may be null, and then fast scrolling is left as it is. Otherwise fast
        // scrolling is on only for an empty query.
        if (fragment.contactListView != null)
        {
            // Fast scrolling only makes sense for the unfiltered list
            if (fragment.searchQuery.length() == 0)
                flag = true;
            fragment.contactListView.setFastScrollEnabled(flag);
            fragment.contactListView.setFastScrollAlwaysVisible(flag);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    final ContactListFragment fragment;

    SearchTextWatcher(ContactListFragment contactlistfragment)
    {
        fragment = contactlistfragment;
    }
}
