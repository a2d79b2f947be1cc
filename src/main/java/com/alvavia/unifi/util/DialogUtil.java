/*
 * Makes the frame around a dialog's custom content area transparent by clearing the background of
 * the custom view's parent, when that parent is a ViewGroup.
 */
package com.alvavia.unifi.util;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.ViewParent;

public class DialogUtil
{
    public static void clearDialogBackground(Dialog dialog)
    {
        // Make the parent of the custom view transparent
        ViewParent custom = ((ViewGroup)dialog.findViewById(android.R.id.custom)).getParent();
        if (custom instanceof ViewGroup)
        {
            ((ViewGroup)custom).setBackgroundColor(0x00000000);
        }
    }
}
