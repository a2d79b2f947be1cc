/*
 * Wraps a single informClient.reset() call in a Runnable bound to one service.
 */
package com.alvavia.unifi.provision;

class ResetRunnable implements Runnable {
    final InformService service;

    ResetRunnable(InformService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.informClient.reset();
    }
}
