/*
 * Supplies a presence migration with the activity as its context and the activity's handler, and
 * reacts to the number of rows it reports.
 */
package com.alvavia.unifi.phone;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alvavia.unifi.util.PresenceMigrationListener;

class MigrationCallback implements PresenceMigrationListener {

    final MainActivity mainActivity;

    MigrationCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public Context getContext() {
        return this.mainActivity;
    }

    @Override
    public void onPresenceCount(final int rowsInserted) {
        Log.d("UVP-MainActivity", "onMigrateComplete rowsInserted:" + rowsInserted);
        // Any inserted rows trigger a full contact reload. A count of zero or below only reapplies
        // the BLF buddy lists.
        if (rowsInserted > 0) {
            this.mainActivity.loadContacts();
        } else {
            this.mainActivity.applyBlfBuddyLists();
        }
    }

    @Override
    public Handler getHandler() {
        return this.mainActivity.handler;
    }
}
