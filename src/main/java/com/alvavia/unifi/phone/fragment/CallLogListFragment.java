package com.alvavia.unifi.phone.fragment;

import U.RegularCheckableTextView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.a.CachedContact;
import com.alvavia.unifi.a.CallLogItem;
import com.alvavia.unifi.c.ContactChangeListener;
import com.alvavia.unifi.c.ContactDataListener;
import com.alvavia.unifi.c.ContactManager;
import com.alvavia.unifi.c.ContactPhotoLoader;
import com.alvavia.unifi.c.ContactSelectListener;
import com.alvavia.unifi.c.ContactsObserverRegistry;
import com.alvavia.unifi.c.PhotoLoadListener;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneNavigator;
import com.alvavia.unifi.phone.widget.MenuButtonType;
import com.alvavia.uvp.R;

import java.util.ArrayList;

/**
 * Two-tab call log (all and missed) with edit mode, contact-name caching and an unread-missed
 * badge.
 */
public class CallLogListFragment extends BaseCallFragment {

    PhoneNavigator phoneNavigator;
    LayoutInflater layoutInflater;
    ContactManager contactManager;
    Handler handler = new Handler();

    ArrayList allItems = new ArrayList();
    ArrayList missedItems = new ArrayList();

    /**
     * Cache sized at 32 * 1024 * 1024 = 33554432; keyed by phone number and cleared whenever
     * contacts change.
     */
    android.support.v4.util.LruCache photoCache = new android.support.v4.util.LruCache(32 * 1024 * 1024);

    TextView missedBadge;

    BaseAdapter allAdapter = new AllCallLogAdapter(this);
    BaseAdapter missedAdapter = new MissedCallLogAdapter(this);

    ContactChangeListener allChangeListener = new AllChangeListener(this);
    ContactChangeListener missedChangeListener = new MissedChangeListener(this);
    ContactSelectListener contactSelectListener = new ContactSelectCallback(this);
    ContactDataListener contactDataListener = new ContactDataCallback(this);
    PhotoLoadListener photoLoadListener = new PhotoLoadCallback(this);

    RegularCheckableTextView allTab;
    RegularCheckableTextView missedTab;

    FrameLayout allLayout;
    FrameLayout missedLayout;

    ListView allList;
    ListView missedList;

    int missedCount = 0;
    boolean pendingRefresh = false;
    boolean editMode = false;

    View.OnClickListener clearClickListener = new ClearClickListener(this);
    View.OnClickListener editClickListener = new EditClickListener(this);
    View.OnClickListener itemClickListener = new ItemClickListener(this);
    View.OnClickListener dialClickListener = new ListDialClickListener(this);
    View.OnClickListener callClickListener = new CallClickListener(this);
    View.OnClickListener deleteClickListener = new DeleteClickListener(this);

    //--------------------------------------------------------------------------

    @Override
    public boolean onBackPressed () {

        phoneNavigator.navigateBackFromCallLogs();
        return true;
    }

    //--------------------------------------------------------------------------

    /**
     * 클리어 버튼 문자열 반환. 편집 모드가 아니면 null.
     */
    @Override
    public String getClearText () {
        return editMode ? getActivity().getString(R.string.nav_button_clear_call_log) : null;
    }

    //--------------------------------------------------------------------------

    /**
     * 클리어 버튼 클릭 리스너 반환.
     */
    @Override
    public View.OnClickListener getClearClickListener () {
        return clearClickListener;
    }

    //--------------------------------------------------------------------------

    /**
     * 편집 버튼 문자열 반환.
     */
    @Override
    public String getEditText () {
        return editMode ? getActivity().getString(R.string.nav_button_edit_call_log_done) :
                getActivity().getString(R.string.nav_button_edit_call_log);
    }

    //--------------------------------------------------------------------------

    /**
     * 편집 버튼 클릭 리스너 반환.
     */
    @Override
    public View.OnClickListener getEditClickListener () {
        return editClickListener;
    }

    //--------------------------------------------------------------------------

    public void registerContactListeners () {
        // List type 0 is "all" and 1 is "missed"; the same numbers select the ListView in
        // getListView.
        ContactsObserverRegistry.register(0, allChangeListener);
        ContactsObserverRegistry.register(1, missedChangeListener);
    }

    //--------------------------------------------------------------------------

    @Override
    public void refreshView () {
    }

    //--------------------------------------------------------------------------

    public void updateMissedBadge () {

        int count = 0;

        // Only unread items count; for example 5 missed with 2 read gives a badge of 3.
        for (int i = 0; i < missedItems.size(); i++) {

            CallLogItem item = (CallLogItem) missedItems.get(i);

            if (!item.read) {
                count++;
            }
        }

        missedCount = count;

        // Hidden at zero rather than showing "0".
        if (0 == count) {
            missedBadge.setVisibility(View.GONE);
        } else {
            missedBadge.setText(String.valueOf(missedCount));
            missedBadge.setVisibility(View.VISIBLE);
        }

        // The navigator gets both the total missed count and the unread count.
        phoneNavigator.onMissedCountChanged(missedItems.size(), missedCount);
    }

    //--------------------------------------------------------------------------

    public void showAllTab () {

        allTab.setChecked(true);
        allLayout.setVisibility(View.VISIBLE);

        missedTab.setChecked(false);
        missedLayout.setVisibility(View.GONE);
    }

    //--------------------------------------------------------------------------

    public void showMissedTab () {

        allTab.setChecked(false);
        allLayout.setVisibility(View.GONE);

        missedTab.setChecked(true);
        missedLayout.setVisibility(View.VISIBLE);
    }

    //--------------------------------------------------------------------------

    public void scrollListsToTop () {
        allList.smoothScrollToPosition(0);
        missedList.smoothScrollToPosition(0);
    }

    //--------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MainActivity unifiActivity = (MainActivity) getActivity();
        phoneNavigator = unifiActivity.getPhoneNavigator();

        layoutInflater = inflater;

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_calllog_list, container, false);

        // CallLogItem.init must run before any item label or type text is used.
        CallLogItem.init(getActivity());

        allTab = (RegularCheckableTextView) layout.findViewById(R.id.tab_all_calllog);
        missedTab = (RegularCheckableTextView) layout.findViewById(R.id.tab_missed_calllog);

        missedBadge = (TextView) layout.findViewById(R.id.text_missed_call_badge);

        allLayout = (FrameLayout) layout.findViewById(R.id.layout_all_calllog);
        missedLayout = (FrameLayout) layout.findViewById(R.id.layout_missed_calllog);

        allList = (ListView) layout.findViewById(R.id.list_all_calllog);
        missedList = (ListView) layout.findViewById(R.id.list_missed_calllog);

        AllTabClickListener allTabClickListener = new AllTabClickListener(this);
        MissedTabClickListener missedTabClickListener = new MissedTabClickListener(this);

        allTab.setOnClickListener(allTabClickListener);
        missedTab.setOnClickListener(missedTabClickListener);

        // Always opens on the "all" tab; hiding the fragment may switch to missed.
        showAllTab();

        allList.setEmptyView(layout.findViewById(R.id.text_all_calllog_list_empty));
        allList.setAdapter(allAdapter);

        missedList.setEmptyView(layout.findViewById(R.id.text_missed_calllog_list_empty));
        missedList.setAdapter(missedAdapter);

        registerContactListeners();
        return layout;
    }

    //--------------------------------------------------------------------------

    CallLogItem getItemAt (int type, int pos) {

        CallLogItem item = null;
        ListView listView = getListView(type);

        if (null != listView) {

            ListAdapter innerAdapter = listView.getAdapter();

            if (null != innerAdapter) {
                // Returns null for an unknown type or an unattached adapter; the position is not
                // range checked.
                item = (CallLogItem) innerAdapter.getItem(pos);
            }
        }

        return item;
    }

    //--------------------------------------------------------------------------

    void setItemPhoto (int type, int pos, LinearLayout view, Bitmap bitmap) {
        ((ImageView) view.findViewById(R.id.image_calllog_photo)).setImageBitmap(bitmap);
    }

    //--------------------------------------------------------------------------

    void bindItem (int type, int pos, LinearLayout view, CallLogItem item) {

        // The tag carries type and position so one shared listener can tell which row and list was
        // clicked.
        ItemPosition position = new ItemPosition(type, pos);

        view.setTag(position);
        view.setOnClickListener(itemClickListener);

        View dialButton = view.findViewById(R.id.button_calllog_dial);
        dialButton.setTag(position);
        dialButton.setOnClickListener(callClickListener);
        // Dial and delete buttons are exclusive: delete shows only in edit mode.
        dialButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

        View deleteButton = view.findViewById(R.id.button_delete_calllog);
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);

        int iconResId = 0;
        String durationString = "";
        String dateString = "";

        if (null == item) {
            // setItemName dereferences getItemAt's result, so a null item here fails there unless
            // the adapter returns something.
            setItemName(type, pos, view, "", -1L);
        } else {

            CachedContact cached = (CachedContact) photoCache.get(item.number);

            // On a cache miss the raw call log name shows first and an async number lookup is
            // started; the callback is expected to fill the cache and rename the row.
            if (null == cached) {
                setItemName(type, pos, view, item.name, -1L);
                ContactPhotoLoader.lookupByNumber(item.number, new ItemPosition(type, pos), contactDataListener);
            } else {

                // A negative cached id means the lookup found no contact, so the call log's own
                // name is kept.
                if (cached.id >= 0) {
                    setItemName(type, pos, view, cached.name, cached.id);
                } else {
                    setItemName(type, pos, view, item.name, -1L);
                }
            }

            durationString = DateUtils.formatElapsedTime(item.duration);
            dateString = DateUtils.getRelativeTimeSpanString(getActivity(), item.date, true).toString();

            // 3: 부재중, 1: 수신, 그 외: 발신
            if (3 == item.type) {
                iconResId = R.drawable.ic_call_missed_holo_dark;
            } else
            if (1 == item.type) {
                iconResId = R.drawable.ic_call_incoming_holo_dark;
            } else {
                iconResId = R.drawable.ic_call_outgoing_holo_dark;
            }
        }

        ImageView typeImageView = (ImageView) view.findViewById(R.id.image_calllog_type);
        TextView dateTextView = (TextView) view.findViewById(R.id.text_calllog_date);

        // iconResId stays 0 only for a null item, and then the type icon is hidden.
        if (0 == iconResId) {
            typeImageView.setVisibility(View.GONE);
        } else {
            typeImageView.setImageResource(iconResId);
            typeImageView.setVisibility(View.VISIBLE);
        }

        dateTextView.setText(durationString + "\n" + dateString);
        ImageView photoImageView = (ImageView) view.findViewById(R.id.image_calllog_photo);
        // The photo always starts hidden; setItemPhoto is the only place that sets a bitmap.
        photoImageView.setVisibility(View.GONE);
    }

    //--------------------------------------------------------------------------

    void setItemName (int type, int pos, LinearLayout itemView, String name, long id) {

        if (null != itemView) {

            CallLogItem item = getItemAt(type, pos);
            // Writes the name back into the item, so later binds and clicks see the resolved name.
            item.name = name;

            TextView nameTextView = (TextView) itemView.findViewById(R.id.text_calllog_display_name);
            TextView numberTextView = (TextView) itemView.findViewById(R.id.text_calllog_number);

            // With no name the number takes the name line and the second line is blanked.
            if (null == name || 0 == name.length()) {
                // 번호 표시
                nameTextView.setText(item.number);
                numberTextView.setText("");
            } else {
                // 이름 표시
                nameTextView.setText(name);
                numberTextView.setText(item.number);
            }
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void onHiddenChanged(boolean isVisible) {

        super.onHiddenChanged(isVisible);

        // A listener registration is queued while hidden, and a second one happens on the next
        // show.
        if (isVisible) {

            if (pendingRefresh) {
                registerContactListeners();
            }

            pendingRefresh = false;

        } else {

            pendingRefresh = true;
            registerContactListeners();
            
            // When hidden with unread missed calls, it switches to the missed tab so the next show
            // opens there.
            if (missedCount > 0) {
                showMissedTab();
            }
        }
    }

    //--------------------------------------------------------------------------

    LinearLayout getItemLayout (int type, int pos) {

        LinearLayout view = null;
        ListView listView = getListView(type);

        if (null != listView) {

            // Converts an adapter position to a child index; rows scrolled off screen give null.
            int delta = pos - listView.getFirstVisiblePosition();

            if (0 <= delta && delta < listView.getChildCount()) {
                view = (LinearLayout) listView.getChildAt(delta);
            }
        }

        return view;
    }

    //--------------------------------------------------------------------------

    ListView getListView (int type) {

        ListView listView = null;

        if (0 == type) {
            listView = allList;
        }
        else if (1 == type) {
            listView = missedList;
        }

        return listView;
    }

    //--------------------------------------------------------------------------

    void setEditMode (boolean value) {

        // Only a real change notifies the navigator and redraws both lists, which shows or hides
        // the per-row buttons.
        if (editMode != value) {
            editMode = value;
            phoneNavigator.onEditModeChanged();
            allAdapter.notifyDataSetChanged();
            missedAdapter.notifyDataSetChanged();
        }
    }

    //--------------------------------------------------------------------------

    public void onContactsChanged() {
        // Cached names and ids may be stale after a contact change, so the cache is emptied before
        // reloading.
        photoCache.evictAll();
        registerContactListeners();
    }

    //--------------------------------------------------------------------------

    public void onCallLogChanged() {
        registerContactListeners();
    }

    //--------------------------------------------------------------------------

    @Override
    public void onResume () {
        super.onResume();
        refreshView();
    }

    //--------------------------------------------------------------------------

    @Override
    public String getTitle () {
        return getActivity().getString(R.string.nav_title_call_log);
    }

    //--------------------------------------------------------------------------

    @Override
    public MenuButtonType getToolbarMode () {
        return editMode ? MenuButtonType.NONE : MenuButtonType.MAIN_MENU;
    }
}
