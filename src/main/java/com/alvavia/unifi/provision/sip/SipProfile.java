/*
 * Holds one voice profile's registrar, proxy and registration period settings as raw strings.
 */
package com.alvavia.unifi.provision.sip;

class SipProfile
{
    public String outboundProxy;
    public String outboundProxyPort;
    public String registrarPort;
    public String registrarServer;
    public String registrationPeriod;
}
