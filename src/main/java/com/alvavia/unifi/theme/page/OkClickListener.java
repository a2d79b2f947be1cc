/*
 * Hands the page's whitelist to the main editor page through setAppWhitelist and returns there;
 * only the cancel button leaves without this hand-over.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * The checked packages become the theme's whitelist.
 */
class OkClickListener implements View.OnClickListener {

    final AppWhitelistPage page;

    OkClickListener(AppWhitelistPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.pageManager.getMainPage().setAppWhitelist(page.whitelist);
        page.pageManager.showMainPage();
    }
}
