/*
 * Formats MAC addresses as lowercase two-digit hex fields joined by colons and parses such text
 * back into bytes. getInterfaceAddress reads a named interface's hardware address, getWifiAddress
 * asks the platform Wi-Fi service, and toIpBytes turns colon-separated hex text into one byte per
 * field.
 */
package com.alvavia.unifi.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * MAC addresses of the network interfaces, written "aa:bb:cc:dd:ee:ff".
 */
public class NetInterfaceUtil {
    /** The interface's MAC address, or null when it has none. */
    public static String getInterfaceAddress(String name) {
        // Any exception ends in null, including the NullPointerException thrown when getByName
        // finds no interface or the interface has no hardware address.
        try {
            byte[] mac = NetworkInterface.getByName(name).getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // b & 0xff makes the signed byte 0 to 255, so a byte of -1 prints "ff". The colon
                // goes before every field except the first.
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getWifiAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
    }

    /** "aa:bb:cc:dd:ee:ff" gives its six bytes; "" gives none. */
    public static byte[] toIpBytes(String mac) {
        // Empty text is handled apart because "".split(":") gives one empty field, which parseInt
        // would reject. For example, "0a:ff" gives {10, -1}, because the cast keeps the low eight
        // bits.
        String[] parts = mac.isEmpty() ? new String[0] : mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
