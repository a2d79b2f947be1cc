/*
 * Click handler attached to each menu row. It reports the row's position and id to the menu's
 * listener and updates the checked row when the title is a CheckedTextView. It then dismisses the
 * menu unless the item is checked.
 */
package com.alvavia.unifi.phone.popup;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

class ItemClickListener
    implements android.view.View.OnClickListener
{
    final ActionMenu menu;
    final int position;
    final int id;
    final TextView titleView;

    ItemClickListener(ActionMenu actionmenu, int i, int j, TextView textview)
    {
        menu = actionmenu;
        position = i;
        id = j;
        titleView = textview;
    }

    @Override
    public void onClick(View view)
    {
        // The listener runs before the dismiss below, while the menu is still open.
        if (menu.itemListener != null)
            menu.itemListener.onItemSelected(menu, position, id);
        if (titleView instanceof CheckedTextView)
        {
            boolean flag;
            // Clicking the selected row unchecks it; clicking another row unchecks the old one and
            // checks the new one.
            if (menu.selectedIndex != position)
                flag = true;
            else
                flag = false;
            menu.setItemChecked(menu.selectedIndex, false);
            menu.selectedIndex = position;
            menu.setItemChecked(position, flag);
        }
        if (!menu.getItem(position).isChecked())
        {
            // Set before dismiss and cleared again by the next show.
            menu.dismissedBySelection = true;
            menu.dismiss();
        }
    }
}
