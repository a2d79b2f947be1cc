/*
 * Shows BLF buddies as a two-column grid with an add/edit action row above it. A tap on a buddy
 * becomes a call, a blind transfer, an attended transfer or a conference add, depending on the
 * controller's current call mode. onCreateView wires the views and the adapter. onResume then
 * reloads the list from the controller, switches the action icon and label between add and edit,
 * and hides the loading text. The adapter reads items directly, so every reload replaces items
 * first and then notifies it.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.contacts.BlfBuddy;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.uvp.R;
import com.alvavia.sip.AudioCallOptions;

import java.util.ArrayList;

public class BlfStatusFragment extends BaseCallFragment implements OnClickListener {

	private static final String TAG = BlfStatusFragment.class.getSimpleName();

	LayoutInflater inflater;
	RecyclerView gridView;
	LinearLayout actionLayout;
	ImageView actionImage;
	TextView actionText;
	TextView loadingText;
	TextView emptyText;

	CallController callController;
	final Handler handler = new Handler();
	/**
	 * Replaced whole by the list from getBlfBuddies. The adapter reads it on every count and every
	 * bind.
	 */
	ArrayList items = new ArrayList();
	
	BlfStatusAdapter adapter;
	OnClickListener actionClickListener = new ActionClickListener(this);

    @Override
    public boolean isTabSelectable() {
        // Selecting this tab silences any ringtone, and the switch is always allowed.
        callController.stopRingtone();
        return true;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity must be a MainActivity; any other host throws ClassCastException here.
		callController = ((MainActivity)getActivity()).getFunctionProvider();
		this.inflater = inflater;
		
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_blf_status_grid, container, false);
		
		actionLayout = (LinearLayout) layout.findViewById(R.id.layout_blf_action);
		actionImage = (ImageView) layout.findViewById(R.id.image_blf_action);
		actionText = (TextView) layout.findViewById(R.id.text_blf_action);
		gridView = (RecyclerView) layout.findViewById(R.id.grid_blf_status);
		loadingText = (TextView) layout.findViewById(R.id.text_blf_grid_loading);
		emptyText = (TextView) layout.findViewById(R.id.text_blf_grid_empty);
		
		actionLayout.setOnClickListener(actionClickListener);
		
		gridView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		// Data changes never resize the RecyclerView itself, so it can skip relayout when the
		// adapter is notified.
		gridView.setHasFixedSize(true);
		adapter = new BlfStatusAdapter(this);
		gridView.setAdapter(adapter);
		
		// The loading text stays visible until the first refreshBlfStatus, which onResume calls.
		loadingText.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
		
		return layout;
	}
	
	/**
	 * Places a call to number from the account of the call currently being transferred. onClick
	 * chooses dialMode: 1 for attended transfer, 2 for conference add.
	 */
	void sendPresenceAction(String number, int dialMode){
		int selfAccIndex;
		
		// without a current call there is no account to act from
		try{
			selfAccIndex = callController.getTransferCall().getSelfAccountIndex();
		}catch(Exception e){
			// Any exception from the lookup, for example from a null transfer call, drops the
			// action and nothing is dialed.
			return;
		}
		
		callController.placeCall(number, new AudioCallOptions(dialMode, selfAccIndex), 4);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshBlfStatus();
	}
	
	/**
	 * Runs on every resume. An empty list shows the add icon, the add label and the empty text. A
	 * non-empty list shows the edit icon and label and hides the empty text.
	 */
	public void refreshBlfStatus() {
		items = callController.getBlfBuddies();
		// The icon is resolved from a theme attribute, so it follows whichever theme the activity
		// uses.
		int actionDrawable = items.isEmpty() 
				? com.alvavia.unifi.util.ThemeAttrs.getAttrResourceId(getActivity(), R.attr.blfPlusDrawable)
				: com.alvavia.unifi.util.ThemeAttrs.getAttrResourceId(getActivity(), R.attr.blfEditDrawable);
		actionImage.setImageResource(actionDrawable);
		
		int actionTextId = items.isEmpty() 
				? R.string.text_blf_action_add
				: R.string.text_blf_action_edit;
		actionText.setText(actionTextId);		
		loadingText.setVisibility(View.GONE);
		emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * A lighter reload that only swaps the list and redraws the cells. The action row and the
	 * loading and empty texts are left as they were.
	 */
	public void refreshItems() {
		items = callController.getBlfBuddies();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// The tag is the BlfBuddy that BlfStatusAdapter.bindItem set on the cell layout.
		BlfBuddy presence = (BlfBuddy) view.getTag();
		CallTransferMode callMode = callController.getCallMode();
		
		// Normal dialing and adding a call both pass the whole buddy to placeBlfCall. The transfer
		// and conference modes use only its number.
		if(CallTransferMode.DEFAULT == callMode || CallTransferMode.ADD_CALL == callMode){
			callController.placeBlfCall(presence, null, 4);
			return;
		}
		if(CallTransferMode.BLIND_TRANSFER == callMode){
			callController.blindTransfer(presence.number);
			return;
		}
		if(CallTransferMode.ATTENDED_TRANSFER == callMode){
			sendPresenceAction(presence.number, 1);
			return;
		}
		if(CallTransferMode.CONFERENCE_ADD_CALL == callMode){
			sendPresenceAction(presence.number, 2);
			return;
		}
		
		// Any other mode, including a null one, fails every comparison above and ends here, where
		// it is only logged.
		Log.d(TAG, "BlfStatusGrid onClick() failed: selection-mode=" 
				+ callMode 
				+ ", presence.number=" + presence.number);
	}

}
