/*
 * Signals an authentication failure as an IOException with a fixed message, so handlers that catch
 * IOException also catch it.
 */
package com.alvavia.unifi.provision;

import java.io.IOException;

public class AuthenticationException extends IOException {
    public AuthenticationException() {
        super("Problems authenticating");
    }
}
