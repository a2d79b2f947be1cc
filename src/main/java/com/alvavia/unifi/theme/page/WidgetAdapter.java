/*
 * Fills the widget list page's grid from its items list, one cell per WidgetItem, reading the list
 * again on every call.
 */
package com.alvavia.unifi.theme.page;

import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * The widget types, each by its icon and name.
 */
class WidgetAdapter extends TextItemAdapter {

    final WidgetListPage listPage;

    WidgetAdapter(WidgetListPage page) {
        super(page, R.layout.theme_item_grid);
        this.listPage = page;
    }

    @Override
    public int getCount() {
        return listPage.items.size();
    }

    @Override
    public Object getItem(int position) {
        return listPage.items.get(position);
    }

    @Override
    void bind(TextView view, int position) {
        WidgetItem item = (WidgetItem) listPage.items.get(position);
        view.setText(item.name);
        // iconRes is a drawable resource id drawn above the name; the zeros leave the left, right
        // and bottom sides without a drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
    }
}
