/* Stand-in for the JDK's sun.io.ByteToCharConverter (gone since Java 8), over java.nio.charset. */
package sun.io;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Turns bytes of one charset into chars. A conversion that runs out of output room throws
 * ConversionBufferFullException, after which nextByteIndex/nextCharIndex tell how far it got; bytes of a
 * character that is not complete yet are kept for the next call or for flush.
 */
public class ByteToCharConverter {
    private final Charset charset;
    private final CharsetDecoder decoder;
    private byte[] pending = new byte[0];
    private int byteOff;
    private int charOff;

    private ByteToCharConverter(Charset charset) {
        this.charset = charset;
        this.decoder = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static ByteToCharConverter getDefault() { return new ByteToCharConverter(Charset.defaultCharset()); }

    public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new ByteToCharConverter(Charset.forName(encoding));
        } catch (RuntimeException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public String getCharacterEncoding() { return charset.name(); }
    public int nextByteIndex() { return byteOff; }
    public int nextCharIndex() { return charOff; }

    /** Converts input[inOff, inEnd) into output[outOff, outEnd); returns the number of chars written. */
    public int convert(byte[] input, int inOff, int inEnd, char[] output, int outOff, int outEnd) throws CharConversionException {
        byte[] all = new byte[pending.length + inEnd - inOff];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(input, inOff, all, pending.length, inEnd - inOff);
        int held = pending.length;
        ByteBuffer in = ByteBuffer.wrap(all);
        CharBuffer out = CharBuffer.wrap(output, outOff, outEnd - outOff);
        CoderResult r = decoder.decode(in, out, false);
        charOff = out.position();
        if (r.isOverflow() && in.hasRemaining()) {
            int pos = in.position();
            pending = pos < held ? java.util.Arrays.copyOfRange(pending, pos, held) : new byte[0];
            byteOff = inOff + Math.max(0, pos - held);
            throw new ConversionBufferFullException();
        }
        pending = new byte[in.remaining()];
        in.get(pending);
        byteOff = inEnd;
        return charOff - outOff;
    }

    /** Writes the chars still held at the end of the input. */
    public int flush(char[] output, int outOff, int outEnd) throws CharConversionException {
        CharBuffer out = CharBuffer.wrap(output, outOff, outEnd - outOff);
        ByteBuffer in = ByteBuffer.wrap(pending);
        decoder.decode(in, out, true);
        CoderResult r = decoder.flush(out);
        charOff = out.position();
        if (r.isOverflow() || in.hasRemaining()) throw new ConversionBufferFullException();
        pending = new byte[0];
        decoder.reset();
        return charOff - outOff;
    }

    public char[] convertAll(byte[] input) throws CharConversionException {
        try {
            CharBuffer cb = charset.newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE).decode(ByteBuffer.wrap(input));
            char[] chars = new char[cb.remaining()];
            cb.get(chars);
            return chars;
        } catch (CharacterCodingException e) {
            throw new CharConversionException(e.toString());
        }
    }
}
