/*
 * Builds a new OkHttpClient on each call. Its TLS socket factory comes from an SSLContext
 * initialised with default managers, and its host name check goes through
 * PlatformHostnameVerifier.
 */
package com.alvavia.unifi.util;

import com.squareup.okhttp.OkHttpClient;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class OkHttpClientFactory {
    // client that checks server certificates and host names with the platform defaults
    public static OkHttpClient createClient() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust manager arguments make the context use the installed providers'
            // defaults.
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            OkHttpClient client = new OkHttpClient();
            client.setSslSocketFactory(ssf);
            client.setHostnameVerifier(new PlatformHostnameVerifier());
            return client;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
