/*
 * Shows the device contacts in a searchable list and places a call when one is tapped. On resume
 * it clears the photo cache and asks AppDataCleaner to load contacts through contactsCallback.
 * Typing in the search box hands searchText and allContacts to AppDataCleaner.filterContacts,
 * whose result comes back through searchCallback. The adapter, click listeners and text watcher
 * are separate package classes that read and write this fragment's package-private fields
 * directly, so those fields are state shared among them. onCreateView must run before onResume,
 * because it creates the views, adapter and photo cache that reloading uses.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.PhoneContact;
import com.alvavia.unifi.contacts.SectionHeaderRow;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.ContactBridge;
import com.alvavia.unifi.util.ContactsFilterListener;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.unifi.util.TextHighlighter;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class ContactListFragment2 extends BaseCallFragment {

    EditText searchInput;
    View clearSearchButton;
    ListView contactListView;
    TextView loadingText;
    ContactListAdapter2 contactAdapter;

    /**
     * Full contact list; SearchTextWatcher2 passes it as the input to every search filter.
     */
    ArrayList allContacts;
    /**
     * Rows currently shown, read directly by the adapter; it can mix contacts with
     * SectionHeaderRow entries.
     */
    ArrayList filteredContacts;
    BitmapCache photoCache;
    /**
     * Current search text, passed to the highlighter; it stays null until the search box first
     * changes.
     */
    String searchText;
    LayoutInflater inflater;
    CallController phoneController;

    ContactBridge contactsCallback;

    ContactsFilterListener searchCallback;

    PhotoLoadListener photoCallback;

    // counts the entries that are not section headers
    static int countContacts(ArrayList list) {
        // Used by the dialpad search callback to report the match count. For example, a list of
        // two headers and five contacts gives 5, and an empty list gives 0.
        int i = 0;
        for ( int i2 = 0; i2 < list.size(); i2 = i2 + 1 ) {
            if ( !( ( PhoneContact ) list.get( i2 ) instanceof SectionHeaderRow ) )
            {
                i = i + 1;
            }
        }
        return i;
    }

    @Override
    public boolean isTabSelectable() {
        // Selecting this tab silences any ringtone, and the tab is always selectable.
        phoneController.stopRingtone();
        return true;
    }

    @Override
    public void onActionHidden() {
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    public boolean isHeaderVisible() {
        return false;
    }

    public void reloadContacts() {
        // The cache is created in onCreateView under this same check, so eviction runs exactly
        // when a cache exists.
        if (isBackEnabled()) {
            photoCache.evictAll();
        }
        // Loading is asynchronous; the results arrive through contactsCallback.
        AppDataCleaner.loadContacts(contactsCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parentView, Bundle savedInstanceState) {
        // The hosting activity must be a MainActivity, or this cast throws.
        phoneController = ((MainActivity) getActivity()).getFunctionProvider();
        inflater = inflator;
        LinearLayout rootView = (LinearLayout) inflator.inflate( R.layout.fragment_contact_list, parentView, false);
        // Type labels are loaded here, before the adapter can bind any row.
        PhoneContact.loadTypeLabels(getActivity());
        if (isBackEnabled()) {
            photoCache = new BitmapCache(268435456);
        }
        searchInput = ( EditText ) rootView.findViewById( R.id.edit_search_contact );
        clearSearchButton = rootView.findViewById( R.id.button_clear_search_contact );
        contactListView = ( ListView ) rootView.findViewById( R.id.list_contact );
        loadingText = ( TextView ) rootView.findViewById( R.id.text_contact_list_loading );
        contactListView.setEmptyView( rootView.findViewById( R.id.text_contact_list_empty ) );
        contactAdapter = new ContactListAdapter2( this );
        contactListView.setAdapter( contactAdapter );
        loadingText.setVisibility( View.VISIBLE );
        contactListView.setOnItemClickListener( new ContactItemClickListener2( this ) );
        contactListView.setOnItemLongClickListener( new ContactItemLongClickListener2( this ) );
        searchInput.addTextChangedListener( new SearchTextWatcher2( this ) );
        clearSearchButton.setOnClickListener( new ClearSearchClickListener2( this ) );
        return rootView;
    }

    CharSequence highlightText(String input) {
        // Marks occurrences of the current searchText inside the given string with a fixed
        // highlight colour. Before the first edit, searchText is still null when passed.
        return TextHighlighter.highlightText(input, searchText, -16730881);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActionHidden is empty here, so resuming in effect only reloads contacts.
        onActionHidden();
        reloadContacts();
    }
}
