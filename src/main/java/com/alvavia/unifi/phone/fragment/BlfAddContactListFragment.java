/*
 * Contact list reused to pick a contact to add as a BLF entry. It swaps the clear-search button
 * for a select button and switches the list to single choice with no item click handler. It asks
 * the host to update the action bar whenever its page is selected, and selecting its tab returns
 * to the BLF list.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alvavia.unifi.util.ImmersiveModeUtil;
import com.alvavia.uvp.R;

public class BlfAddContactListFragment extends ContactListFragment {
    @Override
    public boolean isTabSelectable() {
        // Still reports selectable after asking the host to show the BLF list.
        phoneHost.showBlfList();
        return true;
    }

    @Override
    public boolean isVisibleToUser() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These views exist only after super.onCreateView inflates the base layout, so the changes
        // must follow that call.
        clearSearchButton.setVisibility(View.GONE);
        blfSelectButton.setVisibility(View.VISIBLE);
        blfSelectButton.setOnClickListener(new BlfAddContactClickListener(this));
        contactListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // With no item handler, a tap only marks the item under single-choice mode.
        contactListView.setOnItemClickListener(null);
        return view;
    }

    @Override
    public void onPageSelected(boolean announce) {
        super.onPageSelected(announce);
        phoneHost.updateActionBar();
    }

    @Override
    public boolean isHeaderVisible() {
        return ImmersiveModeUtil.isImmersiveEnabled((Context) getActivity());
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public boolean shouldAddOtherItem() {
        return true;
    }

    @Override
    int getItemLayoutId() {
        return R.layout.item_blf_add_contact;
    }
}
