/*
 * Delegates host name verification to the default verifier of HttpsURLConnection.
 */
package com.alvavia.unifi.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public boolean verify(String hostname, SSLSession session) {
        // The default is looked up on every call, so a later change through
        // HttpsURLConnection.setDefaultHostnameVerifier also applies to clients already built.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
