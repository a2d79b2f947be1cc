/*
 * Static big-endian helpers for the packet and STUN code: integer and byte-array conversion, hex
 * decoding, dotted IPv4 formatting, random strings drawn from one shared SecureRandom, and AES-CBC
 * with PKCS5 padding. Each AES call builds its own Cipher, so no cipher state carries over between
 * calls.
 */
package com.alvavia.inform;

import android.annotation.SuppressLint;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ByteUtils {

  @SuppressLint("TrulyRandom")
  private static final Random random = new SecureRandom();

  /**
   * Unsiged byte array to integer converter.
   */
  public static int bytesToInt(byte[] data) {
    // Each byte is masked to 0..255 and shifted eight bits per remaining position, so {0x01, 0x02}
    // gives 0x0102 = 258; an empty array gives 0.
    int res = 0;
    for (int x = 0; x < data.length; x++) {
      res += (data[x] & 0xff) << ((data.length - 1 - x) * 8);
    }
    return res;
  }

  /**
   * Current UNIX time.
   */
  public static long currentTimeSeconds() {
    return System.currentTimeMillis() / 1000;
  }

  /**
   * Generate random string from given string containing possible characters.
   *
   * @param src possible characters in generated string
   * @param length length of the result string
   */
  public static String randomString(String src, int length) {
    StringBuffer buf = new StringBuffer();
    for (int x = 0; x < length; x++) {
      // src must be non-empty because nextInt(0) throws; a length of zero or less returns an empty
      // string.
      buf.append(src.charAt(random.nextInt(src.length())));
    }
    return buf.toString();
  }

  public static final String formatIp(byte[] b, int ofs) {
    return String.format(Locale.US, "%d.%d.%d.%d", b[ofs]&0xff, b[ofs+1]&0xff, b[ofs+2]&0xff, b[ofs+3]&0xff);
  }

  /**
   * Convert 32-bit integer to byte array.
   */
  public static final byte[] intToBytes(int val) {
    byte[] result = new byte[4];
    // Each shift and mask keeps eight bits for one position, so 258 becomes {0, 0, 1, 2}.
    result[0] = (byte) (val >>> 24);
    result[1] = (byte) ((val >> 16) & 0xff);
    result[2] = (byte) ((val >> 8) & 0xff);
    result[3] = (byte) (val & 0xff);
    return result;
  }

  // converts a hex string into a sequence of bytes
  public static byte[] hexToBytes(String hex) {
    // A null string yields an empty array; each pair of hex digits makes one byte, so "0aff" gives
    // {0x0a, 0xff}.
    int length = hex == null ? 0 : hex.length();
    byte[] ret = new byte[length / 2];
    for (int i = 0; i < length; i += 2) {
      ret[i / 2]
        = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
    }
    return ret;
  }

  public static byte[] encryptAes(byte[] b, int length, byte[] key, byte[] iv)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
    // Input is padded to whole 16-byte blocks, so 20 bytes encrypt to 32; the key must be 16, 24
    // or 32 bytes and the iv 16 bytes, or init throws.
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // Padding!
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
    byte[] result = cipher.doFinal(b, 0, length);
    return result;
  }

  public static final int readShort(byte[] bytes, int ofs) {
    byte[] tmp2 = new byte[2];
    // Reads the two bytes at ofs big-endian, so {0x0D, 0x96} gives 3478; ofs must leave two bytes
    // in the array or arraycopy throws.
    System.arraycopy(bytes, ofs, tmp2, 0, tmp2.length);
    return bytesToInt(tmp2);
  }

  public static final byte[] shortToBytes(int val) {
    byte[] result = new byte[2];
    result[0] = (byte) ((val >> 8) & 0xff);
    result[1] = (byte) (val & 0xff);
    return result;
  }

  public static byte[] decryptAes(byte[] buff, int length, byte[] key, byte[] iv)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); // Padding!
    SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
    // length must be a multiple of 16; a wrong key or corrupted data usually fails in doFinal with
    // BadPaddingException when the padding is checked.
    byte[] result = cipher.doFinal(buff, 0, length);
    return result;
  }

  public static final int readByte(byte[] bytes, int ofs) {
    byte[] tmp2 = new byte[1];
    System.arraycopy(bytes, ofs, tmp2, 0, tmp2.length);
    return bytesToInt(tmp2);
  }
}
