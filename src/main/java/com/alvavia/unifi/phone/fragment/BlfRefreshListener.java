package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Returns to the main screen through the fragment's controller on each click.
 */
class BlfRefreshListener
        implements View.OnClickListener
{
    final BlfListFragment blfFragment;

    BlfRefreshListener(BlfListFragment fragment)
    {
        blfFragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        blfFragment.callManager.stopRingtone();
    }
}
