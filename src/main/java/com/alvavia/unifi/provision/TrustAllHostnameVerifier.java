package com.alvavia.unifi.provision;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class TrustAllHostnameVerifier implements HostnameVerifier {
    private static final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    final ProvisionManager provisioner;

    TrustAllHostnameVerifier(final ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    public boolean verify(final String host, final SSLSession session) {
        return systemVerifier != null && systemVerifier.verify(host, session);
    }
}
