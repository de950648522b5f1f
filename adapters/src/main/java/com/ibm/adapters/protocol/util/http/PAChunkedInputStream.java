package com.ibm.adapters.protocol.util.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of an HTTP/1.1 message sent with the chunked transfer coding: each chunk
 * is a hexadecimal size line (extensions after ';' ignored) followed by that many bytes and
 * CRLF; a chunk of size 0 ends the body, after which the trailer lines up to the empty
 * line are read and dropped. The stream then returns -1.
 */
public class PAChunkedInputStream extends InputStream
{
    private InputStream in;
    // bytes left in the current chunk
    private int chunkRemaining = 0;
    private boolean eof = false;

    public PAChunkedInputStream(InputStream in)
    {
        this.in = in;
    }

    public int read() throws IOException
    {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n == -1 ? -1 : (one[0] & 0xff);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (eof)
        {
            return -1;
        }
        if (chunkRemaining == 0)
        {
            chunkRemaining = readChunkSize();
            if (chunkRemaining == 0)
            {
                // last chunk: skip the trailer up to the empty line
                while (readLine().length() > 0)
                {
                }
                eof = true;
                return -1;
            }
        }
        int n = in.read(b, off, Math.min(len, chunkRemaining));
        if (n == -1)
        {
            throw new IOException("Unexpected end of chunked stream");
        }
        chunkRemaining -= n;
        if (chunkRemaining == 0)
        {
            // the CRLF that ends the chunk data
            readLine();
        }
        return n;
    }

    private int readChunkSize() throws IOException
    {
        String line = readLine();
        int semi = line.indexOf(';');
        if (semi >= 0)
        {
            line = line.substring(0, semi);
        }
        try
        {
            int size = Integer.parseInt(line.trim(), 16);
            if (size < 0)
            {
                throw new NumberFormatException(line);
            }
            return size;
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Invalid chunk size: " + line);
        }
    }

    // reads one line ended by LF (a CR before it is dropped)
    private String readLine() throws IOException
    {
        StringBuffer line = new StringBuffer();
        int ch;
        while ((ch = in.read()) != '\n')
        {
            if (ch == -1)
            {
                throw new IOException("Unexpected end of chunked stream");
            }
            if (ch != '\r')
            {
                line.append((char) ch);
            }
        }
        return line.toString();
    }
}
