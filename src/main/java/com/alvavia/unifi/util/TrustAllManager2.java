/*
 * Implements X509TrustManager by forwarding every call to a PlatformTrustManager created with a
 * null argument when the instance is built. Accepted issuers, client checks and server checks all
 * come from that delegate, and any CertificateException it throws propagates unchanged.
 */
package com.alvavia.unifi.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager2 implements X509TrustManager {
    /**
     * One delegate per instance, shared by all three methods.
     */
    final X509TrustManager platformManager = new PlatformTrustManager(null);

    @Override // javax.net.ssl.X509TrustManager
    public X509Certificate[] getAcceptedIssuers() {
        return platformManager.getAcceptedIssuers();
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformManager.checkClientTrusted(certs, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformManager.checkServerTrusted(certs, authType);
    }
}
