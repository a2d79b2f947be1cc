/*
 * Runs on the manager's handler, queues the full provision download on its executor, then
 * reschedules itself a day later.
 */
package com.alvavia.unifi.provision;

class ProvisionTask implements Runnable {
    final ProvisionManager provision;

    ProvisionTask(ProvisionManager provision) {
        this.provision = provision;
    }

    @Override
    public void run() {
        provision.executor.execute(provision.provisionDownloadTask);

        // Update the next scheduled time. (1 day later)
        provision.handler.removeCallbacks(provision.configTask);
        // The config task was cleared just above, so only this provision run stays queued.
        provision.handler.removeCallbacks(provision.provisionTask);
        provision.handler.postDelayed(provision.provisionTask, 24 * 60 * 60 * 1000L);
    }
}
