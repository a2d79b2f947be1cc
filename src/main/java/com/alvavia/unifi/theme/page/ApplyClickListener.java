package com.alvavia.unifi.theme.page;

import android.view.View;

/**
 * Takes the editor's changes into the widget and puts it back on its cells.
 */
class ApplyClickListener implements View.OnClickListener {

    final WidgetDetailPage page;

    ApplyClickListener(WidgetDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The editor's changes go in first, so the widget is placed with its edited cell info.
        page.widget.finishEditor(page.scrollView, true);
        page.pageManager.getMainPage().placeWidget(page.widget, page.widget.getCellInfo());
        page.pageManager.showMainPage();
    }
}
