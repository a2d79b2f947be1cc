/*
 * Runnable posted by MainUiController that starts the activity's provision task on the handler's
 * thread.
 */
package com.alvavia.unifi.phone;

class StartProvisionTaskRunnable implements Runnable {
    final MainUiController controller;

    StartProvisionTaskRunnable(MainUiController uiController) {
        controller = uiController;
    }

    public void run() {
        controller.activity.provisionManager.startProvisionTask();
    }
}
