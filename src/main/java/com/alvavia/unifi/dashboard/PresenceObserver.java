package com.alvavia.unifi.dashboard;

import android.database.ContentObserver;
import android.os.Handler;

import com.alvavia.uvp.R;

/**
 * Tells the BLF grid widgets to reload their cells when the rows it watches change.
 */
class PresenceObserver extends ContentObserver {

    final BlfGridWidgetProvider provider;

    PresenceObserver(final BlfGridWidgetProvider provider, final Handler handler) {
        super(handler);
        this.provider = provider;
    }

    @Override
    public void onChange(final boolean selfChange) {
        // Reloads every placed widget of the provider, not just one. With none placed, the id
        // array is empty.
        final int[] ids = provider.widgetManager.getAppWidgetIds(provider.componentName);
        // Only the grid's collection data is refreshed, which makes its factory reload the cells.
        provider.widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.blf_grid_view);
    }
}
