package com.alvavia.unifi.dashboard;

import android.os.Handler;

/**
 * The BLF grid's observer of the other content URI; it reloads the cells the same way.
 */
class ContactsObserver extends PresenceObserver {

    /**
     * Without an override, onChange is PresenceObserver's and reloads every BLF grid.
     */
    ContactsObserver(final BlfGridWidgetProvider provider, final Handler handler) {
        super(provider, handler);
    }
}
