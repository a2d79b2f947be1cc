/*
 * Receives the contact list loaded for BlfGridWidgetConfigure, makes the activity visible, swaps
 * in the new items and refreshes the grid adapter. getContext and getHandler give the loader the
 * activity and its handler.
 */
package com.alvavia.unifi.dashboard;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.ContactsLoadCallback;

import java.util.ArrayList;

class BlfGridConfigureCallback implements ContactsLoadCallback {

    final BlfGridWidgetConfigure configure;

    BlfGridConfigureCallback(final BlfGridWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public Context getContext() {
        return configure;
    }

    @Override
    public void onContactsLoaded(final ArrayList items) {
        configure.setVisible(true);
        configure.items = items;
        configure.adapter.notifyDataSetChanged();
    }

    @Override
    public Handler getHandler() {
        return configure.handler;
    }

}
