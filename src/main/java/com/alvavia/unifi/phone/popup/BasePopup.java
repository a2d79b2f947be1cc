/*
 * Shared base for the popup controllers, keeping the context, the CallController and the one menu
 * currently shown. show closes any earlier menu, records the anchor and opens the new menu with
 * index 0 selected. It then registers itself as both selection and dismiss listener, so subclasses
 * only build items and override onItemSelected and onDismiss.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alvavia.unifi.phone.CallController;

public class BasePopup implements OnItemSelectedListener, ActionCallback
{
    protected CallController app;
    protected Context context;
    protected Handler handler;
    protected ActionMenu menu;
    protected View anchorView;
    
    public BasePopup(Context context, CallController app)
    {
        handler = new Handler();
        this.context = context;
        this.app = app;
    }

    @Override
    public void onDismiss()
    {
    }

    public void show(View view, ActionMenu menu1)
    {
        dismissMenu();
        anchorView = view;
        menu1.show(anchorView, 0);
        menu1.setOnItemSelectedListener(this);
        menu1.setOnMenuDismissListener(this);
        // Kept so the next show or dismissMenu can close it.
        menu = menu1;
    }

    @Override
    public void onItemSelected(ActionMenu menu1, int i, int j)
    {
    }

    public void dismissMenu()
    {
        if (menu != null)
        {
            menu.dismiss();
            menu = null;
        }
    }
}
