/*
 * Shows the buddies returned by getBlfBuddies in a drag-sortable list, with an action bar holding
 * home-up, rearrange and save buttons. onCreateView gets the call controller, builds the views, a
 * bitmap cache and the adapter. Each onResume calls reload, which empties the cache and then calls
 * loadItems to hand the controller's list to the adapter. Dragging is allowed only while
 * rearranging is true, which isDragLocked reports to the list. For animated moves,
 * saveItemPositions records each visible item's top in savedTops first, and animateItems then
 * attaches a pre-draw listener that receives the ids to move.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.dragdrop.DragLockChecker;
import com.alvavia.unifi.phone.widget.DragSortCallback;
import com.alvavia.unifi.phone.widget.DragSortListView;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.unifi.util.PhotoLoadCallback;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BlfListFragment extends BaseCallFragment implements DragLockChecker,
		DragSortCallback {
	/**
	 * Maps item ids to the saved top offset of their list child. The key
	 * Long.MAX_VALUE holds the bottom position.
	 * 
	 * @see {@link #saveItemPositions(int)}.
	 */
	final HashMap savedTops = new HashMap();

	CallController callManager;
	LayoutInflater inflater;
	ViewGroup addPeopleLayout;
	DragSortListView listView;
	View rearrangeButton;
	LinearLayout actionBar;
	TextView loadingText;
	BlfListAdapter adapter;
	BitmapCache imageCache;
	int fadeDuration;

	/**
	 * Starts false, so the list is drag-locked and the rearrange button shows unselected until
	 * this is toggled.
	 */
	boolean rearranging = false;
	final Handler handler = new Handler();
	ArrayList items = new ArrayList();

	int maxCount;
	int photoSize;

	final PhotoLoadListener photoCacheListener = new BlfListBitmapCallback(
			this);
	final PhotoLoadCallback photoLoadCallback = new BlfListDeletePresenceListener(
			this);

	View.OnClickListener rearrangeClickListener = new BlfListAddClickListener(
			this);
	View.OnClickListener saveClickListener = new BlfListItemClickListener(this);
	View.OnClickListener homeUpClickListener = new BlfListItemTagClickListener(
			this);

	/**
	 * Linear scan: an empty array gives false, and with duplicate ids the first match ends the
	 * search.
	 */
	boolean containsId(long[] ids, long itemId) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == itemId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only children whose adapter position is an item are recorded, keyed by getItemId, and a
	 * newer top overwrites an older one for the same id.
	 */
	private void saveItemPositions(int bottomPos) {
		int firstVisiblePosition = listView.getFirstVisiblePosition();

		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			// Child i sits at first visible position + i; for example, first visible 5 and child 2
			// give position 7.
			int position = firstVisiblePosition + i;
			if (adapter.isItemPosition(position)) {
				long id = adapter.getItemId(position);
				Log.d("BlfListFragment", "Saving itemId: " + id
						+ " for listview child " + i + " Top: " + child.getTop());
				savedTops.put(id, child.getTop());
			}
		}
		// Stored after the loop, so savedTops is never empty once this has run, which is what lets
		// scheduleItemAnimation go ahead.
		savedTops.put(Long.MAX_VALUE, bottomPos);
	}

	/**
	 * With an empty savedTops no listener is added, so ids passed before any positions were saved
	 * are not animated.
	 */
	private void scheduleItemAnimation(long... ids) {
		// Only animate when item positions were saved beforehand.
		if (!savedTops.isEmpty()) {
			ViewTreeObserver observer = listView.getViewTreeObserver();
			// The listener gets the observer it was added to and the ids to animate.
			observer.addOnPreDrawListener(new BlfListPreDrawAnimationListener(
					this, observer, ids));

		}
	}

	@Override
	public boolean isTabSelectable() {
		// Selecting this tab stops the ringtone before reporting the tab as selectable.
		callManager.stopRingtone();
		return true;
	}

	@Override
	public boolean isVisibleToUser() {
		return false;
	}

	@Override
	public void refreshFromStart() {
		// Records the current tops with a bottom position of 0, so a following animateItems call
		// proceeds.
		saveItemPositions(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		callManager = ((MainActivity) getActivity()).getFunctionProvider();
		this.inflater = inflater;
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_blf_list, container, false);
		// isBackEnabled returns true in this class, so the cache and photo size are always set up
		// here; reload relies on imageCache being non-null.
		if (isBackEnabled()) {
			// The size argument is 256 << 20, which is 268435456.
			imageCache = new BitmapCache(256 << 20);
			photoSize = getActivity().getResources().getDimensionPixelSize(
					R.dimen.general_list_item_photo_size);
		}
		fadeDuration = getResources().getInteger(R.integer.fade_duration);
		maxCount = getResources().getInteger(R.integer.blf_max_count);
		bindViews(layout);

		addPeopleLayout = (ViewGroup) layout.findViewById(R.id.item_blf_add_people);
		listView = (DragSortListView) layout.findViewById(R.id.list_blf);
		listView.setVerticalScrollBarEnabled(false);
		listView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
		listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Fade the list items in when the list is laid out.
		LayoutAnimationController controller = new LayoutAnimationController(
				AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
		// A zero delay starts every child's fade at the same moment instead of staggering them.
		controller.setDelay(0);
		listView.setLayoutAnimation(controller);

		// Don't put the fast scroller on the contact tile view.
		listView.setFastScrollEnabled(false);
		listView.setFastScrollAlwaysVisible(false);

		ImageView draggedView = (ImageView) layout
				.findViewById(R.id.contact_tile_drag_shadow_overlay);
		listView.setDragShadowOverlay(draggedView);

		loadingText = (TextView) layout.findViewById(R.id.text_contact_list_loading);

		addPeopleLayout.setOnClickListener(rearrangeClickListener);
		listView.setEmptyView(layout.findViewById(R.id.text_contact_list_empty));

		// The adapter joins the drag-drop controller's listeners before it is set on the list, so
		// it hears drags on the list it backs.
		adapter = new BlfListAdapter(this, getActivity(), this);
		listView.getDragDropController().addListener(adapter);
		listView.setAdapter(adapter);
		// Stays visible until loadItems hides it.
		loadingText.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new BlfListEmptyItemClickListener(this));
		return layout;
	}

	void setPhotoBitmap(int position, Bitmap photoBitmap) {
		// Converts an adapter position to a child index; for example, first visible 10 and
		// position 12 give child 2, while a position scrolled off screen is skipped.
		int childIndex = position - listView.getFirstVisiblePosition();
		if (childIndex >= 0 && listView.getChildCount() > childIndex) {
			// Each list child is cast to a FrameLayout that holds image_presence_photo.
			ImageView imageView = (ImageView) ((FrameLayout) listView
					.getChildAt(childIndex))
					.findViewById(R.id.image_presence_photo);
			ContactPhotoBinder.setPhotoImage(getActivity(), imageView, photoBitmap);
		}
	}

	void bindViews(LinearLayout layout) {
		actionBar = (LinearLayout) layout.findViewById(R.id.blf_action_bar);
		View actionHome = layout.findViewById(R.id.image_action_home_up);
		View textTitle = layout.findViewById(R.id.text_blf_list_title);
		View imageTitle = layout.findViewById(R.id.image_blf_info_photo);
		rearrangeButton = layout.findViewById(R.id.image_action_rearrange);
		View saveButton = layout.findViewById(R.id.image_action_save);

		actionBar.setVisibility(View.VISIBLE);

		textTitle.setVisibility(View.VISIBLE);
		imageTitle.setVisibility(View.GONE);
		rearrangeButton.setVisibility(View.VISIBLE);
		// Mirrors the current rearranging state, so a recreated view keeps the button's selected
		// look.
		rearrangeButton.setSelected(rearranging);

		actionHome.setOnClickListener(new BlfRefreshListener(this));

		rearrangeButton.setOnClickListener(new BlfListSelectToggleClickListener(this));

		saveButton.setOnClickListener(new BlfListRefreshClickListener(
				this));
	}

	@Override
	public void onHiddenChanged(boolean isVisible) {
		super.onHiddenChanged(isVisible);
		callManager.updateActionBar();
	}

	@Override
	public void animateItems(long... ids) {
		scheduleItemAnimation(ids);
	}

	@Override
	public boolean isHeaderVisible() {
		return ImmersiveModeUtil.isImmersiveEnabled((Context) getActivity());
	}

	@Override
	public boolean isBackEnabled() {
		return true;
	}

	public void reload() {
		// Every cached bitmap is evicted before the items are loaded again.
		if (isBackEnabled()) {
			imageCache.evictAll();
		}
		loadItems();
	}

	public void loadItems() {
		items = callManager.getBlfBuddies();
		if (adapter != null) {
			adapter.setItems(items);
		}
		// Hidden even when the list comes back empty; the list's empty view then shows instead.
		loadingText.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isDragLocked() {
		// Drag is locked whenever rearranging is false.
		return !rearranging;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads, so the list reflects the controller's buddies each time the
		// fragment returns.
		reload();
	}
}
