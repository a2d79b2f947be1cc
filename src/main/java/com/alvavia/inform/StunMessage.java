/*
 * Builds STUN binding requests and parses incoming messages into messageType, mappedAddress and
 * mappedPort. Every field is big-endian: a 20-byte header of type, length and a 16-byte id,
 * followed by attributes of type, length and value.
 */
package com.alvavia.inform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StunMessage {

  public String mappedAddress;
  public int mappedPort;
  // 0: none parsed, 1: connection request, 2: binding response
  public int messageType = 0;

  public static byte[] buildBindingRequest() {
    byte[] result;
    // Thirty-two random hex digits decode to the 16-byte message id.
    byte[] msgId = ByteUtils.hexToBytes(ByteUtils.randomString("0123456789abcdef", 32));

    try {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      // The request is 28 bytes: type 1, length 8 (the attribute bytes that follow the header),
      // the id, then one attribute of type 3 with a 4-byte zero value.
      buf.write(ByteUtils.shortToBytes(1));
      buf.write(ByteUtils.shortToBytes(8));
      buf.write(msgId);

      buf.write(ByteUtils.shortToBytes(3));
      buf.write(ByteUtils.shortToBytes(4));
      buf.write(ByteUtils.intToBytes(0));

      result = buf.toByteArray();
    } catch (IOException io) {
      result = new byte[0];
    }
    return result;
  }

  // parse binding response
  public void parse(byte[] b) {
    if (b.length < 20) {
      throw new IllegalArgumentException("Header is too short");
    }
    int ofs = 0;
    int msg = ByteUtils.readShort(b, ofs);
    ofs += 2;
    int len = ByteUtils.readShort(b, ofs);
    ofs += 2;

    byte[] msgId = new byte[16];
    System.arraycopy(b, ofs, msgId, 0, msgId.length);
    ofs += msgId.length;
  
    if (msg == 0x8888) {
      messageType = 1;
    } else if (msg == 0x0101) {
      while (ofs + 4 < b.length) {
        int type = ByteUtils.readShort(b, ofs);
        ofs += 2;
        len = ByteUtils.readShort(b, ofs);
        ofs += 2;
        if (ofs + len > b.length) {
          break;
        }
        if (type != 1 || len != 8) {
          ofs += len;
          continue;
        }
        int family = ByteUtils.readByte(b, ofs + 1);
        if (family == 1) {
          mappedPort = ByteUtils.readShort(b, ofs + 2);
          mappedAddress = ByteUtils.formatIp(b, ofs + 4);
          messageType = 2;
        }
        ofs += len;
      }
    }
  }  
}
