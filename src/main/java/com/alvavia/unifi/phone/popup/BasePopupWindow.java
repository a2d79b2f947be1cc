/*
 * Wraps an Android PopupWindow with shared setup: the constructor creates the window, installs an
 * OutsideTouchListener and fetches the WindowManager that subclasses use for screen size.
 * Subclasses call setContentView once, then prepareWindow before each show to apply background,
 * size and touch settings.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow
{
    protected WindowManager windowManager;
    protected Context context;
    protected View contentView;
    protected PopupWindow popupWindow;
    protected Drawable background;
    /**
     * true gives a match-parent window width and false wrap-content; read in prepareWindow.
     */
    protected boolean fullWidth;

    public BasePopupWindow(Context context1)
    {
        background = null;
        fullWidth = true;
        context = context1;
        popupWindow = new PopupWindow(context1);
        popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
        windowManager = (WindowManager)context1.getSystemService("window");
    }

    public void setContentView(View view)
    {
        contentView = view;
        popupWindow.setContentView(view);
    }

    public void setOnDismissListener(android.widget.PopupWindow.OnDismissListener ondismisslistener)
    {
        popupWindow.setOnDismissListener(ondismisslistener);
    }

    protected void onPrepare()
    {
    }

    protected void prepareWindow()
    {
        if (contentView == null)
        {
            // Thrown when no content view was set, so subclasses must call setContentView before
            // showing.
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        else
        {
            // Hook for subclasses, run before the window settings are applied.
            onPrepare();
            if (background == null)
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
            else
                popupWindow.setBackgroundDrawable(background);
            popupWindow.setWidth(fullWidth ? -1 : -2);
            popupWindow.setHeight(-2);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Content is set again on each prepare, so it follows the latest setContentView.
            popupWindow.setContentView(contentView);
            return;
        }
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    protected void onDismiss()
    {
    }
}
