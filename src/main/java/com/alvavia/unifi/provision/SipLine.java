package com.alvavia.unifi.provision;

/**
 * One SIP line read from the TR-069 client, tied to its voice profile.
 */
class SipLine
{
    /**
     * Every field is kept as plain text, and nothing is parsed here.
     */
    public String authName;
    public String password;
    public String uri;
    public String displayName;
    public String voicemail;
    public String enabled;
    public String cwmpLinePath;
    public SipProfile profile;
}
