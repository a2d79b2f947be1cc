/*
 * Runs on the provision manager's handler, queues the config download on its executor so the
 * handler is not blocked, then reposts itself to repeat once a day.
 */
package com.alvavia.unifi.provision;

class ConfigScheduleTask implements Runnable {
    final ProvisionManager provision;

    ConfigScheduleTask(ProvisionManager provision) {
        this.provision = provision;
    }

    @Override
    public void run() {
        provision.executor.execute(provision.configDownloadTask);

        // Update the scheduled next provision time. (1 day later)
        provision.handler.removeCallbacks(provision.provisionTask);
        // A pending provision task was cleared just above, so only this config run stays queued.
        provision.handler.removeCallbacks(provision.configTask);
        provision.handler.postDelayed(provision.configTask, 24 * 60 * 60 * 1000L);
    }
}
