package com.alvavia.unifi.theme.page;

import android.view.View;

import com.alvavia.unifi.theme.ThemeUtils;

/**
 * Saves the theme and applies it.
 */
class ApplyThemeClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    ApplyThemeClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.workspace.saveTheme();
        ThemeUtils.applyTheme(page.getActivity(),
                page.getActivity().getSharedPreferences("theme", 0).getString("theme", ""));
    }
}
