/*
 * setViewPager rebuilds the tabs from the pager's adapter, one equal-width TextView per page with
 * its index as tag. A tap turns that tag back into a page for setCurrentItem, and onPageSelected
 * selects the tab at that index. The adapter is read only in setViewPager, so a changed page count
 * needs another call. This class never registers itself with the pager, so the owner must add it
 * as a page change listener for tabs to follow swipes.
 */
package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.unifi.phone.fragment.NewCallPagerAdapter;
import com.alvavia.uvp.R;

/**
 * One tab per page of a ViewPager, with the page's title and icon; a tap shows that page, and
 * the current page's tab is selected.
 */
public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removes the old tabs so a second call leaves no stale ones.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext(), null, 0, R.style.PagerTab);
            tab.setText(adapter.getPageTitle(i));
            if (adapter instanceof NewCallPagerAdapter) {
                // Only a NewCallPagerAdapter gives a top drawable, with getTabWeight's value used
                // as its resource id.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((NewCallPagerAdapter) adapter).getTabWeight(i), 0, 0);
            }
            // The page index is boxed as an Integer, matching the cast in onClick.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Zero width with weight 1 shares the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Selects the current page's tab at once, without waiting for a page change.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        // A position with no tab leaves every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
