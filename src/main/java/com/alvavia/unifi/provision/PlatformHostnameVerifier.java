/*
 * Hostname check that defers to the platform's default verifier and rejects every host when none
 * was available.
 */
package com.alvavia.unifi.provision;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once when the class loads, so a later change to HttpsURLConnection's default
     * verifier does not reach this class.
     */
    private static final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    final ProvisionManager provisioner;

    PlatformHostnameVerifier(final ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    public boolean verify(final String host, final SSLSession session) {
        return systemVerifier != null && systemVerifier.verify(host, session);
    }
}
