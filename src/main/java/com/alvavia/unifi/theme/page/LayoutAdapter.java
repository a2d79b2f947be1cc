package com.alvavia.unifi.theme.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * The page manager's template layouts, by number and cell count.
 */
class LayoutAdapter extends BaseAdapter {

    final LayoutListPage page;

    LayoutAdapter(LayoutListPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.pageManager == null ? 0 : page.pageManager.getLayout().getLayoutCount();
    }

    @Override
    public Object getItem(int position) {
        return page.pageManager.getLayout().getLayoutAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : page.inflater.inflate(R.layout.theme_item_grid, parent, false));
        view.setText(page.getString(R.string.theme_layout_item, position + 1,
                page.pageManager.getLayout().getLayoutAt(position).getCellCount()));
        return view;
    }
}
