/*
 * Runs on the manager's handler, queues the contact download on its executor, then reposts itself
 * one day ahead.
 */
package com.alvavia.unifi.provision;

class ContactScheduleTask implements Runnable {
    final ProvisionManager provision;

    ContactScheduleTask(ProvisionManager provision) {
        this.provision = provision;
    }

    @Override
    public void run() {
        provision.executor.execute(provision.contactDownloadTask);

        // update the next scheduled time. (1 day later)
        provision.handler.removeCallbacks(provision.contactTask);
        // Removing first keeps just one pending copy of this task.
        provision.handler.postDelayed(provision.contactTask, 24 * 60 * 60 * 1000L);

    }
}
