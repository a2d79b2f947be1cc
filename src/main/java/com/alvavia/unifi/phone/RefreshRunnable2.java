/*
 * Re-runs the welcome-screen check and then updates the action bar, in that order, each time it
 * runs.
 */
package com.alvavia.unifi.phone;

class RefreshRunnable2 implements Runnable {

    final MainActivity mainActivity;

    RefreshRunnable2(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        this.mainActivity.showWelcomeIfNeeded();
        this.mainActivity.updateActionBar();
    }
}
