/*
 * Shows contacts in a list with a search field, fast scroll and a section index. Each resume
 * clears the photo cache and starts a load through AppDataCleaner.loadContacts.
 * ContactListLoadListener stores the loaded list and starts a filter with the current searchQuery.
 * ContactFilterResultListener then stores the filtered list, hides the loading text and redraws
 * the adapter. The public boolean hooks return fixed values here; subclasses can override them to
 * drop search, add an Other entry, or turn off indexing and fast scroll.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.photo.ContactPhotoLoader;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.ContactHost;
import com.alvavia.unifi.util.ContactQueryCallback;
import com.alvavia.unifi.util.TextHighlighter;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class ContactListFragment extends BaseCallFragment {

    LayoutInflater inflater;
    CallController phoneHost;
    /**
     * Created with the fragment and returned as getHandler by both the load and the filter
     * callbacks.
     */
    final Handler handler = new Handler();
    EditText searchField;
    View clearSearchButton;
    View blfSelectButton;
    View separator;
    ListView contactListView;
    TextView loadingText;
    /**
     * The current search text passed to each filter run; it starts as null.
     */
    String searchQuery;

    ContactListAdapter adapter;
    /**
     * contacts holds the whole loaded list, and filteredContacts holds the result of the last
     * filter run, which is what the submit listener hands on.
     */
    ArrayList contacts = new ArrayList();
    ArrayList filteredContacts = new ArrayList();
    /**
     * Null while the filtered list is empty or holds only the Other placeholder.
     */
    SectionIndexer sectionIndexer;
    ContactPhotoLoader photoLoader;

    final ContactHost contactLoadListener = new ContactListLoadListener(this);
    final ContactQueryCallback contactFilterListener = new ContactFilterResultListener(this);
    final View.OnClickListener searchClickListener = new ContactSearchClickListener(this);
    final View.OnClickListener submitClickListener = new ContactSubmitClickListener(this);

    public boolean isSearchEnabled() {
        return true;
    }

    public boolean shouldAddOtherItem() {
        return false;
    }

    public boolean isSectionIndexEnabled() {
        return true;
    }

    public boolean isFastScrollEnabled() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    int getItemLayoutId() {
        return R.layout.item_contact;
    }

    /**
     * The photo cache is cleared only when isBackEnabled is true, the same condition under which
     * onCreateView creates photoLoader.
     */
    public void refreshContactList() {
        if (isBackEnabled()) {
            photoLoader.clear();
        }

        registerContactLoader();
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public void onActionHidden() {
    }

    @Override
    public boolean isTabSelectable() {
        // Stops any ringtone as a side effect whenever the tab is checked, and always allows
        // selection.
        phoneHost.stopRingtone();
        return true;
    }

    protected void registerContactLoader() {

        AppDataCleaner.loadContacts(contactLoadListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        phoneHost = ((MainActivity) getActivity()).getFunctionProvider();

        this.inflater = inflater;
        LinearLayout contactView = (LinearLayout) inflater.inflate(R.layout.fragment_contact_list, container, false);

        // photoLoader exists only under this condition, so code that reads it must check
        // isBackEnabled too.
        if (isBackEnabled()) {
            int avatarSize = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.general_list_item_photo_size);
            photoLoader = new ContactPhotoLoader(
                    getActivity(), avatarSize, R.attr.contactDefaultPhotoDrawable);

        }

        searchField = (EditText) contactView.findViewById(R.id.edit_search_contact);
        clearSearchButton = contactView.findViewById(R.id.button_clear_search_contact);
        blfSelectButton = contactView.findViewById(R.id.button_blf_select);
        separator = contactView.findViewById(R.id.separator_contacts_search);
        contactListView = (ListView) contactView.findViewById(R.id.list_contact);
        loadingText = (TextView) contactView.findViewById(R.id.text_contact_list_loading);

        searchField.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);
        clearSearchButton.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);
        separator.setVisibility(isSearchEnabled() ? View.VISIBLE : View.GONE);

        contactListView.setEmptyView(contactView.findViewById(R.id.text_contact_list_empty));

        adapter = new ContactListAdapter(this);
        contactListView.setAdapter(adapter);
        contactListView.setFastScrollEnabled(isFastScrollEnabled());
        contactListView.setFastScrollAlwaysVisible(isFastScrollEnabled());

        // Stays visible until the first filter result arrives and ContactFilterResultListener
        // hides it.
        loadingText.setVisibility(View.VISIBLE);

        contactListView.setOnItemClickListener(new ContactItemClickListener(this));
        contactListView.setOnItemLongClickListener(new ContactItemLongClickListener(this));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));

        return contactView;
    }

    CharSequence highlightMatch(String s) {
        // Passes s, searchQuery and a fixed color to TextHighlighter.highlightText for display.
        return TextHighlighter.highlightText(s, searchQuery, -16730881);
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);

        // Hiding the fragment also closes the soft keyboard opened from the search field.
        if (isHide) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActionHidden is empty here, so this call only matters for subclasses that override it.
        onActionHidden();

        refreshContactList();
    }
}
