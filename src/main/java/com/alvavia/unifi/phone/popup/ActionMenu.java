/*
 * Popup menu built on BasePopupWindow. addItem inflates one row per ActionItem into a horizontal
 * or vertical container and wires each row to an ItemClickListener. show places the window next to
 * an anchor view, above or below it depending on where more screen space is. Clicks reach
 * itemListener with the item's position and id, and dismissals reach dismissListener through the
 * PopupWindow's dismiss callback. Alignment 0 pins the list left, 1 right, and 2 centers it under
 * the anchor with a visible arrow and wrap-content width.
 */
package com.alvavia.unifi.phone.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavia.uvp.R;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu extends BasePopupWindow
    implements android.widget.PopupWindow.OnDismissListener
{
    private List items;
    private LayoutInflater inflater;
    private ViewGroup itemContainer;
    /**
     * Root of the inflated layout; measured in show to decide placement, and installed as the
     * window content by inflateLayout.
     */
    private View contentView3;
    private ImageView arrowView;
    private ScrollView scroller;
    private ActionCallback dismissListener;
    /**
     * 0 selects the horizontal layouts with separators between items; any other value selects the
     * vertical ones.
     */
    private int orientation;
    /**
     * Fixed at 5 by the constructor, so applyAnimation uses the Right pop-up or pop-down style.
     */
    private int animationStyle;
    /**
     * Number of items added so far, which becomes the position reported for the next item.
     */
    private int itemCount;
    private int alignment;
    /**
     * Menu width taken on the first show; 0 means not measured yet.
     */
    private int cachedWidth;
    /**
     * Insertion index in itemContainer, counting separators as well as items.
     */
    private int nextIndex;
    /**
     * Set just before a click dismisses the menu, and cleared on each show.
     */
    boolean dismissedBySelection;
    OnItemSelectedListener itemListener;
    /**
     * Container child index of the checked row; -1 until show sets it.
     */
    int selectedIndex;

    public ActionMenu(Context context, int i)
    {
        super(context);
        items = new ArrayList();
        cachedWidth = 0;
        selectedIndex = -1;
        orientation = i;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        if (orientation == 0)
            inflateLayout(R.layout.popup_horizontal);
        else
            inflateLayout(R.layout.popup_vertical);
        animationStyle = 5;
        itemCount = 0;
        alignment = 0;
    }

    public ActionMenu(Context context, int i, int j)
    {
        this(context, i);
        alignment = j;
    }

    private void applyAlignment()
    {
        // Rule 9 is ALIGN_PARENT_LEFT and 11 is ALIGN_PARENT_RIGHT; alignment 2 adds neither and
        // leaves the scroller where the layout puts it.
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)scroller.getLayoutParams();
        if (alignment == 0)
            layoutparams.addRule(9);
        else
        if (alignment == 1)
            layoutparams.addRule(11);
        scroller.setLayoutParams(layoutparams);
    }

    private void applyAnimation(int i, int j, boolean flag)
    {
        // flag is true when the menu opens above the anchor; i and j are not read.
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

    void setItemChecked(int i, boolean flag)
    {
        // i indexes itemContainer's children, which in horizontal menus include separators. The
        // child at i must be a LinearLayout, and it reaches setItemState only when it has two
        // children whose first child also has two.
        if (i >= 0 && i < itemContainer.getChildCount())
        {
            LinearLayout viewgroup1 = (LinearLayout)itemContainer.getChildAt(i);
            if (viewgroup1.getChildCount() == 2)
            {
                LinearLayout viewgroup2 = (LinearLayout)viewgroup1.getChildAt(0);
                if (viewgroup2.getChildCount() == 2)
                    setItemState(viewgroup2, flag);
            }
        }
    }

    private void setItemState(View view, boolean flag)
    {
    }

    private ViewGroup getItemGroup(int i)
    {
        ViewGroup view = null;
        // Returns the first child of the row at container index i only when the row has two
        // children and that child has three; otherwise it returns null, which setTitleColor treats
        // as no row.
        if (i >= 0 && i < itemContainer.getChildCount())
        {
            LinearLayout viewgroup = (LinearLayout)itemContainer.getChildAt(i);
            if (viewgroup.getChildCount() == 2)
            {
                view = (LinearLayout)viewgroup.getChildAt(0);
                if (view.getChildCount() != 3)
                    view = null;
            }
        }
        return view;
    }

    private void setSelectedIndex(int i)
    {
        selectedIndex = i;
        setItemChecked(i, true);
    }

    private void updateArrowVisibility()
    {
        // Visibility 0 is VISIBLE and 8 is GONE, so the arrow shows only for alignment 2.
        ImageView imageview = arrowView;
        byte byte0;
        if (alignment == 2)
            byte0 = 0;
        else
            byte0 = 8;
        imageview.setVisibility(byte0);
    }

    public ActionItem getItem(int i)
    {
        return (ActionItem)items.get(i);
    }

    public void setTitleColor(int i, int j)
    {
        // i is a container index as in getItemGroup and j is a color int; rows without the
        // expected shape keep their color.
        ViewGroup viewgroup = getItemGroup(i);
        if (viewgroup != null)
        {
            TextView textview1 = (TextView)viewgroup.findViewById(R.id.tv_title);
            TextView textview2 = (TextView)viewgroup.findViewById(R.id.tv_title);
            textview1.setTextColor(j);
            textview2.setTextColor(j);
        }
    }

    public void show(View view, int i)
    {
        // Centered menus wrap their content instead of spanning the screen; this has to come
        // before prepareWindow, which reads fullWidth.
        if (alignment == 2)
            fullWidth = false;
        prepareWindow();
        dismissedBySelection = false;
        int ai[] = new int[2];
        view.getLocationOnScreen(ai);
        // Anchor bounds in screen coordinates, used for both horizontal and vertical placement.
        Rect rect = new Rect(ai[0], ai[1], ai[0] + view.getWidth(), ai[1] + view.getHeight());
        contentView3.measure(-2, -2);
        int j = contentView3.getMeasuredHeight();
        // Measured once and reused, so items added after the first show do not change the width
        // used for placement.
        if (cachedWidth == 0)
            cachedWidth = contentView3.getMeasuredWidth();
        int k = windowManager.getDefaultDisplay().getWidth();
        int l = windowManager.getDefaultDisplay().getHeight();
        int i1;
        // When the menu would run past the right edge, it shifts left so its right edge sits 10 px
        // inside the anchor's right edge. Centered menus go flush with the screen edge instead,
        // and the offset never drops below 0. Example: screen 720, menu 300, anchor left 500,
        // width 100 gives 500-200-10 = 290, or 720-300 = 420 for alignment 2.
        if (rect.left + cachedWidth > k)
        {
            int k1 = ((rect.left - (cachedWidth - view.getWidth())) - 10);
            if (alignment == 2)
                k1 = k - cachedWidth;
            if (k1 < 0)
                k1 = 0;
            rect.centerX();
            i1 = k1;
        }
        else
        {
            // When the anchor is wider than the menu, the menu is centered on it and moved 10 px
            // left. Otherwise centered menus are centered on the anchor and the others start at
            // its left edge.
            if (view.getWidth() > cachedWidth)
                i1 = -10 + (rect.centerX() - cachedWidth / 2);
            else
            if (alignment == 2)
                i1 = rect.left - (cachedWidth - view.getWidth()) / 2;
            else
                i1 = rect.left;
            rect.centerX();
        }
        boolean flag;
        int j1;
        // Opens above when there is more space over the anchor than under it. Example: screen
        // height 1280 with anchor top 1000 and bottom 1100 leaves 180 below, so the menu goes
        // above.
        if (rect.top > l - rect.bottom)
            flag = true;
        else
            flag = false;
        if (flag)
        {
            // When the menu is too tall for the space above, it is placed 15 px from the top and
            // the scroller shrinks to the anchor's top minus its height. Otherwise its bottom
            // meets the anchor's top: height 400 over top 1000 gives y = 600.
            if (j > rect.top)
            {
                j1 = 15;
                scroller.getLayoutParams().height = rect.top - view.getHeight();
            }
            else
            {
                j1 = rect.top - j;
            }
        } else
        {
            // Below the anchor: start at its bottom and cap the scroller at the space left under
            // it.
            j1 = rect.bottom;
            if (j > l - rect.bottom)
                scroller.getLayoutParams().height = l - rect.bottom;
        }
        applyAlignment();
        // BasePopup passes 0, so the first container child starts as the selected index.
        setSelectedIndex(i);
        updateArrowVisibility();
        applyAnimation(k, rect.centerX(), flag);
        int l1 = j1;
        // Centered menus are raised by the arrow padding so the arrow reaches the anchor.
        if (alignment == 2)
            l1 -= context.getResources().getDimensionPixelSize(R.dimen.popup_arrow_bottom_padding);
        // Gravity 0 places the window at the computed screen offsets.
        popupWindow.showAtLocation(view, 0, i1, l1);
    }

    public void addItem(ActionItem actionitem)
    {
        // The item's list index equals itemCount, so getItem(position) in ItemClickListener finds
        // it.
        items.add(actionitem);
        String s = actionitem.getTitle();
        Drawable drawable = actionitem.getIcon();
        String s1 = actionitem.getSubtitle();
        View view;
        if (orientation == 0)
            view = inflater.inflate(R.layout.action_item_horizontal, null);
        else
            view = inflater.inflate(R.layout.action_item_vertical, null);
        
        ImageView imageView = (ImageView)view.findViewById(R.id.iv_icon);
        TextView titleView = (TextView)view.findViewById(R.id.tv_title);
        TextView subTitleView = (TextView)view.findViewById(R.id.tv_subtitle);

        // A null icon, title or subtitle hides the matching view rather than leaving it empty.
        if (drawable != null)
            imageView.setImageDrawable(drawable);
        else
            imageView.setVisibility(View.GONE);
        if (s != null)
            titleView.setText(s);
        else
            titleView.setVisibility(View.GONE);
        if (s1 != null)
            subTitleView.setText(s1);
        else
            subTitleView.setVisibility(View.GONE);
        
        // The listener gets the item's position (itemCount) and its own id, which
        // OnItemSelectedListener receives as i and j.
        int i = itemCount;
        int j = actionitem.getId();
        view.setOnClickListener(new ItemClickListener(this, i, j, titleView));
        view.setFocusable(true);
        view.setClickable(true);
        // Horizontal menus get a separator before every item but the first. Example: the third
        // item puts its separator at container index 3 and itself at 4.
        if (orientation == 0 && itemCount != 0)
        {
        	View view2 = inflater.inflate(R.layout.horiz_separator, null);
        	// Wrap-content width, match-parent height.
        	view2.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        	view2.setPadding(5, 0, 5, 0);
        	itemContainer.addView(view2, nextIndex);
            nextIndex++;
        }
        itemContainer.addView(view, nextIndex);
        itemCount++;
        nextIndex++;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onitemselectedlistener)
    {
        itemListener = onitemselectedlistener;
    }

    public void setOnMenuDismissListener(ActionCallback actioncallback)
    {
        // The menu itself becomes the PopupWindow's dismiss listener and relays to actioncallback
        // in onDismiss.
        setOnDismissListener(this);
        dismissListener = actioncallback;
    }

    public void inflateLayout(int i)
    {
        // The layout must contain tracks, arrow_down and scroller views; the constructor calls
        // this, so a menu has its content before show.
        contentView3 = (ViewGroup)inflater.inflate(i, null);
        itemContainer = (ViewGroup)contentView3.findViewById(R.id.tracks);
        arrowView = (ImageView)contentView3.findViewById(R.id.arrow_down);
        scroller = (ScrollView)contentView3.findViewById(R.id.scroller);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(-2, -2);
        contentView3.setLayoutParams(layoutparams);
        setContentView(contentView3);
    }

    @Override
    public void onDismiss()
    {
        // No-op when setOnMenuDismissListener was never called.
        if (dismissListener != null)
            dismissListener.onDismiss();
    }
}
