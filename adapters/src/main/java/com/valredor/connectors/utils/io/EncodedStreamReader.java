package com.valredor.connectors.utils.io;

import AppSide_Connector.JavaConnectorUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;

/**
 * If we need to convert contents of an input stream from one encoding
 * to another, this class does it efficiently - we do not need to load
 * the entire input stream into memory first for example.
 *
 * Thread safe!!!
 */
public class EncodedStreamReader extends Reader
{
	/* Converter from bytes to chars */
	private ByteToCharConverter btc = null;
	/* Vanilla input stream */
	private InputStream in = null;
	// since getConverter() can be expensive to keep creating new converters every time we change the encoding 
    // so keep a copy in this hash table
    private Hashtable converterTable = new Hashtable();

	/* Size of input-stream buffer */
	private static final int defaultByteBufferSize = 8192;

	/* Input-stream buffer */
	private byte dataBuffer[];
	/**
	 * Holds the name of the encoding that new conversions should use. It is compared and cached by
	 * this exact string, so two spellings of one charset get separate converters.
	 */
	private String encoding = ""; // replaced by the converter's encoding in the constructor
	private int bufferSize = 0;
	private int nextByte = 0;

    /**
     * A byte index into dataBuffer, not a character count. A refill moves the marked bytes to the
     * front of the buffer and the mark to 0.
     */
    private int mark = 0;
	/* only one previous encoding is kept: a new encoding may only be set
	   after the previous one has been reset, at which point the reader
	   reverts to the encoding it had before
	*/
	private String prevEncoding = null;
	// are we dirty? If the encoding has changed then the dirty flag will be true
	boolean bdirty = false;

	/**
	 * Create a new reader that assumes a default charset to be used
	 *
	 * Remember default charset is platform dependent!! e.g. iso8859_r
	 */
	public EncodedStreamReader( InputStream in )  {
		this(in,ByteToCharConverter.getDefault());
	}

	/**
	 * Create a new reader
	 */
	public EncodedStreamReader( InputStream in, String charset )
	 throws UnsupportedEncodingException {
		this( in , ByteToCharConverter.getConverter(charset));
	}

	/**
	 * Create a new reader with an existing byte to char converter
	 */
	private EncodedStreamReader( InputStream in , ByteToCharConverter btc ) {
		super( in );
		if (in==null) {
			JavaConnectorUtil.traceWrite(2,"fatal error input stream found null");
			throw new NullPointerException("input stream is null");
		}
		this.in = in;
		this.btc = btc;
		dataBuffer = new byte[defaultByteBufferSize];
		encoding = btc.getCharacterEncoding(); // get the default encoding we're initialized with
	}

	// cache converters since it's expensive to keep creating them.
	private ByteToCharConverter getConverter() throws CharConversionException {
		ByteToCharConverter btc = null;
		try {
			// Converters are cached per encoding name, so switching back to an earlier encoding
			// reuses the same instance.
			btc = (ByteToCharConverter)converterTable.get(encoding); 
		    if (btc==null) {
			    btc = ByteToCharConverter.getConverter(encoding); // else throws UnsupportException if bad
				converterTable.put( encoding , btc );
			}
		}
		catch (Exception e) {
			// Any failure, including an unsupported encoding name, comes out as
			// CharConversionException. The cause is not attached.
			throw new CharConversionException("errror while getting converter!!");
		}

		return btc;
	}

	/**
	 * Reset this reader to use a new <code>ByteToCharConverter</code> since
	 * encoding can be defined anywhere.
	 *
	 * @param newEncoding must be a supported encoding, otherwise the next
	 *                    conversion fails
	 *
	 */
	public void setEncoding( String newEncoding ) throws CharConversionException {
		synchronized (lock) {
			// Only one level of switching is kept. A second setEncoding without a resetEncoding in
			// between throws.
			if (prevEncoding != null) {
			  throw new CharConversionException("Error tried to set new "+prevEncoding+" encoding before resetting previous!!");	
			}	
			// The switch is lazy. convertInto fetches the new converter on the next read, so an
			// unsupported name only fails there, and getEncoding keeps reporting the old converter
			// until then.
			bdirty = true;
			prevEncoding = encoding; 
			encoding = newEncoding;

		    JavaConnectorUtil.traceWrite(5,"Setting reader\'s encoding to "+newEncoding);
		}
	}

	/**
	 * Reset this reader to the default encoding that was configured
	 * when we were first constructed by resetting to the previously
	 * known encoding. 
	 *
	 * Note. It maybe that there was no previous order encoding.
	 */
	public void resetEncoding() {
		synchronized (lock) {
			if (prevEncoding != null) { 
    			bdirty = true;	
				encoding = prevEncoding;
				prevEncoding = null;
				JavaConnectorUtil.traceWrite(5,
				  "Resetting reader to default encoding ="+encoding);
			}
		}
	}

	/**
	 * Return the canonical name of the encoding character set being used!
	 */
	public String getEncoding() {
		synchronized (lock) {
			// Reports the active converter, not the requested encoding. Returns null after
			// close().
			return btc != null ? btc.getCharacterEncoding() : null;	
		}
	}

	/*
	 * We should never arrive here but if we do then there is a problem
	 * with the byte converter - maybe it's not handling twobyte
	 * characters properly!
	 */
	private void malfunction() {
		throw new InternalError("Converter malfunction ("
					+  btc.getCharacterEncoding());
	}

	/*
	 * Converts the bytes still waiting in the byte buffer into chars,
	 * switching to the converter of the current encoding first if it
	 * has changed. Returns the number of chars produced.
	 */
	private int convertInto( char[] b, int off, int end )
	    throws IOException {
		int n = 0;
		if (nextByte < bufferSize) {
			try {
				// Bytes already converted stay in the old encoding; only bytes still in the buffer
				// are decoded with the new converter.
				if (bdirty) {
				  	btc = getConverter();
					bdirty = false;
				} 
				n = btc.convert(				// Do the byte conversion
				    dataBuffer, nextByte, bufferSize, b, off, end);
				nextByte = bufferSize;			// (and consume the dataBuffer)
				// The converter must have consumed exactly up to bufferSize. Anything else is
				// treated as an internal error.
				if (btc.nextByteIndex() != nextByte) {// Make sure that we consumed it all
					malfunction();
				}
			}
			catch (ConversionBufferFullException x) {
				// When the output array is full, nextByte only advances past the bytes actually
				// consumed, so the rest are converted on the next call. For example, off 4 and
				// nextCharIndex 10 give n = 6.
				nextByte = btc.nextByteIndex();	// No output space - be sure to
				n = btc.nextCharIndex() - off;	// accurately record bytes consumed
			}
		}
		return n;
	}

    /*
     * from a given position in the file that we're reading, return 
	 * a block of bytes back to the calling caller for further processing.
     * e.g. if we're in the process of reading the UCS2 10 bytes wide header
	 * from a file with an mixture of both UCS2 and UTF8 encoded data then
	 * you can read 10 bytes and turn them into one or more characters
     *<p>   byte[] bytes = reader.readBytes(10);
     *<p>   String chars = reader.decodeData( bytes , "Unicode"); 
	 *<p>   // where decodeData is an static from this package
	 *
	 * Reading bytes is syncronized with main read character method
     */	
	public byte[] readBytes(int nbytes) throws IOException {
		synchronized (lock) {
			byte data[] = new byte[nbytes];
			int index = 0;
			int offset = 0;
			// check that bytes are actually available first before copying
            if ((nextByte + nbytes) > bufferSize) {
				throw new IOException("index out of range error!!");
		   	}
			// These bytes bypass the converter entirely.
			System.arraycopy( dataBuffer, nextByte, data, 0, nbytes ); 
			index+=nbytes;
      		JavaConnectorUtil.traceWrite(5,
        	   "read "+index+" bytes from reader!");
			// Moving nextByte past the copied bytes makes the following read() continue decoding
			// right after them.
			nextByte+=index;
			return data;
		}
	}

	/*
	 * All data bytes that could be read have been read, so now turn
	 * those bytes into characters.
	 */
	private int flushInto( char[] b, int off, int end )
	    throws IOException {
		int n = 0;

		try {
			// At end of input, this emits any characters the converter still holds, such as those
			// from a partial multi-byte sequence.
			n = btc.flush(b, off, end);
		}
		catch (ConversionBufferFullException x) {
			n = btc.nextCharIndex() - off;
		}
		return n;
	}

	/*
	 * Attempt to fill the stated char array with data from the input stream
	 * by converting encoded bytes into characters!
	 */
	private int fill( char[] b, int off, int end )
	    throws IOException {
		int n = 0;

		// Leftover bytes from an earlier fill are converted before the stream is touched again.
		if (nextByte < bufferSize)
			n = convertInto(b, off, end);
		while (off + n < end) {
			int keep = 0;
			if (bufferSize != -1) {
				// Once some characters are produced, more is read only if the stream reports bytes
				// available, so a call blocks at most once.
				if ((n > 0) && !inReady())
					break;		// Block at most once
				// The bytes from the mark on move to the front of the buffer, so reset() still
				// finds them after the refill; a mark a whole buffer back is dropped.
				if (mark >= 0 && mark < bufferSize && bufferSize - mark < dataBuffer.length) {
					keep = bufferSize - mark;
					System.arraycopy(dataBuffer, mark, dataBuffer, 0, keep);
				}
				if (mark >= 0)
					mark = (keep > 0 || mark >= bufferSize) ? 0 : -1;
				bufferSize = in.read(dataBuffer, keep, dataBuffer.length - keep);
			}
			if (bufferSize != -1) {
				nextByte = keep;
				bufferSize += keep;
				n += convertInto(b, off + n, end);
			} else {			// EOF
				// Setting keep rather than -1 makes later calls try in.read again, which at
				// end of stream returns -1 again.
				bufferSize = nextByte = keep;
				n += flushInto(b, off + n, end);
				// -1 only when this call produced no characters at all, matching the Reader
				// contract.
				if (n == 0)
					return -1;
				break;
			}
		}
		return n;
	}

	private boolean inReady() {
		try {
			return (in.available() > 0);
		} catch (IOException x) {
			// An error from available() just means "not ready", so fill() stops early rather than
			// failing.
			return false;
		}
	}

	private void ensureOpen() throws IOException {
		if (in == null)
			throw new IOException("Stream closed");
	}

	// public method implementations!!!!

	/**
     * Read a single character
     *
	 */
	public int read() throws IOException {
	    char cb[] = new char[1];
		if (read(cb, 0, 1) == -1)
		    return -1;
		else
		    return cb[0];
	}

	/**
	 * Reads characters into the specified array, starting at the given offset
	 * and reading upto "len" characters
	 *
	 * Returns the number of characters actually (if any) read from the stream
	 */
	public int read(char cbuf[], int offset, int len) throws IOException {
		synchronized (lock) {
		    ensureOpen();
		    // The (offset + len) < 0 test catches int overflow that would pass the other checks.
		    if ((offset < 0) || (offset > cbuf.length) || (len < 0) ||
		        ((offset + len) > cbuf.length)  || ((offset + len) < 0)) {
				throw new IndexOutOfBoundsException();
		    } else if (len == 0) {
				return 0;
		    }
		    // fill() takes an end index, not a length.
		    return fill(cbuf, offset, offset + len);
		}
	}


	/**
	 * Tell whether this stream is ready to be read.
     *
	 * Returns True if the next read() is guaranteed not to block for input
     */
	public boolean ready() throws IOException {
		synchronized (lock) {
		    ensureOpen();
			return ((nextByte < bufferSize) || inReady());
		}
	}

	/**
     * Close the stream.  Once a stream has been closed, further read()
     * invocations will throw an IOException.  Closing a previously-closed
     * stream, however, has no effect.
     *
	 * Any exception thrown by the method is also re-thrown
     */
	public void close() throws IOException {
	  	synchronized (lock) {
	        // A second close is a no-op. Setting in to null is what makes ensureOpen() fail
	        // afterwards.
	        if (in == null)
				return;
			in.close();
			in = null;
			dataBuffer = null;
			btc = null;
		}
	}

	/**
	 * Static utility function that reads all bytes from a named binary file
	 * into memory and returns them.
	 */
	public static byte[] binaryRead( String filename )
		  throws IOException {

		byte[] dataArray = null;
		ByteArrayOutputStream dataBuffer = null;
		BufferedInputStream fbin = null;

		try {
	      	fbin = new BufferedInputStream(new FileInputStream(filename));
			dataBuffer = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			int n = -1;
			while ((n = fbin.read(buf)) >= 0) {
				dataBuffer.write(buf, 0, n);
			}
			fbin.close();
			dataArray = dataBuffer.toByteArray();
		}
		catch (IOException ioe) {
			if (fbin != null) try { fbin.close(); } catch (IOException e2) {}
			// Any I/O failure is rethrown with the file name; the original exception is not
			// attached.
			throw new IOException("error while reading file "+filename+" in binaryRead(..");
		}
		return dataArray;
	}

	/**
	 * Static utility function that writes all bytes given to the filename given
	 * Any data already in the file is lost.
	 */
	public static void binaryWrite( byte[] bytes , String filename )
	throws IOException {
		BufferedOutputStream fbout = null;
		ByteArrayOutputStream baos = null;
	    try {
	      	fbout = new BufferedOutputStream(new FileOutputStream(filename));
			baos = new ByteArrayOutputStream();
			baos.write(bytes,0,bytes.length);
		    baos.writeTo(fbout);
			fbout.close();
		}
		catch (IOException ioe) {
			if (fbout != null) try { fbout.close(); } catch (IOException e2) {}
			throw new IOException("error while writing file "+filename+" in binaryWrite(..");
		}
	}

	/**
	 *
	 * Static utility function that allows decoding of any regular unicode encoded bytes
	 * and turn them into real java string characters. 
	 */
	public static String decodeData( byte[] bytes , String encoding ) 
	  throws CharConversionException {
		ByteToCharConverter btc = null;
	    char chars[];
		try {
		   	btc = ByteToCharConverter.getConverter(encoding);
	    	chars = btc.convertAll( bytes );
	    }
		catch (Exception e) {

			throw new CharConversionException("error while calling decodeData(.. "+
				" for encoding "+encoding);
		}
		return new String(chars); 
	}

	/**
	 * static utility method for encoding a string into the encoding named
	 */ 
	public static byte[] encodeData( String data , String encoding ) 
	  throws CharConversionException {
		
		CharToByteConverter cbc = null;
		byte[] bytes;
	    try {	
	    	data.getBytes();
			cbc = CharToByteConverter.getConverter( encoding );
	     	bytes = cbc.convertAll( data.toCharArray() );
		}
		catch (Exception e) {
			throw new CharConversionException("error while calling encodeData(.."+
				" for encoding "+encoding+":"+e.toString());
		}
		return bytes; 
	}

	/**
	 * Static utility method for writing a string to a file encoded correctly.
	 * If encoding is empty then it will write using the default
	 * character stream encoding on that platform.
	 */
	public static void writeOutput( String data , 
					   				String filename ,
					   				String encoding ) throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try {	
			fos = new FileOutputStream(filename);
			// Only the empty string selects the platform default. A null encoding goes to the
			// other branch.
			if ("".equals(encoding)) {
				writer = new OutputStreamWriter(fos);
			} else {	
				writer = new OutputStreamWriter(fos,encoding);
			}
			writer.write( data );
			writer.close();
		}
		catch (IOException e) {
			if (fos != null) try { fos.close(); } catch (IOException e2) {}
			throw new IOException("error while calling writeOutput(... for encoding :"+encoding+e.toString());
		}
	}	


	/**
     * Tell whether this stream supports the mark() operation
     */
    public boolean markSupported() {
        return true;
    }


    /**
     * Mark the present position in the stream.  Subsequent calls to reset()
     * will attempt to reposition the stream to this point.
     *
     * @param  readAheadLimit  Limit on the number of characters that may be
     *                         read while still preserving the mark.  An attempt
     *                         to reset the stream after reading characters
     *                         up to this limit or beyond may fail.
     *
     * @exception  IllegalArgumentException  If read-ahead limit is negative
     *
     * @exception  IOException  If an I/O error occurs
     */
    public void mark(int readAheadLimit) throws IOException {
		// The argument is checked before the lock and before the open check.
		if (readAheadLimit < 0){
		    throw new IllegalArgumentException("Read-ahead limit < 0");
		}
		synchronized (lock) { 
		    ensureOpen();
			// Stores a position within the current buffer fill.
			mark = nextByte;
		}
    }


    /**
     * Reset the stream to the most recent mark.
     *
     * @exception  IOException  If the stream has been closed
     */
    public void reset() throws IOException {
		synchronized (lock) {
			ensureOpen();
			if (mark < 0)
				throw new IOException("Mark invalid");
			nextByte = mark;
		}
    }

	public static void main(String args[]) {

		try {
			EncodedStreamReader reader = new EncodedStreamReader(new FileInputStream("c:\\samples\\UTF8.xml"));
			int s = 0;
			int index = 0;
			StringBuffer sbuf = new StringBuffer();
 			byte[] bytes = new byte[244];
			while ((s = reader.read()) > -1) {
				sbuf.append((char)s);
				// test reading in binary at this point in the file by reading 244 bytes 
				if (++index==66) {
					sbuf.append(decodeData( reader.readBytes(244) , "BIG5" ));	
				}
			}
			// round-trip the text through BIG5 and write it out as UTF-8
			writeOutput( decodeData( sbuf.toString().getBytes("BIG5"),"BIG5") , "c:\\samples\\UTF8out1.xml" , "UTF-8");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
