package com.alvavia.unifi.phone.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.uvp.R;

/**
 * The top bar: the default account (state, label, extension) with its selector, or a back button
 * and the screen's title; the voicemail count, the do-not-disturb and locate highlights and the
 * main menu button.
 */
public class ActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Set after construction through setFunctionProvider. It must be set before any click reaches
     * onClick.
     */
    CallController functionProvider;
    final ImageView navigation;
    final ImageView accountState;
    final View account;
    final TextView title;
    final TextView subtitle;
    final View accountSelector;
    final HighlightStrip highlights;
    final TextView voicemail;
    final View menu;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated into this bar before the lookups. The ids below must exist in action_bar, or
        // findViewById returns null.
        LayoutInflater.from(context).inflate(R.layout.action_bar, this);
        navigation = (ImageView) findViewById(R.id.action_bar_navigation);
        accountState = (ImageView) findViewById(R.id.action_bar_account_state);
        account = findViewById(R.id.action_bar_account);
        title = (TextView) findViewById(R.id.action_bar_title);
        subtitle = (TextView) findViewById(R.id.action_bar_subtitle);
        accountSelector = findViewById(R.id.action_bar_account_selector);
        highlights = (HighlightStrip) findViewById(R.id.action_bar_highlights);
        voicemail = (TextView) findViewById(R.id.action_bar_voicemail);
        menu = findViewById(R.id.action_bar_menu);
        // Only these three views use this listener; navigation gets its own in setNavigation.
        account.setOnClickListener(this);
        voicemail.setOnClickListener(this);
        menu.setOnClickListener(this);
    }

    /**
     * Registered (status 200) is blue, failing red and disabled grey; largeSize picks the stroked
     * dots.
     */
    public static int getAccountStateIcon(Context context, SipProfileInfo profile, boolean largeSize) throws RemoteException {
        if (!profile.isEnabled()) {
            return largeSize ? R.drawable.ic_indicator_gray_stroke : R.drawable.ic_indicator_gray;
        }
        // A disabled account is grey whatever its status. Only exactly 200 gives blue; every other
        // value gives red.
        if (200 == profile.getPort()) {
            return largeSize ? R.drawable.ic_indicator_blue_stroke : R.drawable.ic_indicator_blue;
        }
        return largeSize ? R.drawable.ic_indicator_red_stroke : R.drawable.ic_indicator_red;
    }

    /** The state icon of a row in an account list. */
    public static Drawable getProfileIcon(Context context, SipProfileInfo profile) throws RemoteException {
        // Always the stroked variant.
        return context.getResources().getDrawable(getAccountStateIcon(context, profile, true));
    }

    public void setFunctionProvider(CallController functionProvider) {
        this.functionProvider = functionProvider;
    }

    public void setAccountStateIcon(SipProfileInfo profile) throws RemoteException {
        accountState.setImageResource(getAccountStateIcon(getContext(), profile, false));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setVoicemailStatus(boolean waiting, int count) {
        voicemail.setVisibility(waiting ? VISIBLE : GONE);
        // The count is set even while hidden, so it is current when the view is shown again.
        voicemail.setText(String.valueOf(count));
    }

    /** A shown back button takes the account state icon's place. */
    public void setNavigation(boolean shown, OnClickListener listener) {
        navigation.setVisibility(shown ? VISIBLE : GONE);
        navigation.setOnClickListener(listener);
        // The back button and the state icon swap places; they are never shown together.
        accountState.setVisibility(shown ? GONE : VISIBLE);
    }

    public void setAccountSelectorVisible(boolean visible) {
        accountSelector.setVisibility(visible ? VISIBLE : GONE);
        // A hidden selector also makes the account area unclickable, so onClick does not see it
        // then.
        account.setClickable(visible);
    }

    public void setMenuVisible(boolean visible) {
        menu.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the account list is open. */
    public void setMenuShown(boolean shown) {
        // Changes only the selector's selected state; onClick is what opens the list.
        accountSelector.setSelected(shown);
    }

    public void showDndHighlight() {
        highlights.showDndHighlight();
    }

    public void hideDndHighlight() {
        highlights.hideDndHighlight();
    }

    public void showLocateHighlight() {
        highlights.showLocateHighlight();
    }

    public void hideLocateHighlight() {
        highlights.hideLocateHighlight();
    }

    /**
     * The account selector opens the account list (MainUiController.updateAccountList), the menu
     * button the main menu (attachHighlightActionBar) and the voicemail count the voicemail app
     * (answerCall).
     */
    @Override
    public void onClick(View v) {
        if (v == account) {
            setMenuShown(true);
            functionProvider.updateAccountList();
        } else if (v == menu) {
            functionProvider.attachHighlightActionBar();
        } else {
            functionProvider.answerCall();
        }
    }
}
