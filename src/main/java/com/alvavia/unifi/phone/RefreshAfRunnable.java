package com.alvavia.unifi.phone;

class RefreshAfRunnable implements Runnable {
    final MainUiController controller;

    RefreshAfRunnable(MainUiController uiController) {
        controller = uiController;
    }

    /**
     * Triggers provisioning through the activity.
     */
    public void run() {
        controller.activity.provisionManager.startProvisionTask();
    }
}
