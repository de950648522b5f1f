package com.ibm.adapters.protocol.util;

import java.util.Base64;

/**
 * Base64 encoding of message payloads. Payloads read in chunks are encoded chunk by chunk and the
 * texts joined, so decode works on whole groups of four characters, each of which may end in
 * padding.
 */
public class PABase64
{
  public static String encode(byte[] data)
  {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * Decodes the text; whitespace is skipped. Text that is not Base64 throws
   * IllegalArgumentException.
   */
  public static byte[] decode(String text)
  {
    StringBuffer clean = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (!Character.isWhitespace(c))
        clean.append(c);
    }
    if (clean.length() % 4 != 0)
      throw new IllegalArgumentException("Base64 text length is not a multiple of 4");
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    Base64.Decoder decoder = Base64.getDecoder();
    for (int i = 0; i < clean.length(); i += 4) {
      byte[] group = decoder.decode(clean.substring(i, i + 4));
      out.write(group, 0, group.length);
    }
    return out.toByteArray();
  }
}
