/*
 * Hands the current TR-069 service to the SIP provisioner and schedules provisioning. The service
 * is null after a disconnect has cleared it.
 */
package com.alvavia.unifi.phone;

class Tr069SyncRunnable implements Runnable {
  final MainActivity activity;

  Tr069SyncRunnable(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.sipProvisioner.setProvider(this.activity.tr069Service);
    this.activity.sipProvisioner.scheduleProvision();
  }
}
