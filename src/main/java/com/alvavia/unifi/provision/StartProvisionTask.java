/*
 * Runs on the provisioner's Handler. It queues the provisioning pass on the executor, then drops
 * any start still pending on the Handler.
 */
package com.alvavia.unifi.provision;

class StartProvisionTask implements Runnable
{
    final SipProvisioner provisioner;

    StartProvisionTask(SipProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void run() {
        this.provisioner.executor.execute(this.provisioner.provisionTask);
        this.provisioner.handler.removeCallbacks(this.provisioner.startTask);
    }
}
