/*
 * Starts the system locale settings activity through the editor fragment's startActivity; no
 * result is requested, so the page keeps nothing about the choice.
 */
package com.alvavia.unifi.theme.page;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the system's language settings.
 */
class LanguagesClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    LanguagesClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
    }
}
