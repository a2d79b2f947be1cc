/*
 * Receives menu selections from ItemClickListener: i is the item's position in add order and j is
 * the id given to its ActionItem.
 */
package com.alvavia.unifi.phone.popup;

public abstract interface OnItemSelectedListener
{

    public abstract void onItemSelected(ActionMenu actionmenu, int i, int j);
}
