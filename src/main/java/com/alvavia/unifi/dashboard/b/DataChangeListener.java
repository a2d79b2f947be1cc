package com.alvavia.unifi.dashboard.b;

/**
 * Told by WidgetUpdater when the data the dashboard shows has changed.
 */
public interface DataChangeListener {
    /**
     * No argument says what changed: registration, MWI and profile reloads all arrive here.
     */
    void onDataChanged();
}
