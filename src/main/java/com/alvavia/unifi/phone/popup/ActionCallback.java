/*
 * Callback for popup dismissal, invoked from ActionMenu.onDismiss and
 * CallHoldController.onDismiss.
 */
package com.alvavia.unifi.phone.popup;

public abstract interface ActionCallback
{

    public abstract void onDismiss();
}
