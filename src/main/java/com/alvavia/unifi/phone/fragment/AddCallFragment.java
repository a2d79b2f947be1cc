/*
 * Variant of NewCallFragment used while adding a call, offering contacts, keypad and BLF pages. It
 * titles the screen by the call manager's transfer mode and routes its action button to one shared
 * listener. Pages are created by position and kept in inherited fields. When fragments are
 * reattached, attachFragment fills the same fields by type, so later calls such as onActionHidden
 * reach the live keypad. A two-pane layout shows all three pages, otherwise only the first two.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

import com.alvavia.unifi.phone.CallTransferMode;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

public class AddCallFragment extends NewCallFragment {

    /**
     * Created once per fragment and returned by every getActionClickListener call.
     */
    View.OnClickListener clickListener = new AddCallClickListener(this);

    @Override
    public boolean isTabSelectable() {
        // The result of showCallScreen is discarded; the tab is always selectable.
        callManager.showCallScreen();
        return true;
    }

    @Override
    public String[] getTabTitles() {
        // Three titles are returned even when getPageCount reports two; the third belongs to
        // position 2.
        return new String[] {
            getResources().getString(R.string.tab_all_contacts),
            getResources().getString(R.string.tab_keypad),
            getResources().getString(R.string.tab_blf)
        };
    }

    @Override
    public int[] getTabIcons() {
        return new int[] {
            ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabAllContactsDrawable),
            ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabKeypadDrawable),
            ThemeAttrs.getAttrResourceId(getActivity(), R.attr.tabBlfDrawable)
        };
    }

    @Override
    public boolean isVisibleToUser() {
        return true;
    }

    @Override
    public String getSubtitleText() {
        // DEFAULT and any unlisted mode give an empty subtitle; BLIND_TRANSFER gives the
        // blind-transfer string.
        CallTransferMode transferMode = callManager.getCallMode();
        String action_title_text = "";
        if (CallTransferMode.DEFAULT != transferMode) {
            if (CallTransferMode.BLIND_TRANSFER == transferMode) {
                action_title_text = getActivity().getString(R.string.action_title_blind_transfer);
            } else if (CallTransferMode.ATTENDED_TRANSFER == transferMode) {
                action_title_text = getActivity().getString(R.string.action_title_attended_transfer);
            } else if (CallTransferMode.CONFERENCE_ADD_CALL == transferMode) {
                action_title_text = getActivity().getString(R.string.text_conference_call_list_title);
            }
        }
        return action_title_text;
    }

    @Override
    public View.OnClickListener getActionClickListener() {
        return clickListener;
    }

    @Override
    public void onActionHidden() {
        if (null != keypadFragment) {
            // Null until position 1 is created or a keypad fragment is attached.
            keypadFragment.onActionHidden();
        }
    }

    @Override
    public Object attachFragment(android.support.v4.app.Fragment fragment) {
        // Matched by type, so a restored fragment of each kind replaces the stored reference;
        // other types are returned without being stored.
        if (fragment instanceof ContactListFragment) {
            allContactsFragment = (ContactListFragment) fragment;
        } else if (fragment instanceof SmartDialpadFragment) {
            keypadFragment = (SmartDialpadFragment) fragment;
        } else if (fragment instanceof BlfStatusFragment) {
            blfFragment = (BlfStatusFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getPageCount() {
        // Position 2 is requested only in a two-pane layout.
        return isTwoPaneLayout() ? 3 : 2;
    }

    @Override
    public android.support.v4.app.Fragment createPageFragment(int position) {
        switch (position) {
            case 0:
                allContactsFragment = new ContactListFragment();
                return allContactsFragment;
            case 1:
                keypadFragment = new SmartDialpadFragment();
                return keypadFragment;
            case 2:
                blfFragment = new BlfStatusFragment();
                return blfFragment;
            default:
                // Any position outside 0 to 2 throws.
                throw new IllegalStateException("No fragment at position " + position);
        }
    }
}
