/*
 * X509 trust manager that forwards every check to the platform's default trust manager, so
 * certificates are accepted or rejected exactly as the system trust store decides.
 * PlatformTrustSocketFactory installs it as the only trust manager of its TLS context.
 */
package com.alvavia.unifi.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager
{
    final PlatformTrustSocketFactory  owner;
    private final X509TrustManager  platformManager;

    PlatformTrustManager(PlatformTrustSocketFactory owner)
    {
        this.owner = owner;
        this.platformManager = defaultTrustManager();
    }

    /**
     * Initialising the factory with a null KeyStore loads the system default trust store. The
     * first X509 manager it offers is used. A missing manager, or a setup error, becomes an
     * IllegalStateException thrown from the constructor.
     */
    private static X509TrustManager defaultTrustManager()
    {
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    return (X509TrustManager) tm;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        platformManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        // Throws CertificateException when the platform rejects the server chain, for example when
        // it does not lead to a trusted root.
        platformManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return platformManager.getAcceptedIssuers();
    }
}
