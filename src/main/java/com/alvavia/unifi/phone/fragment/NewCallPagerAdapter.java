/*
 * Pager adapter that gets its page fragments, count and titles from NewCallFragment. Pages are
 * created with createPageFragment and, once instantiated, passed through attachFragment. That
 * includes fragments restored by the FragmentManager.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.ViewGroup;

public class NewCallPagerAdapter extends android.support.v4.app.FragmentPagerAdapter
{
    final NewCallFragment fragment;

    public NewCallPagerAdapter(NewCallFragment fragment, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        return fragment.createPageFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns a fragment the FragmentManager already holds, or else one from
        // getItem.
        android.support.v4.app.Fragment fragment =
            (android.support.v4.app.Fragment) super.instantiateItem(container, position);
        // Whatever attachFragment returns becomes the page object for the pager.
        return this.fragment.attachFragment(fragment);
    }

    @Override
    public int getCount() {
        return fragment.getPageCount();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as a stable id, which FragmentPagerAdapter uses to tag and find each
        // page's fragment.
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie within tabTitles, or this throws ArrayIndexOutOfBoundsException.
        return fragment.tabTitles[position];
    }

    public int getTabWeight(int position) {
        // Returns the tabIcons entry for the position, which must lie within that array.
        return fragment.tabIcons[position];
    }

}
