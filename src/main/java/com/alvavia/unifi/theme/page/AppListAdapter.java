/*
 * Feeds the whitelist page's list one row per package group. It reads the page's groups and
 * whitelist on every call, so after either one changes, notifyDataSetChanged is enough to redraw
 * the rows.
 */
package com.alvavia.unifi.theme.page;

import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alvavia.uvp.R;

/**
 * A row a package: its first entry's icon and label, checked when the package is whitelisted.
 */
class AppListAdapter extends TextItemAdapter {

    final AppWhitelistPage listPage;

    AppListAdapter(AppWhitelistPage page) {
        super(page, R.layout.theme_item_app);
        this.listPage = page;
    }

    @Override
    public int getCount() {
        return listPage.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return listPage.groups.get(position);
    }

    @Override
    void bind(TextView view, int position) {
        AppGroup group = (AppGroup) listPage.groups.get(position);
        // Only the group's first entry is shown, so a package with several launcher entries gets
        // one row; each group needs at least one entry here.
        AppEntry entry = (AppEntry) group.entries.get(0);
        view.setText(entry.label);
        // The icon sits left of the label at its intrinsic size; the other three sides get no
        // drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null, null, null);
        ((CheckedTextView) view).setChecked(listPage.whitelist.contains(group.packageName));
    }
}
