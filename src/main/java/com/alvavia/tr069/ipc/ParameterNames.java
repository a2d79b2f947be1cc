/*
 * Maps integer codes and SIP account indexes to dotted device parameter path strings. The two
 * indexed builders put the account index into the VoiceProfile segment, while getParameterName
 * chooses a fixed path by switch and returns an empty string for any code it does not know.
 */
package com.alvavia.tr069.ipc;

public class ParameterNames {

    /**
     * Index 2 gives Device.VoiceService.1.VoiceProfile.2.STUNServer; the VoiceService instance
     * stays fixed at 1 for both builders.
     */
    public static String getVoiceStunServer(int sipAccountIdx) {
        return "Device.VoiceService.1.VoiceProfile."+ sipAccountIdx + ".STUNServer";
    }
    public static String getVoiceStunEnable(int sipAccountIdx) {
        return "Device.VoiceService.1.VoiceProfile."+ sipAccountIdx + ".STUNEnable";
    }

	/**
	 * Known codes are 100–113, 115–117 and 201–204; any other code, including 114, falls through
	 * to default and yields an empty string, not an exception.
	 */
	public static String getParameterName(int pnameIdx) {
		String ids = "";
		switch (pnameIdx) {
		case  100:
		    ids="Device.ManagementServer.ConnectionRequestUsername";
		    break;
		case  101:
		    ids="Device.ManagementServer.ConnectionRequestPassword";
		    break;
		case  102:
		    ids="Device.DeviceInfo.Manufacturer";
		    break;
		case  103:
		    ids="Device.DeviceInfo.ManufacturerOUI";
		    break;
		case  104:
		    ids="Device.DeviceInfo.HardwareVersion";
		    break;
		case  105:
		    ids="Device.DeviceInfo.UpTime";
		    break;
		case  106:
		    ids="Device.DeviceInfo.SerialNumber";
		    break;
		case  107:
		    ids="Device.DeviceInfo.SoftwareVersion";
		    break;
		case  108:
		    ids="Device.DeviceInfo.ModelName";
		    break;
		case  109:
		    ids="Device.DeviceInfo.ProductClass";
		    break;
		case  110:
		    ids="Device.ManagementServer.PeriodicInformInterval";
		    break;
		case  111:
		    ids="Device.ManagementServer.URL";
		    break;
		case  112:
		    // Codes 112 and 113 return bare names without the Device. prefix that the other cases
		    // use.
		    ids="LocalTimeZone";
		    break;
		case  113:
		    ids="CurrentLocalTime";
		    break;
        case  115:
            ids="Device.ManagementServer.Username";
            break;
        case  116:
            ids="Device.ManagementServer.Password";
            break;
        case  117:
            ids="Device.ManagementServer.STUNEnable";
            break;
		case 201:
		    ids = "Device.VoiceService.1.VoiceProfile.1.Line.1.SIP.AuthUserName";
		    break;
		case 202:
		    ids = "Device.VoiceService.1.VoiceProfile.1.Line.1.SIP.AuthPassword";
		    break;
		case 203:
		    ids = "Device.VoiceService.1.VoiceProfile.1.SIP.RegistrarServer";
		    break;
		case 204:
		    ids = "Device.VoiceService.1.VoiceProfile.1.SIP.RegistrarServerPort";
		    break;
		default: ids = "";
		}
		return ids;
	}

}
