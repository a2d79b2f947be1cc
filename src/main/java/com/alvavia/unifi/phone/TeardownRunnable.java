/*
 * Calls onHiddenChanged(true) on the incoming-call fragment each time it runs, as if that fragment
 * had just been hidden.
 */
package com.alvavia.unifi.phone;

class TeardownRunnable implements Runnable {

    final MainActivity mainActivity;

    TeardownRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        mainActivity.getIncomingCallFragment().onHiddenChanged(true);
    }
}
