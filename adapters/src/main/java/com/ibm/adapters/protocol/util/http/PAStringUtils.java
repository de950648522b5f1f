package com.ibm.adapters.protocol.util.http;

import java.io.ByteArrayOutputStream;

/**
 * String helpers of the HTTP code: ISO-8859-1 conversion of the bytes read from a
 * stream and unescaping of the %xx sequences in a context path.
 */
public class PAStringUtils
{
    /**
     * Returns the ISO-8859-1 string of len bytes of buf from offset, using tmpArr as the
     * character buffer when it is large enough.
     */
    public static String getStringISO8859_1(byte[] buf, int offset, int len, char[] tmpArr)
    {
        char[] chars = (tmpArr != null && tmpArr.length >= len) ? tmpArr : new char[len];
        for (int i = 0; i < len; i++)
        {
            chars[i] = (char) (buf[offset + i] & 0xff);
        }
        return new String(chars, 0, len);
    }

    /**
     * Replaces each %xx sequence of the string by the byte it stands for, the bytes being
     * read as UTF-8. A '%' that is not followed by two hex digits stays as it is.
     */
    public static String unescape(String s)
    {
        if (s == null || s.indexOf('%') < 0)
        {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuffer result = new StringBuffer();
        int i = 0;
        while (i < s.length())
        {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                && Character.digit(s.charAt(i + 2), 16) >= 0)
            {
                out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
                i += 3;
                continue;
            }
            if (out.size() > 0)
            {
                result.append(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
                out.reset();
            }
            result.append(c);
            i++;
        }
        if (out.size() > 0)
        {
            result.append(new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
        }
        return result.toString();
    }
}
