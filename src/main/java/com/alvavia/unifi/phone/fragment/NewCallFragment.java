/*
 * Hosts the new-call screen: a ViewPager with favourites, recents, all-contacts, keypad and BLF
 * pages. getPageCount gives 5 pages when the activity's BLF feature is enabled and 4 otherwise.
 * Page fragments are created by position in createPageFragment or recorded by type in
 * attachFragment, and each is kept in its own field. Every pager event goes to the registered page
 * listeners, the tab strip among them. onPageSelected also reports hidden state to the
 * all-contacts and keypad pages, and it counts call logs when recents is opened. currentPosition
 * records the last selected page so that the page being left can be identified.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.widget.ViewPagerTabs;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class NewCallFragment
        extends BaseCallFragment
        implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    private ViewPager viewPager;

    // tabs
    private NewCallPagerAdapter tabAdapter;
    /**
     * Filled in onCreateView from getTabTitles and getTabIcons; both arrays follow the page order
     * 0 to 4.
     */
    String[] tabTitles;
    int[] tabIcons;
    private ViewPagerTabs tabs;

    // fragments
    protected DialpadBaseFragment favoritesFragment;
    protected CallLogFragment recentsFragment;
    protected ContactListFragment allContactsFragment;
    protected SmartDialpadFragment keypadFragment;
    protected BlfStatusFragment blfFragment;

    // controller
    CallController callManager;
    LayoutInflater inflater;

    /**
     * Listeners receive pager events in the order they were added; see addPageChangeListener for
     * how duplicates are handled.
     */
    private ArrayList pageListeners = new ArrayList();
    /**
     * Starts at 3 so the keypad page is shown first; onCreateView passes this to setCurrentItem
     * when the view is built.
     */
    private int currentPosition = 3; // keypad
    /**
     * Set by setReturnToPriorState and read once by finishReturnToPriorState.
     */
    private boolean returnToPriorState = false;

    @Override
    public boolean isTabSelectable()
    {
        // While any call exists, the answer comes from callManager.showCallScreen() rather than
        // from the base class.
        return callManager.getSipManager().getCallCount() > 0 ?
                callManager.showCallScreen() : super.isTabSelectable();
    }

    public String[] getTabTitles()
    {
        // The order must match the position numbers used in createPageFragment and
        // getCurrentFragment.
        return new String[]{
                getResources().getString(R.string.tab_favorites),
                getResources().getString(R.string.tab_recents),
                getResources().getString(R.string.tab_all_contacts),
                getResources().getString(R.string.tab_keypad),
                getResources().getString(R.string.tab_blf),
        };
    }

    public int[] getTabIcons()
    {
        return new int[]{
                ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabFavoritesDrawable),
                ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabRecentsDrawable),
                ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabAllContactsDrawable),
                ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabKeypadDrawable),
                ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabBlfDrawable)
        };
    }

    @Override
    public boolean isVisibleToUser()
    {
        // Visibility is decided by the page now in front, so the keypad page's answer applies
        // while the keypad is shown.
        android.support.v4.app.Fragment pageFragment = getCurrentFragment();
        // With no page fragment yet, or one that is not a BaseCallFragment, this counts as visible.
        if (null == pageFragment || !(pageFragment instanceof BaseCallFragment)) {
            return true;
        } else {
            return ((BaseCallFragment) pageFragment).isVisibleToUser();
        }
    }

    @Override
    public String getSubtitleText()
    {
        // Modes other than CONTACTS and ADD_CALL, DEFAULT among them, give an empty subtitle.
        CallTransferMode callState = callManager.getCallMode();
        if (CallTransferMode.DEFAULT == callState) {
            return "";
        }
        if (CallTransferMode.CONTACTS == callState) {
            return getActivity().getString(R.string.action_title_contacts);
        }
        if (CallTransferMode.ADD_CALL == callState) {
            return getActivity().getString(R.string.action_title_add_call);
        }
        return "";
    }

    @Override
    public View.OnClickListener getActionClickListener()
    {
        return pageClickListener;
    }

    @Override
    public void onActionHidden()
    {
        if (null != keypadFragment) {
            keypadFragment.onActionHidden();
        }
    }

    public void refreshTabs()
    {
        // Both views exist only after onCreateView, so calling this earlier does nothing.
        if (null != tabAdapter) {
            tabAdapter.notifyDataSetChanged();
        }
        if (null != tabs) {
            // The tabs are attached to the pager again after the adapter reports its change.
            tabs.setViewPager(viewPager);
        }
    }

    public android.support.v4.app.Fragment getCurrentFragment()
    {
        android.support.v4.app.Fragment pageFragment;
        // Returns null until onCreateView has built the pager and adapter.
        if (null == viewPager || null == tabAdapter) {
            pageFragment = null;
        } else {
            int cp = viewPager.getCurrentItem();
            switch (cp) {
                case 0:
                    pageFragment = favoritesFragment;
                    break;
                case 1:
                    pageFragment = recentsFragment;
                    break;
                case 2:
                    pageFragment = allContactsFragment;
                    break;
                case 3:
                    pageFragment = keypadFragment;
                    break;
                case 4:
                    pageFragment = blfFragment;
                    break;
                default:
                    // Positions above 4 have no page fragment, so the pager's position must stay
                    // within 0 to 4.
                    throw new IllegalStateException("No fragment at position " + cp);
            }
        }
        return pageFragment;
    }

    public int getCurrentPage()
    {
        int pageIndex;
        if (null == viewPager || null == tabAdapter) {
            // Returns -1 before the view exists. Otherwise it returns the pager position, which
            // must be between 0 and 4.
            pageIndex = -1;
        } else {
            pageIndex = viewPager.getCurrentItem();
            switch (pageIndex) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                default:
                    throw new IllegalStateException("No fragment at position " + pageIndex);
            }
        }
        return pageIndex;
    }

    boolean isTwoPaneLayout()
    {
        // The cast requires the host activity to be a MainActivity.
        return ((MainActivity) getActivity()).isBlfFeatureEnabled();
    }

    public void refreshFragments()
    {
        // Each refresh is skipped for a page that has not been created or attached yet; keypad and
        // BLF are not refreshed here.
        if (null != favoritesFragment) {
            favoritesFragment.refreshContactList();
        }
        if (null != recentsFragment) {
            recentsFragment.refreshAll();
        }
        if (null != allContactsFragment) {
            allContactsFragment.refreshContactList();
        }

    }

    public void resumeRecents()
    {
        if (null != recentsFragment) {
            recentsFragment.onEntriesChanged();
        }
    }

    public void pauseRecents()
    {
        if (null != recentsFragment) {
            recentsFragment.refreshAdapter();
        }
    }

    public View getRecentsView()
    {
        // Unlike the other recents helpers, this has no null check, so the recents page must
        // already be created or attached.
        return recentsFragment.filterBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // callManager is needed by onHiddenChanged, isTabSelectable and getSubtitleText, so those
        // depend on this view having been created.
        callManager = ((MainActivity) getActivity()).getFunctionProvider();

        // The inflater kept in the field comes from the activity, not from the parameter, and is
        // used by this fragment's children.
        this.inflater = LayoutInflater.from(getActivity());

        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_new_call, container, false);

        // Set up the page view
        viewPager = (ViewPager) view.findViewById(R.id.new_call_pager);
        // The adapter receives this fragment and the child fragment manager, so the pages are
        // nested child fragments.
        tabAdapter = new NewCallPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);
        // The fragment is the pager's only direct listener and passes each event on to
        // pageListeners.
        viewPager.setOnPageChangeListener(this);

        tabTitles = getTabTitles();
        tabIcons = getTabIcons();

        // Give the page view a reference to the ViewPagerTabs view.
        tabs = (ViewPagerTabs) view.findViewById(R.id.new_call_pager_header);
        tabs.setViewPager(viewPager);
        // Registering the tabs here lets them follow scrolling and selection through the
        // forwarding loops.
        addPageChangeListener(tabs);

        // select the current page (keypad by default)
        viewPager.setCurrentItem(currentPosition);

        return view;
    }

    public Object attachFragment(android.support.v4.app.Fragment fragment)
    {
        // Types are tested in this order and the first match wins; a fragment of none of these
        // types is returned without being stored.
        if (fragment instanceof DialpadBaseFragment) {
            favoritesFragment = (DialpadBaseFragment) fragment;
        } else if (fragment instanceof CallLogFragment) {
            recentsFragment = (CallLogFragment) fragment;
        } else if (fragment instanceof ContactListFragment) {
            allContactsFragment = (ContactListFragment) fragment;
        } else if (fragment instanceof SmartDialpadFragment) {
            keypadFragment = (SmartDialpadFragment) fragment;
        } else if (fragment instanceof BlfStatusFragment) {
            blfFragment = (BlfStatusFragment) fragment;
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // The size is read once before the loop, so a listener added during dispatch does not
        // receive this event.
        int size = pageListeners.size();
        for (int i = 0; i < size; ++i) {
            android.support.v4.view.ViewPager.OnPageChangeListener l = (android.support.v4.view.ViewPager.OnPageChangeListener) pageListeners.get(i);
            l.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    void setFragmentHidden(android.support.v4.app.Fragment fragment, boolean hidden)
    {
        // Nothing is sent before the pager exists or for a page that has not been created.
        if (null != fragment && null != viewPager) {
            fragment.onHiddenChanged(hidden);
        }
    }

    public void addPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener)
    {
        // A listener that is already registered is not added again, so it gets one callback per
        // event.
        if (!pageListeners.contains(listener)) {
            pageListeners.add(listener);
        }
    }

    public void setDialedNumber(String number)
    {
        if (null != keypadFragment) {
            keypadFragment.setDigits(number);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // The highlight strip and action bar are updated on every hide or show, whichever page is
        // current.
        callManager.updateHighlightStripVisibility();
        callManager.updateActionBar();
        if (null != viewPager) {
            int sp = viewPager.getCurrentItem();
            // Only the all-contacts (2) and keypad (3) pages are told when the whole screen is
            // hidden or shown.
            if (2 == sp) {
                setFragmentHidden(allContactsFragment, hidden);
            } else if (3 == sp) {
                setFragmentHidden(keypadFragment, hidden);
            }
        }
    }

    public int getPageCount()
    {
        return isTwoPaneLayout() ? 5 : 4;
    }

    @Override
    public void onPageSelected(int position)
    {
        Log.d("NewCallFragment", "onPageSelected position:" + position);

        // Listeners see the new position before currentPosition is updated below.
        int size = pageListeners.size();
        for (int i = 0; i < size; ++i) {
            android.support.v4.view.ViewPager.OnPageChangeListener l = (android.support.v4.view.ViewPager.OnPageChangeListener) pageListeners.get(i);
            l.onPageSelected(position);
        }

        // Selecting the page that is already current only notifies listeners. Moving from 3 to 1
        // hides the keypad, counts call logs and shows nothing. Moving from 1 to 2 hides nothing
        // and shows all contacts.
        if (currentPosition != position) {
            BaseCallFragment previousFragment = null;
            if (currentPosition == 2) {
                previousFragment = allContactsFragment;
            } else if (currentPosition == 3) {
                previousFragment = keypadFragment;
            }

            BaseCallFragment nextFragment = null;
            // Recents gets no hidden flag; entering it only triggers callManager.countCallLogs().
            if (position == 1) {
                callManager.countCallLogs();
            } else {
                if (position == 2) {
                    nextFragment = allContactsFragment;
                } else if (position == 3) {
                    nextFragment = keypadFragment;
                }
            }

            // Flags are passed as true for the page being left and false for the page being
            // entered, as onHiddenChanged takes hidden; reversing them would change
            // what each page receives.
            setFragmentHidden(previousFragment, true);
            setFragmentHidden(nextFragment, false);

            currentPosition = position;
        }
    }

    public boolean isKeypadSelected()
    {
        // Requires onCreateView to have run, since viewPager is read without a check.
        return 3 == viewPager.getCurrentItem();
    }

    public void refreshKeypad()
    {
        if (null != keypadFragment) {
            keypadFragment.refreshAdapter();
        }
    }

    public void clearKeypad()
    {
        if (null != keypadFragment) {
            keypadFragment.clearDigits();
        }
    }

    public void onBlfShown()
    {
        if (null != blfFragment) {
            blfFragment.refreshBlfStatus();
        }
    }

    public void onBlfHidden()
    {
        if (null != blfFragment) {
            blfFragment.refreshItems();
        }
    }

    public void finishReturnToPriorState()
    {
        // The flag is cleared after finishing, so a second call does nothing until
        // setReturnToPriorState(true) is called again.
        if (returnToPriorState) {
            getActivity().finish();
            returnToPriorState = false;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        int size = pageListeners.size();
        for (int i = 0; i < size; ++i) {
            android.support.v4.view.ViewPager.OnPageChangeListener l = (android.support.v4.view.ViewPager.OnPageChangeListener) pageListeners.get(i);
            l.onPageScrollStateChanged(state);
        }
    }

    @Override
    public boolean isHeaderVisible()
    {
        return false;
    }

    public android.support.v4.app.Fragment createPageFragment(int position)
    {
        // Each call makes a new instance and replaces the one in that page's field, so the fields
        // always point at the most recently created page.
        BaseCallFragment pageFragment;
        switch (position) {
            case 0: {
                favoritesFragment = new DialpadBaseFragment();
                pageFragment = favoritesFragment;
                break;
            }
            case 1: {
                recentsFragment = new CallLogFragment();
                pageFragment = recentsFragment;
                break;
            }
            case 2: {
                allContactsFragment = new ContactListFragment();
                pageFragment = allContactsFragment;
                break;
            }
            case 3: {
                keypadFragment = new SmartDialpadFragment();
                pageFragment = keypadFragment;
                break;
            }
            case 4: {
                blfFragment = new BlfStatusFragment();
                pageFragment = blfFragment;
                break;
            }
            default: {
                throw new IllegalStateException("No fragment at position " + position);
            }
        }
        return pageFragment;
    }

    public void setCurrentPage(int position)
    {
        // Without a pager the position is stored, so a later onCreateView opens this page instead
        // of the keypad; with a pager, onPageSelected records it.
        if (null != viewPager) {
            viewPager.setCurrentItem(position);
        } else {
            currentPosition = position;
        }
    }

    public void setReturnToPriorState(boolean returnToPriorStateAfterCall)
    {
        Log.d("NewCallFragment", "setReturnToPriorStateAfterCall:" + returnToPriorStateAfterCall);
        returnToPriorState = returnToPriorStateAfterCall;
    }

    public void setRecentsFilter(int filter)
    {
        if (null != recentsFragment) {
            recentsFragment.queryEntries(filter);
        }
    }

    /**
     * Built when the fragment is constructed and handed out by getActionClickListener.
     */
    View.OnClickListener pageClickListener = new NewCallClickListener(this);
}
