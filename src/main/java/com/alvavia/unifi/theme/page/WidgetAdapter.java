package com.alvavia.unifi.theme.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * The widget types, each by its icon and name.
 */
class WidgetAdapter extends BaseAdapter {

    final WidgetListPage page;

    WidgetAdapter(WidgetListPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.items.size();
    }

    @Override
    public Object getItem(int position) {
        return page.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : page.inflater.inflate(R.layout.theme_item_grid, parent, false));
        WidgetItem item = (WidgetItem) page.items.get(position);
        view.setText(item.name);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        return view;
    }
}
