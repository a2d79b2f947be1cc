/*
 * Supplies the activity as the context and its handler to contact loading. When loading finishes,
 * the buddies replace the activity's blfBuddies list, which CallEventListener also updates. The
 * list is stored before the BLF list fragment reloads and before applyBlfBuddyLists runs.
 */
package com.alvavia.unifi.phone;

import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.ContactsLoadCallback;

import java.util.ArrayList;

class UiContextProvider implements ContactsLoadCallback {
    final MainActivity activity;

    UiContextProvider(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public Context getContext() {
        return activity;
    }

    public void onContactsLoaded(ArrayList buddies) {
        activity.blfBuddies = buddies;
        activity.getBlfListFragment().reload();
        activity.applyBlfBuddyLists();
    }

    public Handler getHandler() {
        return activity.handler;
    }
}
