/*
 * Runnable that has the provisioner queue its clear-SIP-accounts intent.
 */
package com.alvavia.unifi.provision;

class ClearSipTask implements Runnable
{
    final SipProvisioner provisioner;

    ClearSipTask(SipProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void run() {
        this.provisioner.clearSipAccount4(this.provisioner.context);
    }
}
