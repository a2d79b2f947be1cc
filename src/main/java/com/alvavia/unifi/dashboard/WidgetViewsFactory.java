package com.alvavia.unifi.dashboard;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

/**
 * DashboardWidgetService's factory. The dashboard layout holds no collection view, so no adapter
 * is attached to it and it has no rows.
 */
class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    WidgetViewsFactory(final Context context, final Intent intent) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        // With a count of zero, the host never asks getViewAt for a row.
        return 0;
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id; with no rows, the ids stay stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
