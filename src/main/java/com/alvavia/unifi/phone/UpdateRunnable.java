/*
 * Brings up the call screen through the activity's showCallScreen each time it runs, holding no
 * other state.
 */
package com.alvavia.unifi.phone;

class UpdateRunnable implements Runnable {

    final MainActivity mainActivity;

    UpdateRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        this.mainActivity.showCallScreen();
    }
}
