/*
 * Closes the widget's editor with apply set to false and returns to the main page; unlike the
 * apply button, it never calls placeWidget.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Leaves the opened widget off the workspace.
 */
class DeleteClickListener implements View.OnClickListener {

    final WidgetDetailPage page;

    DeleteClickListener(WidgetDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.widget.finishEditor(page.scrollView, false);
        page.pageManager.showMainPage();
    }
}
