package com.alvavia.unifi.theme.page;

import android.graphics.drawable.Drawable;

/**
 * One launcher entry of a package.
 */
class AppEntry {

    /**
     * Shown as the row text when this is the package's first entry.
     */
    String label;
    Drawable icon;
}
