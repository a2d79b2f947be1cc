/*
 * Shows the call log as a list. loadEntries queries CallLogManager; EntryLoadListener stores the
 * raw result in pendingEntries and filters it; EntryQueryListener installs the filtered list as
 * entries and redraws. Each row shows a type icon, a date and a display name. Contact names are
 * cached per number in thumbnailCache, with NameLookupListener filling a miss asynchronously.
 * Photos are cached by id in photoCache and loaded through CallLogPhotoLoadListener. Async results
 * find their row through PhotoTag's list index and position, and update it only while it is on
 * screen.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.unifi.contacts.AlertInfo;
import com.alvavia.unifi.contacts.CallLogEntry;
import com.alvavia.unifi.contacts.ContactEntry;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.widget.CallLogFilterBar;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.CallLogListener;
import com.alvavia.unifi.util.CallLogManager;
import com.alvavia.unifi.util.CallLogQueryListener;
import com.alvavia.unifi.util.ContactLookupListener;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.DateUtil;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class CallLogFragment extends BaseCallFragment {

	LayoutInflater inflater;
	CallLogFilterBar filterBar;
	CallController callController;
	BitmapCache photoCache;
	/**
	 * Edge in pixels of the square photo requested from loadPhoto. It is set only when
	 * isBackEnabled returns true.
	 */
	int photoSize;
	
	FrameLayout allLayout;
	ListView listView;
	
	Handler handler = new Handler();
	/**
	 * Raw result of the last query, before filtering. queryEntries filters it again without
	 * querying the log.
	 */
	ArrayList pendingEntries = new ArrayList();
	/**
	 * The filtered list the adapter shows. EntryQueryListener replaces it whole.
	 */
	ArrayList entries = new ArrayList();
	/**
	 * Maps a number to its AlertInfo lookup result. An id of -1 records a number with no contact,
	 * so that number is not looked up again. Without a sizeOf override, LruCache counts each entry
	 * as 1, so this limit is a number of entries.
	 */
	android.support.v4.util.LruCache thumbnailCache = new android.support.v4.util.LruCache(33554432);
	/**
	 * Set by onHiddenChanged(false). Only when it is set does a later onHiddenChanged(true)
	 * reload.
	 */
	boolean paused = false;
	final BaseAdapter adapter = new CallLogAdapter(this);
	final CallLogQueryListener entryLoadListener = new EntryLoadListener(this);
	final CallLogListener entryQueryListener = new EntryQueryListener(this);
	final ContactLookupListener nameLookupListener = new NameLookupListener(this);
	final PhotoLoadListener photoLoadListener = new CallLogPhotoLoadListener(this);
	final OnClickListener photoClickListener = new PhotoClickListener(this);	

    @Override
    public boolean isTabSelectable() {
        callController.stopRingtone();
        return true;
    }

	public void loadEntries(){
		// The result goes to entryLoadListener, which filters it before the list changes.
		CallLogManager.queryCallLogs(0, entryLoadListener);
	}
	
	public void showAllLayout() {
		allLayout.setVisibility(View.VISIBLE);
	}

	public void refreshAdapter() {
		if(adapter != null) adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		
		// This class returns true here, so the photo cache and photo size are always set up before
		// any row binds.
		if(isBackEnabled()){
			this.photoCache = new BitmapCache(268435456);
			Resources res = getActivity().getResources();
			this.photoSize = res.getDimensionPixelSize(R.dimen.general_list_item_photo_size);
		}
		
		this.callController = ((MainActivity)getActivity()).getFunctionProvider();
		this.inflater = inflater;
		
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_calllog_list, container, false);
		
		Context context = getActivity();
		CallLogEntry.loadTypeLabels(context);

		filterBar = (CallLogFilterBar) layout.findViewById(R.id.calllog_filter_bar);
		filterBar.setFunctionProvider(callController);
		
		allLayout = (FrameLayout) layout.findViewById(R.id.layout_all_calllog);
		
		listView = (ListView) layout.findViewById(R.id.list_all_calllog);
		listView.setOnItemClickListener(new EntryItemClickListener(this));
		listView.setOnItemLongClickListener(new EntryItemLongClickListener(this));
		
		showAllLayout();
		
        // ListView shows this text in place of rows whenever the adapter reports no entries.
        listView.setEmptyView(layout.findViewById(
        		R.id.text_all_calllog_list_empty));
        listView.setAdapter(adapter);
        
		// Loading starts at creation, and rows fill in when the async results arrive.
		loadEntries();
		return layout;
	}
	
	/**
	 * Reads the entry through the list's adapter. It returns null for any listIndex other than 0,
	 * and also before the list or its adapter exists.
	 */
	CallLogEntry getEntryAt(int listIndex, int position){
		ListView listView = getListViewFor(listIndex);
		if(listView == null){ return null; }
		
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter == null){ return null; }
		
		return (CallLogEntry) listAdapter.getItem(position);
	}
	
	/**
	 * Builds a minimal ContactEntry holding only the id and the name. It returns null when the
	 * number was never looked up or matched no contact (id -1).
	 */
	ContactEntry findContactInfo(CallLogEntry callLogEntry){
		AlertInfo alertInfo = (AlertInfo) thumbnailCache.get(callLogEntry.number);
		ContactEntry contactEntry = null;
		
		if(alertInfo != null && alertInfo.id >= 0l){
			contactEntry = new ContactEntry();
			contactEntry.id = alertInfo.id;
			contactEntry.displayName = alertInfo.displayName;
		}
		
		return contactEntry;
	}

	/**
	 * Fills one row. A cached name is used when present. On a cache miss the log's own name is
	 * shown and a contact lookup starts; its result rebinds the row if the row is still visible.
	 * Both the row and its photo view are tagged with a PhotoTag for later callbacks.
	 */
	void bindEntry(int listIndex, int position, LinearLayout layout, CallLogEntry entry) {
		int typeResId = 0;
		
		PhotoTag photoTag = new PhotoTag(listIndex, position);
		layout.setTag(photoTag);
		
		if(entry == null){
			bindDisplayName(listIndex, position, layout, "", -1l);
		}else{
			AlertInfo alertInfo = (AlertInfo) thumbnailCache.get(entry.number);

			if(alertInfo == null){
				bindDisplayName(listIndex, position, layout, entry.name, -1l);
				AppDataCleaner.lookupContact(entry.number, new PhotoTag(listIndex, position), nameLookupListener);
			}else{
				// A cached id of -1 means no contact matched, so the log's name stays and no new
				// lookup starts.
				if(alertInfo.id >= 0l){
					bindDisplayName(listIndex, position, layout, alertInfo.displayName, alertInfo.id);
				}else{
					bindDisplayName(listIndex, position, layout, entry.name, -1l);
				}
			}
			
			// 3 marks a missed call, 1 an incoming one
			if(3 == entry.type){
				typeResId = R.drawable.ic_call_missed_holo_dark;
			}else if(1 == entry.type){
				typeResId = R.drawable.ic_call_incoming_holo_dark;
			}else{
				// Every type other than 3 or 1 shows the outgoing icon.
				typeResId = R.drawable.ic_call_outgoing_holo_dark;
			}
		}
		
		ImageView typeImage = (ImageView) layout.findViewById(R.id.image_calllog_type);
		TextView dateText = (TextView) layout.findViewById(R.id.text_calllog_date);
		
		// typeResId stays 0 only when entry is null.
		if (typeResId == 0) {
            typeImage.setVisibility(View.GONE);
        } else {
            typeImage.setImageResource(typeResId);
            typeImage.setVisibility(View.VISIBLE);
        }
		
		dateText.setText(DateUtil.formatTimestamp(getActivity(), entry.date));
		
		ImageView photoImage = (ImageView) layout.findViewById(R.id.image_calllog_photo);
		photoImage.setVisibility(isBackEnabled() ? View.VISIBLE : View.GONE);
		// PhotoClickListener reads this tag's position to find the entry.
		photoImage.setTag(photoTag);
		photoImage.setOnClickListener(photoClickListener);
	}

	/**
	 * Writes the name into both the entry object and the row, then shows the number with a
	 * presence name and fills in the photo. A negative photoId shows the add-contact image. A
	 * cached bitmap is set at once. Otherwise loadPhoto starts, and setPhotoBitmap updates the row
	 * when the bitmap arrives.
	 */
	void bindDisplayName(int listIndex, int position, LinearLayout layout, String displayName, long photoId) {
		// getChildLayout gives null for a row scrolled off screen, so a late lookup result then
		// only updates thumbnailCache.
		if(layout == null){ return; }
		
		// update list's callogentry-object
		CallLogEntry entry = getEntryAt(listIndex, position);
		entry.name = displayName;
		
		ImageView photoImage = (ImageView) layout.findViewById(R.id.image_calllog_photo);
		TextView displayNameText = (TextView) layout.findViewById(R.id.text_calllog_display_name);
		TextView numberText = (TextView) layout.findViewById(R.id.text_calllog_number);
		
		// A null or empty name falls back to showing the number.
		if(displayName == null || displayName.length() == 0){
			displayNameText.setText(entry.number);
		}else{
			displayNameText.setText(displayName);
		}
		
		// The presence name is looked up from the entry's numberLabel through the SIP manager.
		String presResult = CallPresenceHelper.lookupBuddyName(callController.getSipManager(), entry.numberLabel);
		// The format string receives the number and the presence result, in that order.
		numberText.setText(String.format(getString(R.string.text_calllog_number), entry.number, presResult));
		numberText.setVisibility(View.VISIBLE);

		if(isBackEnabled()){
			if(photoId < 0){
				ContactPhotoBinder.setAddContactImage(getActivity(), photoImage);
			}else{
				BitmapHolder holder = (BitmapHolder) photoCache.get(photoId);
				if(holder != null && holder.bitmap != null){
					ContactPhotoBinder.setPhotoImage(getActivity(), photoImage, holder.bitmap);
				}else{
					// The name travels in the tag, but the photo listener reads only the position.
					PhotoTag photoTag = new PhotoTag(listIndex, position, displayName);
					AppDataCleaner.loadPhoto(photoId, photoSize, photoSize, photoTag, photoLoadListener);
				}
			}
		}
	}

	/**
	 * Turns an adapter position into a child index by subtracting the first visible position. For
	 * example, position 12 with the first visible row at 10 is child 2. A row off screen is
	 * skipped, and its bitmap is picked up from photoCache on its next bind.
	 */
	void setPhotoBitmap(int position, Bitmap bitmap) {
		int visibleIndex = position - listView.getFirstVisiblePosition();
		
		if(visibleIndex >= 0 && listView.getChildCount() > visibleIndex){
			LinearLayout layout = (LinearLayout) listView.getChildAt(visibleIndex);
			ImageView photoImage = (ImageView) layout.findViewById(R.id.image_calllog_photo);
			ContactPhotoBinder.setPhotoImage(getActivity(), photoImage, bitmap);
		}
	}

	/**
	 * A true value reloads only if a false call came earlier and set paused, and then clears it. A
	 * false value sets paused and reloads at once.
	 */
	@Override
	public void onHiddenChanged(boolean visible) {
		super.onHiddenChanged(visible);
		
		if(visible){
			if(paused){ loadEntries(); }
			paused = false;
		}else{
			paused = true;
			loadEntries();
		}
	}
	
	/**
	 * Returns the on-screen row for an adapter position. It returns null when the row is scrolled
	 * off or listIndex is not 0.
	 */
	LinearLayout getChildLayout(int listIndex, int position){
		LinearLayout layout = null;
		ListView listView = getListViewFor(listIndex);
		
		if(listView != null){
			int visibleIndex = position - listView.getFirstVisiblePosition();
			if(visibleIndex >= 0 && visibleIndex < listView.getChildCount()){
				layout = (LinearLayout) listView.getChildAt(visibleIndex);
			}
		}
		
		return layout;
	}
	
	/**
	 * Only index 0 has a list; every other index gives null, which callers treat as no row.
	 */
	ListView getListViewFor(int listIndex){
		switch (listIndex) {
		case 0: return listView;
		default: return null;
		}
	}
	
	/**
	 * Filters pendingEntries again without a new query. The result goes to EntryQueryListener.
	 */
	void queryEntries(int listIndex){
		CallLogManager.filterCallLogs(listIndex, pendingEntries, entryQueryListener);
	}

	/**
	 * Always true here. bindEntry, bindDisplayName and refreshAll branch on it to handle photos.
	 */
	@Override
	public boolean isBackEnabled() {
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onActionHidden();
	}

	/**
	 * Drops every cached name lookup and photo before reloading, so every row is looked up again.
	 */
	public void refreshAll() {
		thumbnailCache.evictAll();
		if(isBackEnabled()){ photoCache.evictAll(); }
		loadEntries();
	}

	/**
	 * The same reload as loadEntries, keeping the cached names and photos.
	 */
	public void onEntriesChanged() {
		loadEntries();
	}
}
