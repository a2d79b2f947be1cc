package com.alvavia.unifi.theme.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The items of the editor's lists and grids: one text view each, from the given layout, bound by
 * the subclass.
 */
abstract class TextItemAdapter extends BaseAdapter {

    final BasePage page;
    final int layoutId;

    TextItemAdapter(BasePage page, int layoutId) {
        this.page = page;
        this.layoutId = layoutId;
    }

    abstract void bind(TextView view, int position);

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names an item only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are rebound by bind(), so bind must set everything a row shows.
        TextView view = (TextView) (convertView != null ? convertView
                : page.getActivity().getLayoutInflater().inflate(layoutId, parent, false));
        bind(view, position);
        return view;
    }
}
