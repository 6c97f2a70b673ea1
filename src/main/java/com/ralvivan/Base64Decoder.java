/*
 * Decodes Base64 text into bytes: decodeInto reads four-character groups, turns each character
 * into a 6-bit value via decodeSextet, packs the four into a 24-bit integer and writes one to
 * three bytes from it, while decode collects them in memory.
 */
package com.ralvivan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Decoder {
  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

  /**
   * 'c' gives 2 + 26 = 28 and '5' gives 5 + 52 = 57; '=' yields 0 so a padded group still packs,
   * and any other character, including whitespace inside a group, throws.
   */
  private static int decodeSextet(char code) {
    if (code >= 'A' && code <= 'Z')
      return code - 'A';
    if (code >= 'a' && code <= 'z')
      return code - 'a' + 26;
    if (code >= '0' && code <= '9')
      return code - '0' + 26 + 26;
    switch (code) {
    case '+':
      return 62;
    case '/':
      return 63;
    case '=':
      return 0;
    default:
      throw new RuntimeException("unexpected code: " + code);
    }
  }


  public static byte[] decode(String s) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try {
      decodeInto(s, stream);
    } catch (IOException e) {
      throw new RuntimeException();
    }
    byte[] byteArray = stream.toByteArray();
    try {
      stream.close();
    } catch (IOException e) {
      System.err.println("Error while decoding BASE64: " + e.toString());
    }
    return byteArray;
  }

  private static void decodeInto(String base64Data, OutputStream stream) throws IOException {
    final int len = base64Data.length();
    int pos = 0;
    while (true) {
      // skip whitespace and control characters
      while (pos < len && base64Data.charAt(pos) <= ' ') {
        pos++;
      }
      if (pos == len) {
        break;
      }

      // Sextets 19, 22, 4, 0 pack to 0x4D6100, giving bytes 0x4D and 0x61 before the '=' at pos +
      // 3 stops decoding; fewer than four characters left after a skip makes charAt throw
      // StringIndexOutOfBoundsException.
      int tri =
          (decodeSextet(base64Data.charAt(pos)) << 18) + (decodeSextet(base64Data.charAt(pos + 1)) << 12)
              + (decodeSextet(base64Data.charAt(pos + 2)) << 6) + (decodeSextet(base64Data.charAt(pos + 3)));
      stream.write((tri >> 16) & 255);
      if (base64Data.charAt(pos + 2) == '=') {
        break;
      }
      stream.write((tri >> 8) & 255);
      if (base64Data.charAt(pos + 3) == '=') {
        break;
      }
      stream.write((tri) & 255);
      pos += 4;
    }
  }
}
