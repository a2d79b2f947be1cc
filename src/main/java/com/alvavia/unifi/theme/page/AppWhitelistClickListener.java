/*
 * Hands the click to the editor page's page manager, which switches to the app whitelist page; the
 * listener keeps no state of its own.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Opens the app whitelist.
 */
class AppWhitelistClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    AppWhitelistClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.pageManager.showAppWhitelistPage();
    }
}
