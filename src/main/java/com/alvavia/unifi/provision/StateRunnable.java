/*
 * Marks the provision controller activated exactly when the service's inform state equals 1,
 * otherwise deactivated.
 */
package com.alvavia.unifi.provision;

class StateRunnable implements Runnable {
    final InformService service;

    StateRunnable(InformService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.provisionController.setActivated(1 == service.informState);
    }
}
