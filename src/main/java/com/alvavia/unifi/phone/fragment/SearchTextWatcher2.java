/*
 * Filters the contact list each time the search box changes. It shows the loading text and records
 * the text as the fragment's searchText for highlighting. It then starts
 * AppDataCleaner.filterContacts over allContacts and shows the clear button only while text is
 * present. Unlike the dialpad watcher, it filters even when the text is unchanged.
 */
package com.alvavia.unifi.phone.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alvavia.unifi.util.AppDataCleaner;

class SearchTextWatcher2 implements TextWatcher {
    final ContactListFragment2 fnctl;

    SearchTextWatcher2(ContactListFragment2 _cl2) {
        fnctl = _cl2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fnctl.loadingText.setVisibility( View.VISIBLE );
        fnctl.searchText = editable.toString();
        AppDataCleaner.filterContacts(fnctl.searchText, fnctl.allContacts, fnctl.searchCallback);
        fnctl.clearSearchButton.setVisibility( fnctl.searchText.length() != 0 ? View.VISIBLE : View.GONE );
    }
}
