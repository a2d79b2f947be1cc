/*
 * Toggles the expanded flag of one conference row and redraws the conference list. The row is
 * found from the Integer index that the item adapter stored as the view's tag.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class ConferenceExpandClickListener implements View.OnClickListener {
    final ConferenceManagerFragment fragment;

    ConferenceExpandClickListener(ConferenceManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int position = ((Integer) view.getTag()).intValue();
        fragment.selectedStates[position] = !fragment.selectedStates[position];

        fragment.conferenceAdapter.notifyDataSetChanged();
    }
}
