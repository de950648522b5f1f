/* Stand-in for the JDK's sun.io converters (gone since Java 8): the output buffer of a conversion is full. */
package sun.io;

import java.io.CharConversionException;

public class ConversionBufferFullException extends CharConversionException {
    public ConversionBufferFullException() { super(); }
}
