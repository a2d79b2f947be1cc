package com.alvavia.unifi.theme.page;

import android.view.View;

import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidgetEditor;

/**
 * A click on a cell of the layout: the widget on it opens in the detail page; an empty cell opens
 * the widget list for it.
 */
class ClickListener implements View.OnClickListener {

    final WorkspaceEditorPage page;

    ClickListener(WorkspaceEditorPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        WorkspaceWidget widget = (WorkspaceWidget) v;
        // Cells of the editor layout are WorkspaceWidgetEditor views; the real widget on such a
        // cell is looked up by its cell info.
        if (widget instanceof WorkspaceWidgetEditor) {
            widget = page.workspace.findWidgetAt(((WorkspaceWidget) v).getCellInfo());
            if (widget == null) {
                // Empty cell: the widget list is opened for this cell.
                page.pageManager.showWidgetListPage(((WorkspaceWidget) v).getCellInfo());
                return;
            }
        }
        // The widget is opened before the detail page is shown.
        page.openWidget(widget);
        page.pageManager.showWidgetDetailPage(widget);
    }
}
