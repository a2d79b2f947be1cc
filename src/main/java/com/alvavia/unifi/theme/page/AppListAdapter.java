package com.alvavia.unifi.theme.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alvavia.uvp.R;

/**
 * A row a package: its first entry's icon and label, checked when the package is whitelisted.
 */
class AppListAdapter extends BaseAdapter {

    final AppWhitelistPage page;

    AppListAdapter(AppWhitelistPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return page.groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : page.inflater.inflate(R.layout.theme_item_app, parent, false));
        AppGroup group = (AppGroup) page.groups.get(position);
        AppEntry entry = (AppEntry) group.entries.get(0);
        view.setText(entry.label);
        view.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null, null, null);
        view.setChecked(page.whitelist.contains(group.packageName));
        return view;
    }
}
