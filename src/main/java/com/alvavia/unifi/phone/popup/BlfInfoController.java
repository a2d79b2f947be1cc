/*
 * Shows a call-log filter menu anchored to a view and applies the picked filter. showFilters adds
 * four themed items (all, missed, received, dialed) to a vertical, left-aligned menu.
 * onItemSelected maps the item's position to a filter type and passes it to the CallController,
 * and to the anchor's title when the anchor is a CallLogFilterBar. onDismiss clears that bar's
 * menu-shown state.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.widget.CallLogFilterBar;
import com.alvavia.unifi.util.ThemeAttrs;
import com.alvavia.uvp.R;

public class BlfInfoController extends BasePopup
{
    public BlfInfoController(Context context, CallController app)
    {
        super(context, app);
    }

    @Override
    public void onDismiss()
    {
        if (anchorView instanceof CallLogFilterBar)
            ((CallLogFilterBar)anchorView).setMenuShown(false);
        super.onDismiss();
    }

    public void showFilters(View view)
    {
        Resources resources = context.getResources();
        
        // Item ids 0 to 3 match positions, since the items are added in that order.
        ActionMenu actionmenu = new ActionMenu(context, 1, 0);
        actionmenu.addItem(new ActionItem(0, context.getString(R.string.action_mainmenu_all), resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionRecentsHandsetDrawable))));
        actionmenu.addItem(new ActionItem(1, context.getString(R.string.action_mainmenu_missed), resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.actionMainmenuCallMissedDrawable))));
        actionmenu.addItem(new ActionItem(2, context.getString(R.string.action_mainmenu_received), resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.callTypeIncomingDrawable))));
        actionmenu.addItem(new ActionItem(3, context.getString(R.string.action_mainmenu_dialed), resources.getDrawable(ThemeAttrs.getAttrResourceId(context, R.attr.callTypeOutgoingDrawable))));
        show(view, actionmenu);
    }

    @Override
    public void onItemSelected(ActionMenu actionmenu, int i, int j)
    {
        // menu position -> call log filter type
        Integer ainteger[] = {
            Integer.valueOf(0), Integer.valueOf(3), Integer.valueOf(1), Integer.valueOf(2)        };
        // Example: tapping Missed (position 1) gives 3, Received gives 1, Dialed gives 2, and All
        // stays 0.
        if (i >= 0 && i < ainteger.length)
        {
            int k = ainteger[i].intValue();
            // The mapped value, not the menu position, goes to both setRecentsFilter and the bar
            // title.
            app.setRecentsFilter(k);
            if (anchorView instanceof CallLogFilterBar)
                ((CallLogFilterBar)anchorView).setTypeTitle(k);
        }
    }
}
