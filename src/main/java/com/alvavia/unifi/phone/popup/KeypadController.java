/*
 * Shows a DTMF keypad in a popup next to an anchor view. The constructor inflates the keypad
 * layout once and installs it as content. show places the window with ActionMenu's rules minus the
 * alignment options and always raises it by the arrow padding. It registers itself as dismiss
 * listener so the caller's listener is reached through onDismiss. getKeypad gives access to the
 * keypad view inside the popup.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alvavia.unifi.phone.CallController;
import com.alvavia.unifi.phone.widget.DTMFKeypadView;
import com.alvavia.uvp.R;

public class KeypadController extends BasePopupWindow
    implements android.widget.PopupWindow.OnDismissListener
{
    private View contentView2;
    private LayoutInflater inflater;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Keypad width taken on the first show; 0 until measured.
     */
    private int cachedWidth;
    /**
     * Fixed at 5, so applyAnimation picks the Right pop-up or pop-down style.
     */
    private int animationStyle;
    CallController app;
    /**
     * Stored by show; not read elsewhere in this class.
     */
    int position;

    public KeypadController(Context context, CallController callController)
    {
        super(context);
        cachedWidth = 0;
        app = callController;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        contentView2 = (ViewGroup)inflater.inflate(R.layout.popup_dtmf_keypad, null);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-2, -2);
        contentView2.setLayoutParams(layoutparams);
        setContentView(contentView2);
        animationStyle = 5;
    }

    /**
     * flag is true when the keypad opens above the anchor; i and j are not read.
     */
    private void applyAnimation(int i, int j, boolean flag)
    {
        switch (animationStyle)
        {
        case 1:
            popupWindow.setAnimationStyle(flag ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
            break;

        case 2:
            popupWindow.setAnimationStyle(flag ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
            break;

        case 3:
            popupWindow.setAnimationStyle(flag ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
            break;

        case 4:
            popupWindow.setAnimationStyle(flag ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
            break;

        case 5:
            popupWindow.setAnimationStyle(flag ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
            break;
        }
    }

    public DTMFKeypadView getKeypad()
    {
        // Looked up on each call inside the inflated keypad layout.
        return (DTMFKeypadView)contentView2.findViewById(R.id.dtmf_keypad);
    }

    public void show(View view, int i, android.widget.PopupWindow.OnDismissListener ondismisslistener)
    {
        position = i;
        // fullWidth stays true in this class, so prepareWindow gives the window match-parent
        // width.
        prepareWindow();
        int ai[] = new int[2];
        view.getLocationOnScreen(ai);
        Rect rect = new Rect(ai[0], ai[1], ai[0] + view.getWidth(), ai[1] + view.getHeight());
        contentView2.measure(-2, -2);
        int j = contentView2.getMeasuredHeight();
        if (cachedWidth == 0)
            cachedWidth = contentView2.getMeasuredWidth();
        int k = windowManager.getDefaultDisplay().getWidth();
        int l = windowManager.getDefaultDisplay().getHeight();
        int i1;
        // When the keypad would pass the right edge, it moves left so its right edge sits 10 px
        // inside the anchor's, clamped at 0. Example: screen 720, keypad 400, anchor left 400,
        // width 120 gives 400-280-10 = 110.
        if (rect.left + cachedWidth > k)
        {
            int j1 = ((rect.left - (cachedWidth - view.getWidth())) - 10);
            if (j1 < 0)
                j1 = 0;
            rect.centerX();
            i1 = j1;
        }
        else
        {
            // When the anchor is wider than the keypad, it is centered on the anchor and shifted
            // 10 px left; otherwise it starts at the anchor's left edge.
            if (view.getWidth() > cachedWidth)
                i1 = -10 + (rect.centerX() - cachedWidth / 2);
            else
                i1 = rect.left;
            rect.centerX();
        }
        boolean flag;
        int i2;
        // Opens above when there is more space over the anchor than under it.
        if (rect.top > l - rect.bottom)
            flag = true;
        else
            flag = false;
        if (flag)
        {
            // When the keypad is too tall for the space above, it goes 15 px from the top without
            // shrinking; otherwise its bottom meets the anchor's top. Unlike ActionMenu, nothing
            // caps its height in either direction.
            if (j > rect.top)
                i2 = 15;
            else
                i2 = rect.top - j;
        }
        else
        {
            i2 = rect.bottom;
        }
        // Applied in every case; for example, y 600 with a 20 px padding becomes 580.
        i2 -= context.getResources().getDimensionPixelSize(R.dimen.popup_arrow_bottom_padding);
        dismissListener = ondismisslistener;
        // Registered on every show, so the listener stored just above is the one onDismiss relays
        // to.
        setOnDismissListener(this);
        applyAnimation(k, rect.centerX(), flag);
        popupWindow.showAtLocation(view, 0, i1, i2);
    }

    @Override
    public void onDismiss()
    {
        // Relays to the listener from the last show, if any.
        if (dismissListener != null)
            dismissListener.onDismiss();
        super.onDismiss();
    }
}
