/*
 * Assembles a discovery packet in a growable byte array. The constructor sets the version and type
 * bytes and reserves two bytes for the payload length. Each put appends one field as a code byte,
 * a two-byte big-endian length and the data. build fills in the payload length, so it must come
 * after the last put.
 */
package com.alvavia.unifi.provision;

import java.io.UnsupportedEncodingException;

/**
 * Builds a packet of version and type bytes, a two-byte payload length,
 * then type-length-value fields.
 */
public class BeaconPacket
{
    private byte buf[] = new byte[256];
    private int len;

    public static final byte T01_IN_MAC = 0x01;
    public static final byte T02_IN_MAC_B6 = 0x02;
    public static final byte T0A_IN_BD_SN_ANT_UPTIME = 0x0A;
    public static final byte T12_BEACON_INTERVAL = 0x12;
    public static final byte T13_UNKNOWN = 0x13;
    public static final byte T15_IN_ID = 0x15;
    public static final byte T16_IN_MODEL_NAME = 0x16;
    public static final byte T17_SHOW_LED_INFO = 0x17;
    public static final byte T1B_IN_SW_VER = 0x1B;
    public static final byte T1C_IN_SSH_PORT = 0x1C;
    public static final byte T1D_IN_DEVICE_NAME = 0x1d;

    public BeaconPacket(byte type, byte version) {
        buf[0] = version;
        buf[1] = type;
        len = 4;
    }

    /**
     * Big-endian: 0x01020304 is stored as 01 02 03 04, which gives a seven-byte field once the
     * code and length are added.
     */
    public void putInt(byte code, int i) {
        putBytes(code, new byte[] {
            (byte)(i >>> 24), (byte)((i >> 16) & 0xff), (byte)((i >> 8) & 0xff), (byte)(i & 0xff)
        });
    }

    public void putString(byte code, String value) {
        // A null value adds no field.
        if (value != null) {
            byte[] b;
            try {
                b = value.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException r1) {
                b = value.getBytes();
            }
            putBytes(code, b);
        }
    }

    public void putBytes(byte code, byte[] b) {
        if (b != null) {
            // With len 4 and a six-byte value, the header takes bytes 4 to 6 and the data bytes 7
            // to 12, so len becomes 13.
            int nextLen = len + b.length + 3;
            if (nextLen > buf.length) {
                byte[] array = new byte[nextLen];
                System.arraycopy(buf, 0, array, 0, buf.length);
                buf = array;
            }
            buf[len] = code;
            buf[len + 1] = (byte)(b.length / 256);
            buf[len + 2] = (byte)(b.length % 256);
            System.arraycopy(b, 0, buf, len + 3, b.length);
            len = nextLen;
        }
    }

    /**
     * Returns the backing array itself, which keeps its full capacity of at least 256 bytes rather
     * than being cut to len.
     */
    public byte[] build() {
        buf[2] = (byte)((len - 4) / 256);
        buf[3] = (byte)((len - 4) % 256);
        return buf;
    }
}
