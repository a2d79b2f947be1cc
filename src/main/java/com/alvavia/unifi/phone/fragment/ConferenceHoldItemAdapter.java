/*
 * Builds the rows of the held-call list from the fragment's heldCalls. Each row shows the call's
 * photo and name. The name, merge button, hang-up button and add image are all tagged with the
 * call's ISipCallInfo, so the fragment's shared merge and hang-up listeners act on that call.
 * Tapping the name or the add image merges, just like the merge button.
 */
package com.alvavia.unifi.phone.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvavia.sip.ISipCallInfo;
import com.alvavia.unifi.presence.CallPresenceHelper;
import com.alvavia.uvp.R;

class ConferenceHoldItemAdapter extends BaseAdapter {
    final ConferenceManagerFragment fragment;

    ConferenceHoldItemAdapter(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.heldCalls.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.heldCalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View callView = (view == null)
                ? fragment.inflater.inflate(R.layout.item_conference_call_on_hold, null)
                : view;
        final ISipCallInfo item = (ISipCallInfo) getItem(position);

        // If the id cannot be read it stays -1, which matches activeCallId only when that is also
        // -1.
        int callId = -1;
        try {

            callId = item.getCallId();
        } catch (Exception e) {
        }

        ViewGroup contentLayout = (ViewGroup) callView;
        ImageView photoImage = (ImageView) contentLayout.findViewById(R.id.image_call_photo);
        TextView name = (TextView) contentLayout.findViewById(R.id.text_call_item_name);
        ImageButton mergeSplitButton = (ImageButton) contentLayout.findViewById(R.id.button_merge_split);
        View hangupButton = contentLayout.findViewById(R.id.button_hangup);
        ImageView addButton = (ImageView) contentLayout.findViewById(R.id.image_add_conference_call);

        // The display name keys the photo lookup; the shown name comes from getPrimaryName.
        String key = CallPresenceHelper.getDisplayName(fragment.callManager.getSipManager(), null, item);
        fragment.loadPhoto(photoImage, key);
        name.setText(CallPresenceHelper.getPrimaryName(fragment.callManager.getSipManager(), null, item));
        name.setTag(item);
        name.setOnClickListener(fragment.mergeClickListener);

        mergeSplitButton.setImageResource(R.drawable.ic_incall_merge);
        mergeSplitButton.setTag(item);
        mergeSplitButton.setOnClickListener(fragment.mergeClickListener);
        // Hidden only when no conference id is set and this row is the active call. For example,
        // conferenceCallId -1 and activeCallId 5 hide the button on call 5 but show it on call 6.
        mergeSplitButton.setVisibility((-1 == fragment.conferenceCallId) && (callId == fragment.activeCallId)
                ? View.GONE
                : View.VISIBLE);

        hangupButton.setTag(item);
        hangupButton.setOnClickListener(fragment.hangupClickListener);

        addButton.setTag(item);
        addButton.setOnClickListener(fragment.mergeClickListener);

        return callView;
    }
}
