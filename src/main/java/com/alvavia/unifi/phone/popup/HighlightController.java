/*
 * Builds the main menu with settings, do-not-disturb and call-forwarding entries, marking the last
 * two with a checked icon and a red title when active. The menu is vertical and right-aligned. A
 * selection opens settings, toggles DND and updates its highlight, or opens the call-forward
 * dialog.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

public class HighlightController extends BasePopup
{
    public HighlightController(Context context, CallController app)
    {
        super(context, app);
    }

    public void show(View view)
    {
        boolean mute = app.isDndEnabled();
        // Forwarding counts as active when the forward number is non-empty. getCallForwardUri
        // must not return null here.
        boolean divert = app.getCallForwardUri().equals("") ? false : true;
        Resources res = context.getResources();
        
        // Alignment 1 pins the menu right; vertical orientation adds no separators, so container
        // indexes 1 and 2 passed to setTitleColor are the DND and forwarding rows.
        ActionMenu actionmenu = new ActionMenu(context, 1, 1);
        actionmenu.addItem(new ActionItem(0, context.getString(R.string.action_mainmenu_settings), res.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionMainmenuSettingsDrawable))));
        actionmenu.addItem(new ActionItem(1, context.getString(R.string.action_mainmenu_dnd), res.getDrawable(mute ? R.drawable.ic_action_mainmenu_dnd_checked : ThemeAttrs.getAttrResourceId(context, R.attr.actionMainmenuDndDrawable))));
        actionmenu.addItem(new ActionItem(2, context.getString(R.string.action_mainmenu_call_forward), res.getDrawable(divert ? R.drawable.ic_action_mainmenu_callforwarding_checked : ThemeAttrs.getAttrResourceId(context, R.attr.actionMainmenuCallForwardingDrawable))));
        
        // Rows whose layout lacks the shape getItemGroup expects keep their default color.
        actionmenu.setTitleColor(1, mute ? Color.RED : ThemeAttrs.getPrimaryTextColor(context));
        actionmenu.setTitleColor(2, divert ? Color.RED : ThemeAttrs.getPrimaryTextColor(context));
        show(view, actionmenu);
    }

    @Override
    public void onItemSelected(ActionMenu actionmenu, int i, int j)
    {
        // Positions outside 0 to 2 leave the switch with no effect.
        switch (i)
        {
        case 0:
            app.openSettingsActivity();
            return;
            
        case 1:
            // isDndEnabled is read again after setDndEnabled, so the highlight follows whatever
            // state that call left.
            app.setDndEnabled(!app.isDndEnabled());
            if (app.isDndEnabled())
                app.showDndHighlight();
            else
                app.hideDndHighlight();
            return;

        case 2:
            app.showCallForwardDialog();
            return;
        }
    }
}
