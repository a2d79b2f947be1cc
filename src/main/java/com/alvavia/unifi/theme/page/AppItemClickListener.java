/*
 * Toggles the clicked row's package in the page's whitelist and redraws the list, so the row's
 * checkmark always follows that collection.
 */
package com.alvavia.unifi.theme.page;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a package checks or unchecks it.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {

    final AppWhitelistPage page;

    AppItemClickListener(AppWhitelistPage page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = ((AppGroup) page.groups.get(position)).packageName;
        // remove reports whether the package was there, so one click adds it and the next click
        // removes it again.
        if (!page.whitelist.remove(packageName)) {
            page.whitelist.add(packageName);
        }
        page.adapter.notifyDataSetChanged();
    }
}
