/*
 * Builds the rows of the conference-member list, one row for each entry in the fragment's
 * conferenceMembers. Each row shows the member's photo, name and call label. Its buttons are
 * tagged with the member's ISipCallInfo, so the fragment's shared click listeners know which call
 * was tapped. The info area is tagged with the row index instead, and the expand listener flips
 * selectedStates at that index. getView reads that flag to pick the expand or collapse icon and to
 * show or hide the end button. ConferenceCallReloader refills conferenceMembers and selectedStates
 * and then asks this adapter to redraw.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.uvp.R;

class ConferenceCallItemAdapter extends BaseAdapter {
    final ConferenceManagerFragment fragment;

    ConferenceCallItemAdapter(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.conferenceMembers.size();
    }

    @Override
    public Object getItem(int i) {
        return fragment.conferenceMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position; no call id is used.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and every view in it is rebound below, so nothing
        // from the earlier member stays on screen.
        View callView = (view == null)
                ? fragment.inflater.inflate(R.layout.item_conference_call, null)
                : view;
        ISipCallInfo item = (ISipCallInfo) getItem(i);

        ViewGroup contentLayout = (ViewGroup) callView;
        ImageView photoImage = (ImageView) contentLayout.findViewById(R.id.image_call_photo);
        TextView name = (TextView) contentLayout.findViewById(R.id.text_call_item_name);
        TextView state = (TextView) contentLayout.findViewById(R.id.text_call_item_state);
        ImageButton mergeSplitButton = (ImageButton) contentLayout.findViewById(R.id.button_merge_split);
        View hangupButton = contentLayout.findViewById(R.id.button_hangup);
        LinearLayout infoLayout = (LinearLayout) contentLayout.findViewById(R.id.layout_call_item_info);
        ImageView collapseView = (ImageView) contentLayout.findViewById(R.id.image_conference_call_item_collapse);
        View endButton = contentLayout.findViewById(R.id.button_conference_call_end);

        // The display name is the key for the photo lookup, while the visible name comes from
        // getPrimaryName.
        String key = CallPresenceHelper.getDisplayName(fragment.callManager.getSipManager(), null, item);
        // selectedStates must hold at least getCount() entries; it is rebuilt on every reload, and
        // a shorter array throws here.
        boolean isCollapsed = fragment.selectedStates[i];

        fragment.loadPhoto(photoImage, key);
        name.setText(CallPresenceHelper.getPrimaryName(fragment.callManager.getSipManager(), null, item));
        name.setTag(item);

        state.setText(CallPresenceHelper.getCallLabel(null, item));

        mergeSplitButton.setImageResource(R.drawable.ic_incall_split);
        mergeSplitButton.setTag(item);
        mergeSplitButton.setOnClickListener(fragment.endCallClickListener);

        hangupButton.setTag(item);
        hangupButton.setOnClickListener(fragment.hangupClickListener);

        // The row index is the tag, so the expand listener toggles selectedStates at this
        // position.
        infoLayout.setTag(i);
        infoLayout.setOnClickListener(fragment.expandClickListener);

        // True, the state after one tap on the info area, shows the expand icon and the end
        // button. False, the state after a reload, shows the collapse icon and hides the button.
        collapseView.setImageResource(isCollapsed
                ? R.drawable.ic_conference_call_item_expand
                : R.drawable.ic_conference_call_item_collapse);

        endButton.setTag(item);
        endButton.setOnClickListener(fragment.hangupClickListener);
        endButton.setVisibility(isCollapsed
                ? View.VISIBLE
                : View.GONE);

        return callView;
    }
}
