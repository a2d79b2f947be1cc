/*
 * Certificate checks for TLS that delegate to the platform's default X509 trust manager, which is
 * found once when the class loads. If none can be found, every client and server check throws a
 * CertificateException and no issuers are reported. Connections using this manager are then
 * refused rather than accepted.
 */
package com.alvavia.unifi.provision;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllTrustManager implements X509TrustManager {
    private static final X509TrustManager systemTrustManager = loadSystemTrustManager();

    final ProvisionManager provisioner;

    TrustAllTrustManager(final ProvisionManager provisioner) {
        this.provisioner = provisioner;
    }

    /**
     * Initializing with a null KeyStore makes the factory use the system's default trust store.
     * The first X509TrustManager among the factory's managers is returned; the result is null when
     * there is none or when setup throws.
     */
    private static X509TrustManager loadSystemTrustManager() {
        try {
            final TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (final TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException ex) {
            // handled below: no certificate is accepted without a system trust manager
        }
        return null;
    }

    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * The chain and auth type pass straight through, so acceptance follows the system trust store
     * exactly.
     */
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, when there is no system manager.
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
