/*
 * Delegates the click to the editor page's pickWallpaper; the listener holds nothing but the page.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Picks a wallpaper image.
 */
class WallpapersClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    WallpapersClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.pickWallpaper();
    }
}
