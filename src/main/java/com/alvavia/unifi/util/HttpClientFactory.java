package com.alvavia.unifi.util;

import android.util.Log;

import java.security.KeyStore;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Apache HTTP clients: a plain one, and one whose https checks the server certificate against the
 * platform's trust store and verifies the host name.
 */
public class HttpClientFactory {
    public static HttpClient create() {
        return new DefaultHttpClient();
    }

    public static HttpClient newSslClient() {
        HttpClient client = create();
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // An empty keystore that only satisfies the superclass constructor. Trust decisions
            // come from PlatformTrustSocketFactory's own context.
            keyStore.load(null, null);
            SSLSocketFactory factory = new PlatformTrustSocketFactory(keyStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // Replaces the https scheme on port 443 for this client only.
            client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", factory, 443));
        } catch (Exception e) {
            // On failure the client is returned as create() built it, without this registration.
            Log.d("HttpClientFactory", "newSslClient() fail: " + e);
        }
        return client;
    }
}
