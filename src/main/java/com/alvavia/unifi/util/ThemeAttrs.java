package com.alvavia.unifi.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.alvavia.uvp.R;

/**
 * Resolves theme attributes for the context's current theme.
 */
public class ThemeAttrs {

    /**
     * Get the resource id to a theme attribute.
     */
    public static int getAttrResourceId(Context context, final int themeAttr) {
        return getTypedValue(context, themeAttr).resourceId;
    }

    /**
     * Get the data value of a theme attribute.
     */
    public static int getAttrData(Context context, final int themeAttr) {
        return getTypedValue(context, themeAttr).data;
    }

    /**
     * Get the default text color value.
     */
    public static int getPrimaryTextColor(Context context) {
        return getAttrData(context, R.attr.textColorPrimary);
    }

    /**
     * Get the default divider color value.
     */
    public static int getDividerColor(Context context) {
        return getAttrData(context, R.attr.dividerColorTertiary);
    }

    /**
     * The true flag follows references, so the result holds the final value; an unresolved
     * attribute leaves the TypedValue at its defaults.
     */
    static private TypedValue getTypedValue(Context context, int themeAttr) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(themeAttr, typedValue, true);
        return typedValue;
    }
}
