/* Stand-in for the JDK's sun.io.CharToByteConverter (gone since Java 8), over java.nio.charset. */
package sun.io;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * Turns chars into bytes of one charset. A conversion that runs out of output room throws
 * ConversionBufferFullException, after which nextCharIndex/nextByteIndex tell how far it got.
 */
public class CharToByteConverter {
    private final Charset charset;
    private final CharsetEncoder encoder;
    private int charOff;
    private int byteOff;

    private CharToByteConverter(Charset charset) {
        this.charset = charset;
        this.encoder = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    public static CharToByteConverter getDefault() { return new CharToByteConverter(Charset.defaultCharset()); }

    public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
        try {
            return new CharToByteConverter(Charset.forName(encoding));
        } catch (RuntimeException e) {
            throw new UnsupportedEncodingException(encoding);
        }
    }

    public String getCharacterEncoding() { return charset.name(); }
    public int nextCharIndex() { return charOff; }
    public int nextByteIndex() { return byteOff; }

    /** Converts input[inOff, inEnd) into output[outOff, outEnd); returns the number of bytes written. */
    public int convertAny(char[] input, int inOff, int inEnd, byte[] output, int outOff, int outEnd) throws CharConversionException {
        CharBuffer in = CharBuffer.wrap(input, inOff, inEnd - inOff);
        ByteBuffer out = ByteBuffer.wrap(output, outOff, outEnd - outOff);
        // A high surrogate at the end of the input is left unconsumed and not kept, so
        // nextCharIndex stops before it and flushAny writes nothing for it; the JDK class saves
        // that char for the next call.
        CoderResult r = encoder.encode(in, out, false);
        charOff = in.position();
        byteOff = out.position();
        if (r.isOverflow()) throw new ConversionBufferFullException();
        return byteOff - outOff;
    }

    /** Writes the bytes still held by the converter. */
    public int flushAny(byte[] output, int outOff, int outEnd) throws CharConversionException {
        ByteBuffer out = ByteBuffer.wrap(output, outOff, outEnd - outOff);
        encoder.encode(CharBuffer.allocate(0), out, true);
        CoderResult r = encoder.flush(out);
        byteOff = out.position();
        if (r.isOverflow()) throw new ConversionBufferFullException();
        encoder.reset();
        return byteOff - outOff;
    }

    public byte[] convertAll(char[] input) throws CharConversionException {
        try {
            ByteBuffer bb = charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
                    .onUnmappableCharacter(CodingErrorAction.REPLACE).encode(CharBuffer.wrap(input));
            byte[] bytes = new byte[bb.remaining()];
            bb.get(bytes);
            return bytes;
        } catch (CharacterCodingException e) {
            throw new CharConversionException(e.toString());
        }
    }
}
