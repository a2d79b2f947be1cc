/*
 * Touch interceptor installed by BasePopupWindow that closes the popup when a touch lands outside
 * it.
 */
package com.alvavia.unifi.phone.popup;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener
    implements android.view.View.OnTouchListener
{
    final BasePopupWindow owner;

    OutsideTouchListener(BasePopupWindow basepopupwindow)
    {
        owner = basepopupwindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean flag;
        // 4 = MotionEvent.ACTION_OUTSIDE
        if (motionevent.getAction() == 4)
        {
            // Dismisses the PopupWindow directly and consumes the event; other touches return
            // false so the popup handles them as usual.
            owner.popupWindow.dismiss();
            flag = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }
}
