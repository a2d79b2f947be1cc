package com.alvavia.unifi.theme.page;

import android.view.ViewTreeObserver;

/**
 * On the first layout, with the workspaces in a window, loads the saved theme and the editor's
 * layout into them.
 */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WorkspaceEditorPage page;

    LayoutChangeListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so later layout passes do not load the theme again.
        page.workspace.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Both workspaces load with the same click listener, so their cells answer clicks alike.
        page.workspace.loadTheme(true, page.clickListener);
        page.workspaceEditor.loadTheme(true, page.clickListener);
    }
}
