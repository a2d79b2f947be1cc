/*
 * Forwards the click to the editor page's page manager, which switches to the layout list page
 * where a template is picked.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Opens the list of template layouts.
 */
class TemplatesClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    TemplatesClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.pageManager.showLayoutListPage();
    }
}
