/*
 * Carries one SIP account's settings as public, freely writable fields, plus an index that is
 * fixed at construction and read back through getIndex. The constructor fills most int options
 * with -1 and leaves sipExpiry, rtpDscp and the two RTP port fields at 0; every String field
 * starts null.
 */
package com.alvavia.unifi.provision;

public class AccountProfile {
	public int active;
	public int lockAccount;
	public String sipDisplayName;
	public String sipDisplayExtension;
	public String sipAuthName;
	public String sipUsername;
	public String sipPassword;
	public int sipAuthType;
	public String sipServer;
	public int sipExpiry;
	public String sipProxy;
	public int rtpDscp;
	public int sipOverTcp;
	public int rtpStartPort;
	public int rtpPortRange;
	public int natEnableStun;
	public int natEnableIce;
	public int natEnableTurn;
	public String natTurnServer;
	public int natTurnConnType;
	public String natTurnUsername;
	public String natTurnPassword;
	public int allowViaRewrite;
	public int allowContactRewrite;
	public int allowSdpNatRewrite;
	public String callPickupPrefix;
	public String sipVoicemail;
	public int mwi;
	public int dtmf;

	/**
	 * Set only by the constructor and never changed afterwards, since no setter exists.
	 */
	private int index;

	public AccountProfile(int i) {
		active = -1;
		lockAccount = -1;
		sipAuthType = -1;
		sipExpiry = 0;
		rtpDscp = 0;
		sipOverTcp = -1;
		rtpStartPort = 0;
		rtpPortRange = 0;
		natEnableStun = -1;
		natEnableIce = -1;
		natEnableTurn = -1;
		natTurnConnType = -1;
		allowViaRewrite = -1;
		allowContactRewrite = -1;
		allowSdpNatRewrite = -1;
		mwi = -1;
		dtmf = -1;
		index = i;
	}

	public int getIndex() {
		return this.index;
	}
}
