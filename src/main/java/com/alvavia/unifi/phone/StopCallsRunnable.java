package com.alvavia.unifi.phone;

/**
 * Refreshes each BLF status grid after a buddy's state changes; the null checks skip fragments not
 * yet created.
 */
class StopCallsRunnable implements Runnable {

    final MainActivity mainActivity;

    StopCallsRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if (mainActivity.getNewCallFragment() != null) {
            mainActivity.getNewCallFragment().onBlfHidden();
        }
        if (mainActivity.getBlfStatusGridFragment() != null) {
            mainActivity.getBlfStatusGridFragment().refreshItems();
        }
        if (mainActivity.getAddCallFragment() != null) {
            mainActivity.getAddCallFragment().onBlfHidden();
        }
    }
}
