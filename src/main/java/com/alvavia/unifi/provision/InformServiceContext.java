/*
 * Supplies the InformService itself as the Context for a ContextProvider; holds no other state.
 */
package com.alvavia.unifi.provision;

import android.content.Context;

class InformServiceContext implements ContextProvider {
    final InformService service;

    InformServiceContext(InformService service) {
        this.service = service;
    }

    @Override
    public Context getContext() {
        return service;
    }
}
