/*
 * Apache HTTP SSL socket factory whose sockets come from its own TLS context backed by
 * PlatformTrustManager, instead of the context the superclass builds from the key store.
 */
package com.alvavia.unifi.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class PlatformTrustSocketFactory extends SSLSocketFactory
{
    SSLContext  sslContext;

    public PlatformTrustSocketFactory(KeyStore keyStore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException
    {
        super(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        PlatformTrustManager tm = new PlatformTrustManager(this);
        // No key managers are given, so this context presents no client certificate; a null random
        // source selects the default.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
            boolean autoClose) throws IOException
    {
        // Layers TLS over an already-connected socket for the given host and port; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory()
                .createSocket(socket, host, port, autoClose);
    }
}
