package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Saves the theme: the stored theme, with its settings' md5, is the one the workspace loads.
 */
class ApplyThemeClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    ApplyThemeClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.workspace.saveTheme();
    }
}
