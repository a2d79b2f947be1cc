/*
 * Builds a vertical, left-aligned popup menu of SIP profiles and makes the picked one the default.
 * showCalls stores the list and adds one item per index, reading each profile from the SIP
 * manager. It then hands the menu to BasePopup.show. onItemSelected writes the chosen position
 * back as the default profile index and refreshes the action bar. onDismiss clears the action
 * bar's menu-shown state.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.view.View;

import com.alvavia.sip.SipProfileInfo;
import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.widget.ActionBar;

import java.util.ArrayList;

public class ActionBarController extends BasePopup
{
    /**
     * List from the last showCalls call; its size bounds both the loop there and the positions
     * accepted in onItemSelected.
     */
    ArrayList items = new ArrayList();

    public ActionBarController(Context context, CallController app)
    {
        super(context, app);
    }

    @Override
    public void onDismiss()
    {
        if (anchorView instanceof ActionBar)
            ((ActionBar)anchorView).setMenuShown(false);
        super.onDismiss();
    }

    public void showCalls(View view, ArrayList arraylist)
    {
        items = arraylist;
        if (items != null)
        {
            ActionMenu actionmenu = new ActionMenu(context, 1, 0);
            int i = 0;
            do
            {
                if (i >= items.size())
                {
                    show(view, actionmenu);
                    return;
                }
                // Only the list's size is used here: the profile for position i comes from the SIP
                // manager, so the list and the manager's profiles are expected to line up by
                // index.
                SipProfileInfo sipprofileinfo = app.getSipManager().getProfileInfoAt(i);
                try
                {
                    // A profile that throws while its item is built is left out of the menu, and
                    // the loop moves on to the next index.
                    actionmenu.addItem(new ActionItem(i, sipprofileinfo.getRealm(), ActionBar.getProfileIcon(context, sipprofileinfo), sipprofileinfo.getProxy()));
                }
                catch (Exception exception) { }
                i++;
            } while (true);
        }
    }

    @Override
    public void onItemSelected(ActionMenu actionmenu, int i, int j)
    {
        // i is the item's position in the menu; positions outside the stored list are ignored.
        if (i >= 0 && i < items.size())
        {
            app.getSipManager().setDefaultProfileIndex(i);
            app.updateActionBar();
        }
    }
}
