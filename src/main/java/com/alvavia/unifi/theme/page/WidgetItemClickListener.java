/*
 * Builds a widget of the clicked item's type, readies it for editing, hands it to the main editor
 * page together with the list page's listener and then shows that page.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;
import android.widget.AdapterView;

import com.alvavia.unifi.theme.widget.workspace.ClockWidget;
import com.alvavia.unifi.theme.widget.workspace.IconWidget;
import com.alvavia.unifi.theme.widget.workspace.ImageWidget;
import com.alvavia.unifi.theme.widget.workspace.SipDisplayNameWidget;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;

/**
 * Places a new widget of the picked type on the page's cell; the voicemail type has no widget.
 */
class WidgetItemClickListener implements AdapterView.OnItemClickListener {

    final WidgetListPage page;

    WidgetItemClickListener(WidgetListPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WorkspaceWidget widget;
        // Type ids map to classes: 0 icon, 1 image, 2 clock, 3 SIP display name. Any other id
        // returns at once, so nothing is placed and the list page stays shown.
        switch (((WidgetItem) page.items.get(position)).typeId) {
            case 0: widget = IconWidget.inflate(page.inflater); break;
            case 1: widget = ImageWidget.inflate(page.inflater); break;
            case 2: widget = ClockWidget.inflate(page.inflater); break;
            case 3: widget = SipDisplayNameWidget.inflate(page.inflater); break;
            default: return;
        }
        WorkspaceEditorPage mainPage = page.pageManager.getMainPage();
        // Edit mode and the main page's clickListener are set before placing, so a click on the
        // new widget opens it in the detail page like any widget already on the layout.
        widget.setEditMode(true);
        widget.setOnClickListener(mainPage.clickListener);
        mainPage.placeWidget(widget, page.listener);
        page.pageManager.showMainPage();
    }
}
