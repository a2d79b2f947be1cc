/*
 * Adds a contact search panel to the dialpad that matches contacts against the dialled digits.
 * Each dialpad edit copies the digits into a disabled search box, and its DialpadSearchWatcher
 * filters phoneContacts through AppDataCleaner. DialpadSearchCallback then stores searchResults
 * and refreshes DialpadContactAdapter. On resume, refreshAdapter reloads contacts and
 * DialpadContactsCallback applies the current query to them again. The dialpad and the result list
 * share one layout, and switchView shows exactly one of them.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.phone.photo.ContactPhotoLoader;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactBridge;
import com.alvavia.unifi.util.ContactsFilterListener;
import com.alvavia.unifi.util.FuzzyMatcher;
import com.alvavia.unifi.util.TextHighlighter;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class SmartDialpadFragment extends DialpadFragment {
    LinearLayout dialpadLayout;
    LinearLayout contactListLayout;

    EditText searchInput;
    View clearSearchButton;
    ListView contactListView;
    TextView loadingText;
    /**
     * Created only when isBackEnabled is true; refreshAdapter and the adapter touch it only under
     * that same check.
     */
    ContactPhotoLoader photoCache;

    /**
     * Rebuilt for every new query and used by stripNonDialChars to highlight matches; it is null
     * until the first query.
     */
    FuzzyMatcher searchPattern;
    String searchQuery;
    DialpadContactAdapter contactAdapter;
    LayoutInflater inflater;
    /**
     * Both lists start empty, so the adapter and the filter have lists before the first load
     * completes.
     */
    ArrayList phoneContacts = new ArrayList<>();
    ArrayList searchResults = new ArrayList<>();

    /**
     * Shared by both callbacks as the handler they hand to AppDataCleaner. It is bound to the
     * looper of the thread that constructs the fragment.
     */
    final Handler handler2 = new Handler();

    final ContactBridge contactsCallback = new DialpadContactsCallback(this);
    final ContactsFilterListener searchCallback = new DialpadSearchCallback(this);

    @Override
    int getLayoutResId() {
        return R.layout.fragment_smart_dialpad;
    }

    @Override
    void onSearchResultsClick() {
        // Shows the contact result list instead of the dialpad.
        switchView(1);
    }

    /**
     * Clears the photo cache and reloads all contacts.
     */
    public void refreshAdapter() {
        if (isBackEnabled()) {
            photoCache.clear();
        }
        AppDataCleaner.loadContacts(contactsCallback);
    }

    public boolean isHeaderVisible() {
        return false;
    }

    void showDialpad() {
        switchView(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parentView, Bundle savedInstanceState) {
        // The inflater is stored before the adapter is created, because the adapter inflates rows
        // through it.
        inflater = inflator;
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflator, parentView, savedInstanceState);

        dialpadLayout = (LinearLayout) rootView.findViewById(R.id.fragment_dialpad);
        contactListLayout = (LinearLayout) rootView.findViewById(R.id.fragment_contact_list);

        if (isBackEnabled()) {
            int photoSize = getActivity().getResources().getDimensionPixelSize(R.dimen.general_list_item_photo_size);
            photoCache = new ContactPhotoLoader(getActivity(), photoSize, R.attr.contactDefaultPhotoDrawable);
        }

        searchInput = (EditText) contactListLayout.findViewById(R.id.edit_search_contact);
        // The box is disabled, so its text comes only from the dialpad digits copied in
        // afterTextChanged.
        searchInput.setEnabled(false);
        clearSearchButton = contactListLayout.findViewById(R.id.button_clear_search_contact);
        contactListView = (ListView) contactListLayout.findViewById(R.id.list_contact);
        loadingText = (TextView) contactListLayout.findViewById(R.id.text_contact_list_loading);
        contactListView.setEmptyView(contactListLayout.findViewById(R.id.text_contact_list_empty));
        contactAdapter = new DialpadContactAdapter(this);
        contactListView.setAdapter(contactAdapter);
        loadingText.setVisibility(View.VISIBLE);
        contactListView.setOnItemClickListener(new DialpadItemClickListener(this));
        searchInput.addTextChangedListener(new DialpadSearchWatcher(this));
        clearSearchButton.setOnClickListener(new DialpadClearClickListener(this));
        // The dialpad is the starting view; the list appears only through switchView(1).
        showDialpad();
        return rootView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        // Copies the dialpad digits into the search box, which makes DialpadSearchWatcher filter
        // with them.
        searchInput.setText(digits.toString());
    }

    CharSequence stripNonDialChars(String input) {
        return TextHighlighter.highlightText(input, searchPattern, -16730881);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("SmartDialpadFragment", "setUserVisibleHint isVisibleToUser:" + isVisibleToUser);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    // 0 shows the dialpad, 1 shows the contact list
    void switchView(int view) {
        // Only 0 and 1 are acted on; any other value leaves both panels as they were. For example,
        // 1 hides the dialpad and shows the list.
        if ( ( view >= 0 ) && (view <= 1) )
        {
            dialpadLayout.setVisibility(view != 0 ? View.GONE : View.VISIBLE);
            contactListLayout.setVisibility(1 == view ?  View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onActionHidden();
        // Contacts are reloaded on every resume, after the parent's resume handling.
        refreshAdapter();
    }
}
