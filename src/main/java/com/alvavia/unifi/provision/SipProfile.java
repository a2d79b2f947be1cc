/*
 * Holds one voice profile's server, proxy, ports and timeout as strings.
 */
package com.alvavia.unifi.provision;

class SipProfile
{
    public String server;
    public String serverPort;
    public String proxy;
    public String proxyPort;
    public String timeout;
}
