package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvavia.sipinterface.SipAccount;
import com.alvavia.sipinterface.SipAccountManager;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.PhoneNavigator;
import com.alvavia.unifi.phone.widget.PageIndicator;
import com.alvavia.uvp.R;

/**
 * Full-screen main menu: a pager of SIP accounts, a DND toggle, message badges and animated
 * shortcut buttons. It hides the navigation bar.
 */
public class MainMenuFragment extends BaseCallFragment {

    // Components
    PhoneNavigator navigator;
    LayoutInflater inflater;

    // Views
    ViewPager accountPager;
    PageIndicator pageIndicator;
    View backButton;
    View settingsButton;
    TextView dndButton;
    View dndCheckmark;
    View closeButton;
    View keypadButton;
    View contactsButton;
    View recentButton;
    View voicemailButton;
    TextView missedCallBadge;
    TextView voicemailBadge;

    // Handler
    Handler handler = new Handler();
    Runnable delayedRunnable = new MainMenuDelayedRunnable(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        FrameLayout view;

        navigator = ((MainActivity) getActivity()).getNavigator();
        // This uses the activity's inflater rather than the one passed in; that passed-in inflater
        // only inflates the root view.
        this.inflater = LayoutInflater.from(getActivity());
        view = (FrameLayout) inflater.inflate(R.layout.fragment_main_menu, container, false);

        // Find views.
        dndCheckmark = view.findViewById(R.id.text_mainmenu_dnd);
        accountPager = (ViewPager) view.findViewById(R.id.pager_sip_account);
        pageIndicator = (PageIndicator) view.findViewById(R.id.page_indicator_sip_account);
        backButton = view.findViewById(R.id.button_mainmenu_back);
        settingsButton = view.findViewById(R.id.button_mainmenu_settings);
        dndButton = (TextView) view.findViewById(R.id.button_mainmenu_dnd);
        closeButton = view.findViewById(R.id.button_mainmenu_close);
        keypadButton = view.findViewById(R.id.button_mainmenu_keypad);
        contactsButton = view.findViewById(R.id.button_mainmenu_contacts);
        recentButton = view.findViewById(R.id.button_mainmenu_recent);
        voicemailButton = view.findViewById(R.id.button_mainmenu_voicemail);
        missedCallBadge = (TextView) view.findViewById(R.id.text_mainmenu_missed_call_badge);
        voicemailBadge = (TextView) view.findViewById(R.id.text_mainmenu_voicemail_badge);

        // Assign listeners
        accountPager.setAdapter(pagerAdapter);
        accountPager.setOnPageChangeListener(new SipAccountPageChangeListener(this));
        backButton.setOnClickListener(new MainMenuBackClickListener(this));
        settingsButton.setOnClickListener(new MainMenuSettingsClickListener(this));
        dndButton.setOnClickListener(new MainMenuDndClickListener(this));
        closeButton.setOnClickListener(new MainMenuCloseClickListener(this));
        keypadButton.setOnClickListener(new MainMenuKeypadClickListener(this));
        contactsButton.setOnClickListener(new MainMenuContactsClickListener(this));
        recentButton.setOnClickListener(new MainMenuRecentClickListener(this));
        voicemailButton.setOnClickListener(new MainMenuVoicemailClickListener(this));

        // Load accounts
        refreshAccounts();
        // Called after the views are found, because it touches dndCheckmark and dndButton.
        updateDndButton();

        // Setup entrance animations
        initAnimations();
        return view;
    }

    @Override
    public boolean isNavigationBarVisible() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Update dnd button
        updateDndButton();

        // When the main menu is shown
        if (!hidden) {
            // Run entrance animations
            startEntryAnimations();

            // The back button should be hidden when there is nothing to go back to
            updateBackButton();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update dnd button
        updateDndButton();

        // The back button should be hidden when there is nothing to go back to
        if (!isHidden()) {
            // Skipped while hidden; onHiddenChanged updates the button when the menu is shown.
            updateBackButton();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Page and page indicator for SIP account.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Converts the current pager setting and state into the indicator state.
     *
     * @param pages the number of pages
     * @param index the index of selected page
     */
    void updatePageIndicator(int pages, int index) {
        // No paging required for one page
        int count = (pages <= 1) ? 0 : pages;

        // Update the indicator.
        pageIndicator.setPages(count, index);
    }

    /**
     * An adapter making ViewPager aware of the current account data.
     */
    PagerAdapter pagerAdapter = new SipAccountPagerAdapter(this);

    /**
     * Updates a SIP account list item view by its tag object.
     *
     * @param item item view
     */
    void updateAccountItem(ViewGroup item) {
        if (null != item) {
            SipAccount account = (SipAccount) item.getTag();

            // Save local references to the views
            TextView name = (TextView) item.findViewById(R.id.text_name);
            TextView extension = (TextView) item.findViewById(R.id.text_extension);

            if (null == account) {
                name.setText("?");
                extension.setText("?");
            } else {
                try {
                    name.setText(account.getName());
                    extension.setText(account.getExtension());
                } catch (Exception e) {
                    Log.d("MainMenuFragment", "updateSipAccountItem() fail: " + e);
                }
            }
        }
    }

    /**
     * To be invoked when new data become available. Usually it's a state/data change in
     * one of the accounts.
     */
    public void refreshAccounts() {
        SipAccountManager manager;
        int pages = 0;
        int index = 0;

        // Refresh the pager.
        pagerAdapter.notifyDataSetChanged();

        // Count the accounts.
        manager = navigator.getAccountManager();
        // With no manager, the count is 0, so the loop below never dereferences the null manager.
        pages = (null == manager) ? 0 : manager.getAccountCount();

        // Refresh the account data.
        for (int i = 0; i < pages; i++) {
            SipAccount account = manager.getAccount(i);
            // The lookup can return null for pages the adapter has discarded; updateAccountItem
            // ignores null.
            ViewGroup view = (ViewGroup) accountPager.findViewWithTag(account);

            // We might be looking for a view that has been discarded by the adapter.
            updateAccountItem(view);
        }

        // Set the pager to current account.
        index = (null == manager) ? -1 : manager.getCurrentAccountIndex();
        if ((0 <= index) && (pages > index)) {
            accountPager.setCurrentItem(index);
        }

        // Update the page indicator.
        updatePageIndicator(pages, index);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Back button.
    ///////////////////////////////////////////////////////////////////////////

    public void updateBackButton() {
        boolean enabled = true;

        // If there is nothing to go back to, hide back button
        if ((null == navigator.getPreviousFragment()) && (null == navigator.getSavedFragment())) {
            enabled = false;
        }
        backButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Close and DND buttons.
    ///////////////////////////////////////////////////////////////////////////

    public void updateDndButton() {
        // While hidden, the DND indicator is always removed, whatever the DND state.
        if (isHidden()) {
            navigator.hideDndIndicator();
        } else if (navigator.isDndEnabled()) {
            navigator.showDndIndicator();
            dndCheckmark.setVisibility(View.VISIBLE);
            dndButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mainmenu_dnd_checked, 0, 0);
        } else {
            navigator.hideDndIndicator();
            dndCheckmark.setVisibility(View.INVISIBLE);
            dndButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_mainmenu_dnd, 0, 0);
        }
    }

    public void setMissedCallBadge(int count) {
        missedCallBadge.setText(String.valueOf(count));
        // The text is set even when the count is 0, but the badge is then gone.
        missedCallBadge.setVisibility((0 < count) ? View.VISIBLE : View.GONE);
    }

    public void setVoicemailBadge(boolean visible, int count) {
        // A count of 0 shows "?"; visibility depends only on the flag, so a visible badge with no
        // known count shows "?".
        voicemailBadge.setText((0 == count) ? "?" : String.valueOf(count));
        voicemailBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Entrance animation for the menu buttons.
    ///////////////////////////////////////////////////////////////////////////

    // Animations of the menu buttons.
    AnimationSet keypadAnimation;
    AnimationSet contactsAnimation;
    AnimationSet recentAnimation;
    AnimationSet voicemailAnimation;

    void initAnimations() {
        // Translation and fade in.
        keypadAnimation = new AnimationSet(false);
        // Each button slides down from one height above its position while fading in, over 500 ms.
        // The animations use no shared interpolator.
        keypadAnimation.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        keypadAnimation.addAnimation(new AlphaAnimation(0, 1));
        keypadAnimation.setDuration(500);

        // Translation and fade in.
        contactsAnimation = new AnimationSet(false);
        contactsAnimation.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        contactsAnimation.addAnimation(new AlphaAnimation(0, 1));
        contactsAnimation.setDuration(500);

        // Translation and fade in.
        recentAnimation = new AnimationSet(false);
        recentAnimation.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        recentAnimation.addAnimation(new AlphaAnimation(0, 1));
        recentAnimation.setDuration(500);

        // Translation and fade in.
        voicemailAnimation = new AnimationSet(false);
        voicemailAnimation.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f));
        voicemailAnimation.addAnimation(new AlphaAnimation(0, 1));
        voicemailAnimation.setDuration(500);
    }

    void startEntryAnimations() {
        // reset and start time 0, together with clearAnimation, let a finished set run again from
        // the beginning each time the menu is shown.
        keypadAnimation.reset();
        keypadAnimation.setStartTime(0);
        keypadButton.clearAnimation();
        // The button is made visible before the animation starts so the fade-in can be seen.
        keypadButton.setVisibility(View.VISIBLE);
        keypadButton.startAnimation(keypadAnimation);

        contactsAnimation.reset();
        contactsAnimation.setStartTime(0);
        contactsButton.clearAnimation();
        contactsButton.setVisibility(View.VISIBLE);
        contactsButton.startAnimation(contactsAnimation);

        recentAnimation.reset();
        recentAnimation.setStartTime(0);
        recentButton.clearAnimation();
        recentButton.setVisibility(View.VISIBLE);
        recentButton.startAnimation(recentAnimation);

        voicemailAnimation.reset();
        voicemailAnimation.setStartTime(0);
        voicemailButton.clearAnimation();
        voicemailButton.setVisibility(View.VISIBLE);
        voicemailButton.startAnimation(voicemailAnimation);
    }

    /**
     * Runs the buttons' entry animations if requested and the menu is currently shown.
     */
    public void startAnimationsIfShown(boolean isSelected) {
        // Runs only when the caller reports selection and the menu is currently shown.
        if (isSelected) {
            if (!isHidden()) {
                startEntryAnimations();
            }
        }
    }
}
