/*
 * Holds one popup menu entry: an id reported back on selection, a title, and an optional icon and
 * subtitle. ActionMenu.addItem reads these to fill a row and hides any view whose value is null.
 */
package com.alvavia.unifi.phone.popup;

import android.graphics.drawable.Drawable;

public class ActionItem
{
    /**
     * Never assigned in this class, so isChecked returns false and ItemClickListener dismisses the
     * menu after every click.
     */
    private boolean checked;
    private String title;
    private Drawable icon;
    private String subtitle;
    private int id = -1;

    public ActionItem()
    {
        this(-1, null, null);
    }

    public ActionItem(int id, String title)
    {
        this(id, title, null);
    }

    public ActionItem(int id, String title, Drawable drawable)
    {
        this.title = title;
        icon = drawable;
        this.id = id;
    }

    public ActionItem(int id, String title, Drawable drawable, String subtitle)
    {
        this(id, title, drawable);
        this.subtitle = subtitle;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public Drawable getIcon()
    {
        return icon;
    }
    
    public int getId()
    {
        return id;
    }
    
    public boolean isChecked()
    {
        return checked;
    }
}
