/*
 * Reads and writes a binary packet: a 40-byte big-endian header followed by a data payload. The
 * header holds magic (bytes 0-3), version (4-7), mac (8-13), flags (14-15), iv (16-31),
 * dataVersion (32-35) and dataLength (36-39). parse fills the public fields from a byte array, and
 * toBytes writes them back in the same order. Flag bit 1 marks encryption, and bit 2 or bit 4
 * marks compression.
 */
package com.alvavia.inform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Class to pack/unpack fields first 40 bytes which represents
 * header.
 *
 */
public class PacketHeader {

  /**
   * Like version, this is written by toBytes but never read or checked by parse.
   */
  protected int magic = 1414414933;
  protected int version = 0;
  public byte[] mac = new byte[6];
  public int flags;
  public byte[] iv = new byte[16];
  public int dataVersion;
  public int dataLength;
  public byte[] data;

  public void parse(byte bytes[]) {
    byte[] tmp2 = new byte[2];
    byte[] tmp4 = new byte[4];

    if (bytes.length < 40) {
      throw new IllegalArgumentException("Header is too short");
    }

    // Starts past magic and version, so those two fields keep their initial values after parsing.
    int ofs = 8;
    System.arraycopy(bytes, ofs, mac, 0, mac.length);

    ofs += mac.length;
    System.arraycopy(bytes, ofs, tmp2, 0, tmp2.length);
    flags = ByteUtils.bytesToInt(tmp2);

    ofs += tmp2.length;
    System.arraycopy(bytes, ofs, iv, 0, iv.length);

    ofs += iv.length;
    System.arraycopy(bytes, ofs, tmp4, 0, tmp4.length);
    dataVersion = ByteUtils.bytesToInt(tmp4);

    ofs += tmp4.length;
    System.arraycopy(bytes, ofs, tmp4, 0, tmp4.length);
    dataLength = ByteUtils.bytesToInt(tmp4);

    ofs += tmp4.length;
    // The whole payload must be present, so dataLength 100 needs at least 140 bytes; any trailing
    // extra bytes are ignored.
    if (bytes.length < dataLength + 40) {
      throw new IllegalArgumentException("Bad data length");
    }
    data = new byte[dataLength];
    System.arraycopy(bytes, ofs, data, 0, dataLength);
  }

  public boolean isEncrypted() {
    return (flags & 1) != 0;
  }

  public boolean isCompressed() {
    return isCompressionFlag2() || isCompressionFlag4();
  }

  public boolean isCompressionFlag2() {
    return (flags & 2) != 0;
  }
  
  public boolean isCompressionFlag4() {
    return (flags & 4) != 0;
  }

  public byte[] toBytes() throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();

    buf.write(ByteUtils.intToBytes(magic));
    buf.write(ByteUtils.intToBytes(version));
    buf.write(mac);
    buf.write(ByteUtils.shortToBytes(flags));
    buf.write(iv);
    buf.write(ByteUtils.intToBytes(dataVersion));
    buf.write(ByteUtils.intToBytes(dataLength));
    // data must be non-null, and dataLength is written as stored rather than taken from
    // data.length, so callers must keep the two in agreement.
    buf.write(data);

    return buf.toByteArray();
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Header v0:");
    buf.append("\nMagic: ").append(Integer.toHexString(magic));
    buf.append("\nVersion: ").append(version);
    buf.append("\nFlags: ").append(flags);
    if (isEncrypted()) {
      buf.append(" (crypted)");
    } else {
      buf.append(" (plain)");
    }
    if (isCompressed()) {
      buf.append(" (compressed)");
    } else {
      buf.append(" (uncompressed)");
    }
    buf.append("\nData Version: ").append(dataVersion);
    buf.append("\nData Length: ").append(dataLength);
    buf.append("\n");
    return buf.toString();
  }  
}
