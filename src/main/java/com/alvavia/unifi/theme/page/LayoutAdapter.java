/*
 * Lists the page manager's layout templates, reading both the count and the items from
 * pageManager.getLayout() on every call.
 */
package com.alvavia.unifi.theme.page;

import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * The page manager's template layouts, by number and cell count.
 */
class LayoutAdapter extends TextItemAdapter {

    LayoutAdapter(LayoutListPage page) {
        super(page, R.layout.theme_item_grid);
    }

    @Override
    public int getCount() {
        // Before setPageManager has run, the list shows no items instead of dereferencing a null
        // manager.
        return page.pageManager == null ? 0 : page.pageManager.getLayout().getLayoutCount();
    }

    @Override
    public Object getItem(int position) {
        return page.pageManager.getLayout().getLayoutAt(position);
    }

    @Override
    void bind(TextView view, int position) {
        // Items are numbered from one: position 0 holding a four-cell layout formats
        // theme_layout_item with 1 and 4.
        view.setText(page.getString(R.string.theme_layout_item, position + 1,
                page.pageManager.getLayout().getLayoutAt(position).getCellCount()));
    }
}
