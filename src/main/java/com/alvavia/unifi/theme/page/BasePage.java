package com.alvavia.unifi.theme.page;

import android.app.Fragment;

import com.alvavia.unifi.theme.PageManager;

/**
 * A page of the theme editor, shown by its PageManager.
 */
public abstract class BasePage extends Fragment {

    protected PageManager pageManager;

    /**
     * Listeners and adapters of the page read this; LayoutAdapter shows no items until it is set.
     */
    public void setPageManager( PageManager pageManager ) {
        this.pageManager = pageManager;
    }

    /** True when the page took the back key. */
    public boolean onBackPressed() {
        return false;
    }
}
