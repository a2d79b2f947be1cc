/*
 * Returns to the editor's main page without handing the page's whitelist on, so checks made on
 * this page are not applied.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Leaves the whitelist as it was.
 */
class CancelClickListener implements View.OnClickListener {

    final AppWhitelistPage page;

    CancelClickListener(AppWhitelistPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.pageManager.showMainPage();
    }
}
