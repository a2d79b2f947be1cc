/*
 * Shows the first-run welcome screen. updateView chooses the image, text and button set from four
 * fields that setProvisionState fills: the provisioning state, the device IP address, the SIP
 * profile count and the default profile's port. When the buttons are visible, a three-page pager
 * with a page indicator replaces the image and text. updateButtons relabels Close/Back and
 * Next/Settings for each page. onCreateView must run before setProvisionState, because that method
 * uses callManager and the views.
 */
package com.alvavia.unifi.phone.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvavia.sip.SipManager;
import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.MainActivity;
import com.alvavia.unifi.phone.widget.PageIndicator;
import com.alvavia.unifi.util.NetworkUtil;
import com.alvavia.uvp.R;

public class WelcomeFragment
        extends BaseCallFragment
{
    @Override
    public boolean isVisibleToUser()
    {
        // This screen always reports itself as not visible to the user.
        return false;
    }

    /**
     * Created when the fragment is constructed and attached to the pager in onCreateView.
     */
    android.support.v4.view.PagerAdapter pagerAdapter = new WelcomePagerAdapter(this);

    void updateView()
    {
        // A missing or empty IP address takes priority over every other state.
        if (ipAddress == null
                || ipAddress.length() == 0) {
            setButtonsVisible(false);
            image.setImageResource(R.drawable.image_welcome_internet_lost);
            text.setText(R.string.text_welcome_no_ip);
            return;
        }

        // sipStatus holds the profile count set in setProvisionState, so any count above 0 shows
        // this message, formatted with sipErrorCode.
        if (sipStatus > 0) {
            setButtonsVisible(false);
            image.setImageResource(R.drawable.image_welcome_warning);
            text.setText(String.format(getActivity().getString(R.string.text_welcome_sip_register_error), sipErrorCode));
            return;
        }

        switch (provisionState) {
            // Any value other than 0 to 4 shows the pager with an empty text. State 0 shows the
            // pager with the unmanaged text, and states 1 to 4 hide it and show an image and
            // message.
            default:
                setButtonsVisible(true);
                image.setImageResource(R.drawable.image_welcome_logo);
                text.setText("");
                break;

            case 0:
                setButtonsVisible(true);
                image.setImageResource(R.drawable.image_welcome_logo);
                text.setText(R.string.text_welcome_unmanaged_top);
                break;

            case 1:
                setButtonsVisible(false);
                image.setImageResource(R.drawable.image_welcome_waiting);
                text.setText(R.string.text_welcome_adopted);
                break;

            case 2:
                setButtonsVisible(false);
                image.setImageResource(R.drawable.image_welcome_waiting);
                text.setText(R.string.text_welcome_provisioned);
                break;

            case 3:
                setButtonsVisible(false);
                image.setImageResource(R.drawable.image_welcome_logo);
                text.setText(R.string.text_welcome_cwmp_redirect);
                break;

            case 4:
                setButtonsVisible(false);
                image.setImageResource(R.drawable.image_welcome_logo);
                text.setText(R.string.text_welcome_cwmp_connected);
                break;
        }
    }

    /**
     * Starts at 2 so that a first call to setProvisionState(2) redraws only if the other fields
     * differ.
     */
    int provisionState = 2; // provisioned
    String ipAddress;
    int sipStatus;
    int sipErrorCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        this.inflater = LayoutInflater.from(getActivity());

        callManager = ((MainActivity) getActivity()).getFunctionProvider();

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_welcome,
                container, false);

        pager = (ViewPager) layout.findViewById(R.id.pager_welcome);
        pageIndicator = (PageIndicator) layout.findViewById(R.id.page_indicator_welcome);
        image = (ImageView) layout.findViewById(R.id.image_welcome);
        imageSpace = layout.findViewById(R.id.image_space);
        text = (TextView) layout.findViewById(R.id.text_welcome_top);

        mainMenuSeparator = layout.findViewById(R.id.button_mainmenu_separator);
        mainMenuLayout = (LinearLayout) layout.findViewById(R.id.button_mainmenu_layout);
        settingsButton = (TextView) layout.findViewById(R.id.button_mainmenu_settings);
        closeButton = (TextView) layout.findViewById(R.id.button_mainmenu_close);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
        // Three pages are assumed here, matching the 0 to 2 cases in updateButtons.
        setPageIndicatorState(3, currentPage);

        settingsButton.setOnClickListener(new WelcomeNextClickListener(this));
        closeButton.setOnClickListener(new WelcomePrevClickListener(this));

        return layout;
    }

    void setPageIndicatorState(int n, int current)
    {
        pageIndicator.setPageState(n, current);
    }

    LayoutInflater inflater;
    CallController callManager;
    ViewPager pager;
    PageIndicator pageIndicator;
    View imageSpace;
    ImageView image;
    TextView text;
    View mainMenuSeparator;
    LinearLayout mainMenuLayout;
    TextView settingsButton;
    TextView closeButton;
    int currentPage = 0;

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Only showing the screen updates the highlight strip; hiding it does not.
        if (!hidden) callManager.updateHighlightStripVisibility();
    }

    void updateButtons(int page)
    {
        // Pages outside 0 to 2 leave the labels unchanged.
        switch (page) {
            case 0:
                closeButton.setText(R.string.button_mainmenu_close);
                settingsButton.setText(R.string.text_welcome_next);
                break;

            case 1:
                closeButton.setText(R.string.text_welcome_back);
                settingsButton.setText(R.string.text_welcome_next);
                break;

            case 2:
                closeButton.setText(R.string.text_welcome_back);
                settingsButton.setText(R.string.text_welcome_go_to_settings);
                break;
        }
    }

    @Override
    public boolean isHeaderVisible()
    {
        return false;
    }

    public void setProvisionState(int s)
    {
        String ip = NetworkUtil.getIpAddress(true);
        SipManager sipManager = callManager.getSipManager();
        // The count is stored as sipStatus, and the default profile is read only when at least one
        // profile exists.
        int temp = sipManager.getProfileCount();
        SipProfileInfo profileInfo = temp == 0 ? null
                : sipManager.getDefaultProfile();
        int status = 0;
        if (profileInfo != null) {
            try {
                // The port is stored as sipErrorCode; any exception from getPort leaves it at 0.
                status = profileInfo.getPort();
            } catch (Exception e) {
                // ignored, status stays 0
            }
        }

        // Because ipAddress starts null, ip.equals(ipAddress) is false on the first call, so the
        // first call always reaches updateView.
        if (s == provisionState && ip.equals(ipAddress) && temp == sipStatus
                && status == sipErrorCode) {
            return;
        }

        provisionState = s;
        ipAddress = ip;
        sipStatus = temp;
        sipErrorCode = status;
        updateView();
    }

    void setButtonsVisible(boolean visible)
    {
        // visible=true shows the pager and indicator and hides the image, spacer and text; false
        // does the opposite.
        pager.setVisibility(visible ? View.VISIBLE : View.GONE);
        image.setVisibility(visible ? View.GONE : View.VISIBLE);
        imageSpace.setVisibility(visible ? View.GONE : View.VISIBLE);
        text.setVisibility(visible ? View.GONE : View.VISIBLE);
        pageIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            // Labels are reset so that they do not keep the text of a pager page while the pager
            // is hidden.
            closeButton.setText(R.string.button_mainmenu_close);
            settingsButton.setText(R.string.text_welcome_go_to_settings);
        }
    }
}
