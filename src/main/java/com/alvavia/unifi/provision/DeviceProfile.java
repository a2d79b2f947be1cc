/*
 * Carries device-wide settings as public, freely writable fields and has no behavior of its own.
 * The constructor sets u0EthMode, u0LogLevel, u0DtmfType, u0AllowOpt66Override, u0EnableSidetone,
 * u0EnableVad, u0ShowBLF and u0SpeakerAlwaysRingtone to -1. It sets u0EnableSWEC and u0ShowDialpad
 * to 1, and u0EnableDnsSrv, u0ChooseLineToDial, u0Immersive and u0ShowPbxIPOnCall to 0.
 */
package com.alvavia.unifi.provision;

public class DeviceProfile {
	public String u0ProvUser;
	public String u0ProvPass;
	public String u0ProvServer;
	public int u0LogLevel;
	public int u0EnableSidetone;
	public int u0EnableVad;
	public int u0EnableSWEC;
	public String u0StunServers;
	public String u0Language;
	public String u0Timezone;
	public int u0EthMode;
	public String u0EthStaticIP;
	public String u0EthPrefixLen;
	public String u0EthGateway;
	public String u0EthDns;
	public String u0EthDns2;
	public int u0EnableDnsSrv;
	public int u0ShowDialpad;
	public int u0ChooseLineToDial;
	public int u0ShowBLF;
	public int u0SpeakerAlwaysRingtone;
	public int u0DtmfType;
	public int u0Immersive;
	public int u0AllowOpt66Override;
	public int u0ShowPbxIPOnCall;
	public String u0AppToLaunch;
	public String u0ContactUrl;
	public String u0ContactUser;
	public String u0ContactPass;
	public String u0CodecList;

	public String u0MicVolume;

	public DeviceProfile() {
		u0EthMode = -1;
		u0LogLevel = -1;
		u0EnableSWEC = 1;
		u0EnableDnsSrv = 0;
		u0ShowDialpad = 1;
		u0ChooseLineToDial = 0;
		u0DtmfType = -1;
		u0Immersive = 0;
		u0AllowOpt66Override = -1;
		u0ShowPbxIPOnCall = 0;
		u0EnableSidetone = -1;
		u0EnableVad = -1;
		u0ShowBLF = -1;
		u0SpeakerAlwaysRingtone = -1;
		u0MicVolume = null;
	}
}
