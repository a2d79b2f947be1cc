package com.alvavia.unifi.phone.fragment;

import android.view.View;

/**
 * Default hooks for a call-screen page. By default a page is not tab-selectable, has empty title
 * and subtitle, has no action button, hides its header, keeps back enabled and does not keep the
 * screen on. Subclasses override only the hooks they need.
 */
public class BaseCallFragment extends android.support.v4.app.Fragment
{
    public boolean isTabSelectable() {
        return false;
    }

    public String getTitleText() {
        return "";
    }

    public boolean isVisibleToUser() {
        return true;
    }

    public String getSubtitleText() {
        return "";
    }

    // No button by default
    public View.OnClickListener getActionClickListener() {
        return null;
    }

    // Do nothing by default
    public void onActionHidden() {
    }

    public boolean isActionActive() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
    }

    public boolean isHeaderVisible() {
        return false;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isKeepScreenOn() {
        return false;
    }

    public void onPageSelected(boolean firstShown) {
    }
}
