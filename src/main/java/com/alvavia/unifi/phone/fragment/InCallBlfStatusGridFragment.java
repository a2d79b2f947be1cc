/*
 * The in-call version of BlfStatusFragment. It reuses the parent's view but hides its action
 * container, and hands out an InCallBlfClickListener as the action listener. Each time it is shown
 * or hidden, it asks callController to refresh the highlight strip and the action bar.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvavia.uvp.R;

public class InCallBlfStatusGridFragment extends BlfStatusFragment {

    private static final String TAG2 = InCallBlfStatusGridFragment.class.getSimpleName();

    View.OnClickListener clickListener;

    public InCallBlfStatusGridFragment() {
        clickListener = new InCallBlfClickListener(this);
    }

    @Override
    public boolean isTabSelectable() {
        // Selecting this tab also brings the call screen forward, and returning true lets the
        // selection go ahead.
        callController.showCallScreen();
        return true;
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public String getSubtitleText() {
        return getActivity().getString(R.string.text_incall_blf_status_grid_title);
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return clickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup layoutActionContainer = (ViewGroup)view.findViewById(R.id.layout_blf_action_container);
        // GONE removes the action buttons and the space they take from this in-call grid.
        layoutActionContainer.setVisibility(ViewGroup.GONE);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        callController.updateHighlightStripVisibility();
        callController.updateActionBar();
    }
}
