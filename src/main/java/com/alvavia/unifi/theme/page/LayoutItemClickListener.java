/*
 * Takes the template at the clicked position from the page manager's layout, sets it on the main
 * editor page and then switches back there, so the editor shows the chosen grid.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;
import android.widget.AdapterView;

/**
 * The picked template becomes the editor's layout.
 */
class LayoutItemClickListener implements AdapterView.OnItemClickListener {

    final LayoutListPage page;

    LayoutItemClickListener(LayoutListPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        page.pageManager.getMainPage().setLayout(page.pageManager.getLayout().getLayoutAt(position));
        page.pageManager.showMainPage();
    }
}
