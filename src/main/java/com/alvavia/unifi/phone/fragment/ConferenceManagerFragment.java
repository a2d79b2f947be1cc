/*
 * Shows a conference screen with two lists: the conference members, with their count, and the
 * calls on hold. Each list is backed by its own adapter, with conferenceMembers and heldCalls
 * supplying the counts. onCreateView gets the call controller, reads the colours and photo size,
 * and wires both lists. When the fragment is shown, onHiddenChanged posts refreshCallsRunnable
 * and, through scheduleRefresh, refreshHoldRunnable on the main handler. Two helpers scan the SIP
 * manager's calls for the first grouped call and the first active call, and return -1 when none
 * matches or a lookup fails.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.presence.CachedPresence;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.unifi.util.BitmapHolder;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class ConferenceManagerFragment extends BaseCallFragment {

	static int DEFAULT_COLUMNS = 4;
	CallController callManager;
	LayoutInflater inflater;

	ViewGroup conferenceLayout;
	TextView hostNameText;
	TextView conferenceTitleText;
	ListView conferenceList;
	ViewGroup addConferencePeopleLayout;

	ViewGroup callLayout;
	TextView callListTitle;
	ListView callList;

	int activeColor;
	int photoSize;
	int holdingColor;
	int conferenceCallId;
	int activeCallId;

	Handler handler = new Handler();

	ArrayList conferenceMembers = new ArrayList();
	ArrayList heldCalls = new ArrayList();
	/**
	 * Returned as the title text; updateHostName writes the realm to hostNameText, not to this
	 * field.
	 */
	String hostName = "";
	Boolean[] selectedStates;

	BaseAdapter conferenceAdapter = new ConferenceCallItemAdapter(this);

	BaseAdapter callAdapter = new ConferenceHoldItemAdapter(this);

	Runnable refreshCallsRunnable = new ConferenceElapsedTimeUpdater(this);

	Runnable refreshHoldRunnable = new ConferenceCallReloader(this);

	View.OnClickListener endCallClickListener = new ConferenceSplitClickListener(
			this);
	View.OnClickListener mergeClickListener = new ConferenceMergeClickListener(
			this);
	View.OnClickListener hangupClickListener = new ConferenceHangupClickListener(
			this);

	View.OnClickListener expandClickListener = new ConferenceExpandClickListener(
			this);
	View.OnClickListener addCallClickListener = new ConferenceAddCallClickListener(
			this);
	View.OnClickListener callActionListener = new ConferenceCallActionListener(
			this);

	@Override
	public boolean isTabSelectable() {
		// Selecting this tab also brings up the call screen.
		callManager.showCallScreen();
		return true;
	}

	@Override
	public String getTitleText() {
		return hostName;
	}

	@Override
	public boolean isVisibleToUser() {
		return true;
	}

	@Override
	public String getSubtitleText() {
		return getActivity().getString(R.string.text_conference_call_list_title);
	}

	@Override
	public View.OnClickListener getActionClickListener() {
		return callActionListener;
	}

	/**
	 * Returns the id of the first call, by index, that has a non-null call group. Any exception, a
	 * null SIP manager included, ends the scan with -1 even if a later call would have matched.
	 */
	int getFirstConferenceCallId2() {
		SipManager phone = this.callManager.getSipManager();
		try {
			for (int i = 0; i < phone.getCallCount(); i++) {
				ISipCallInfo callInfo = phone.getCallInfo(i);
				if (callInfo.getCallGroup() != null) {
					return callInfo.getCallId();
				}
			}
		} catch (Exception e) {
			Log.d("ConferenceManagerFragment",
					"getFirstConferenceCallId() fail: " + e);
		}
		return -1;
	}

	/**
	 * Same scan as above with isActive2 as the test; a null call counts as a match, since
	 * isActive2 returns true for null.
	 */
	int getFirstActiveCallId2() {
		SipManager phone = this.callManager.getSipManager();

		try {
			for (int i = 0; i < phone.getCallCount(); i++) {
				ISipCallInfo call = phone.getCallInfo(i);
				if (isActive2(call)) {
					return call.getCallId();
				}
			}
		} catch (Exception e) {
			Log.d("ConferenceManagerFragment", "getFirstActiveCallId() fail: "
					+ e);
		}
		return -1;
	}

	void updateHostName() {
		SipManager manager = this.callManager.getSipManager();

		// A null manager gives index -1 and count 0, so nothing is set; an index outside 0 to
		// count - 1 also leaves the text unchanged.
		int defaultProfileIndex = manager == null ? -1 : manager
				.getDefaultProfileIndex();
		int sipCount = manager == null ? 0 : manager.getProfileCount();
		if (defaultProfileIndex >= 0 && defaultProfileIndex < sipCount) {
			SipProfileInfo info = manager.getProfileInfoAt(defaultProfileIndex);
			try {
				// Exceptions from getRealm or setText are caught and ignored, keeping the previous
				// text.
				this.hostNameText.setText(info.getRealm());
			} catch (Exception e) {
			}
		}
	}

	void updateTitles() {
		// Both titles are format strings filled with a list size; three members put 3 into the
		// first.
		this.conferenceTitleText.setText(String.format(
				getActivity().getString(R.string.text_conference_members),
						this.conferenceMembers.size()));
		this.callListTitle.setText(String.format(
				getActivity().getString(R.string.text_call_on_hold),
				this.heldCalls.size()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host activity must be a MainActivity, or this cast throws.
		callManager = ((MainActivity) getActivity()).getFunctionProvider();
		Resources res = getActivity().getResources();
		activeColor = res.getColor(R.color.text_incall_name_active);
		holdingColor = res.getColor(R.color.text_incall_name_holding);
		photoSize = res
				.getDimensionPixelSize(R.dimen.general_list_item_photo_size);

		this.inflater = inflater;
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_conference_manager, container, false);
		conferenceLayout = (ViewGroup) layout
				.findViewById(R.id.layout_conference_call);
		hostNameText = (TextView) layout
				.findViewById(R.id.text_conference_call_host_name);

		conferenceTitleText = (TextView) layout
				.findViewById(R.id.text_conference_call_list_title);
		conferenceList = (ListView) layout
				.findViewById(R.id.list_conference_call);
		addConferencePeopleLayout = (ViewGroup) layout
				.findViewById(R.id.item_conference_call_add_people);

		callLayout = (ViewGroup) layout.findViewById(R.id.layout_call);
		callListTitle = (TextView) layout.findViewById(R.id.text_call_list_title);
		callList = (ListView) layout.findViewById(R.id.list_call);

		conferenceList.setAdapter(conferenceAdapter);
		callList.setAdapter(callAdapter);

		addConferencePeopleLayout.setOnClickListener(addCallClickListener);

		return layout;
	}

	/**
	 * Looks up the cached presence by call id, then the photo entry by that presence's id; if any
	 * link is missing, the image view stays as it was.
	 */
	void loadPhoto(ImageView imageView, String callId) {
		CachedPresence cachedPresence = CallPresenceHelper.getCachedPresence(callId);
		if (cachedPresence == null || cachedPresence.presence == null) {
			return;
		}
		BitmapHolder entry = CallPresenceHelper
				.getPhotoEntry(cachedPresence.presence.id);
		if (entry != null && entry.bitmap != null) {
			ContactPhotoBinder
					.setPhotoImage(getActivity(), imageView, entry.bitmap);
		}
	}

	@Override
	public void onHiddenChanged(boolean isVisible) {
		// Android passes true when the fragment becomes hidden, so both runnables are posted only
		// when it is shown, and they run after this method returns, in posting order.
		super.onHiddenChanged(isVisible);
		callManager.updateHighlightStripVisibility();
		callManager.updateActionBar();
		if (!isVisible) {
			handler.post(refreshCallsRunnable);
			scheduleRefresh();
		}
	}

	boolean isActive2(ISipCallInfo call) {
		// A missing call counts as active.
		if (call == null) {
			return true;
		}
		try {
			// Only a direction of 1 reads getCallStateFor(0); any other direction is treated as
			// state 1, so such calls count as active. An exception while reading gives false.
			int callState = 1 == call.getDirection() ? call
					.getCallStateFor(0) : 1;
			if (1 == callState) {
				return true;
			}
		} catch (Exception e) {
			Log.d("ConferenceManagerFragment", "isActive() fail: " + e);
		}
		return false;
	}

	void scheduleRefresh() {
		// Posted rather than run, so the runnable executes on the handler's thread after the
		// current work finishes.
		handler.post(refreshHoldRunnable);
	}
}
