/*
 * Holds one line's SIP settings as raw strings, plus the profile it belongs to.
 */
package com.alvavia.unifi.provision.sip;

class SipLine
{
    public String authName;
    public String displayName;
    public String password;
    public SipProfile profile;
    public String uri;
    public String voicemail;
}
