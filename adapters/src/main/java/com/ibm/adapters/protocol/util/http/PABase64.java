package com.ibm.adapters.protocol.util.http;

/**
 * Base64 encoding and decoding (RFC 2045 alphabet) of the HTTP basic authentication
 * credentials and of the transport message payloads.
 */
public class PABase64
{
    /**
     * Encodes the bytes into a Base64 string without line breaks.
     */
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes a Base64 string, ignoring the white space in it.
     * 
     * @throws IllegalArgumentException if the string is not Base64
     */
    public static byte[] decode(String data)
    {
        return java.util.Base64.getMimeDecoder().decode(data.trim());
    }
}
