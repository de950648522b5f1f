package com.valredor.connectors.utils.io;

import AppSide_Connector.JavaConnectorUtil;

import java.io.ByteArrayOutputStream;
import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;

import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;

/**
 * Writes characters to an output stream in a chosen encoding, converting
 * them into bytes as they are written, and allows the encoding to be
 * switched temporarily.
 */    
public class EncodedStreamWriter extends Writer
{
	/* Converter from chars to bytes */
	private CharToByteConverter ctb = null;

	/* Vanilla output stream */
    private OutputStream out = null;

	/* Size of output-stream buffer */
	private static final int defaultByteBufferSize = 8192;

	/* Output-stream buffer */
	private byte databuffer[];

	/**
	 * nextByte counts the bytes pending in databuffer. bufferSize is the limit handed to the
	 * converter.
	 */
	private int nextByte = 0;
	private int bufferSize = 0;
	private String encoding = "";

	private String prevEncoding = null;
    
    // since getConverter() can be expensive to keep creating new converters every time we change the encoding 
    // maintain a copy in this hash table
    private Hashtable converterTable = new Hashtable();

	boolean bdirty = false;


	/**
	 * Create a new writer that uses the given charset
	 */
	public EncodedStreamWriter( OutputStream out, String charset )
	 throws UnsupportedEncodingException {
		this( out , CharToByteConverter.getConverter(charset));
    	// Set after the constructor chain so that the name as given is what setEncoding saves as
    	// prevEncoding and what the converter cache is keyed by.
    	encoding = charset;
	}

	/**
	 * Create a new writer that assumes the current default charset to be used
	 *
	 * Remember default charset is platform dependent!! e.g. iso8859_1
	 */
	public EncodedStreamWriter( OutputStream out ) {
		this( out , CharToByteConverter.getDefault());
    	encoding = CharToByteConverter.getDefault().getCharacterEncoding();
    }

	/**
	 * Create a new writer with an existing char to byte converter.
	 */
	private EncodedStreamWriter( OutputStream out , CharToByteConverter ctb ) {
		super( out );
		if (out==null) {
			throw new NullPointerException("out is null");
    	}
	 	this.out = out;
    	this.ctb = ctb;
    	databuffer = new byte[defaultByteBufferSize];
    	// bufferSize stays 8192 even if checkSize() later grows databuffer, so the converter never
    	// writes past that point.
    	bufferSize = defaultByteBufferSize;
	}

	/**
	 * Reset this writer to use a new <code>CharToByteConverter</code>  
	 * NOTE setting a new encoding again before calling resetEncoding
	 * causes a fatal error. You must call resetEncoding to revert back
	 * to the previous encoding.
	 */
	public void setEncoding( String newEncoding ) {
		synchronized (lock) {
	      if (prevEncoding!=null) {
              // This is an Error, so a catch of Exception does not stop it.
              throw new InternalError("Error tried to set new "+prevEncoding+" encoding before resetting previous!!");
          } else {
			  bdirty = true;
		      prevEncoding = encoding; 
			  encoding = newEncoding;
	          JavaConnectorUtil.traceWrite(5,"Setting writer\'s encoding to "+newEncoding);
		  }
        }
	}

	/**
	 * Reset the encoding of this writer to use the default set up
     * when it was first constructed by going back to the previous 
     * encoding. Note it is possible that there is no previous encoding.
	 */
	public void resetEncoding() {
		synchronized (lock) {
	      	if (prevEncoding!=null) {
              bdirty = true;
			  encoding = prevEncoding;
			  prevEncoding = null;
			  JavaConnectorUtil.traceWrite(5,
				  "Resetting writer to default encoding ="+encoding);
			}
	    }
	}

	/**
	* Return the canonical name of the encoding character set being used.
	*/
	public String getEncoding() {
		synchronized (lock) {
			return ctb != null ? ctb.getCharacterEncoding() : null;
		}
	}

	/**
	 * Make sure that the stream is currently open.
	 */
	private void ensureOpen() throws IOException {
	  if (out == null)
	    throw new IOException("Stream closed");
	}

	/**
	 * Writes a single character
	 */
	public void write(int c) throws IOException {
	    char cb[] = new char[1];
	   	cb[0] = (char)c;
		write(cb, 0, 1);
	}

	// resize buffer if necessary
	public void checkSize(int required) {
		int cap = databuffer.length;
		int minCap = required;
        if (minCap > cap) {
            // For example, cap 8192 and required 9000 give 16386; required 40000 gives exactly
            // 40000. Only the first nextByte bytes are copied over.
            int newCap = (cap + 1) * 2;
            if (minCap > newCap) {
                newCap = minCap;
            }
			byte[] newDatabuffer = new byte[newCap];
			System.arraycopy(databuffer,0,newDatabuffer,0,nextByte);
			databuffer = newDatabuffer;
        }
	}
	/**
	 * Return current byte data. If underlying stream is a byte array output buffer
	 * then flush and turn it's contents into bytes.
	 */
	public byte[] getBytes() throws IOException {
		synchronized (lock) {
			// For a ByteArrayOutputStream, pending bytes are flushed and everything written so far
			// is returned. Otherwise only the bytes not yet written out are returned.
			if (out instanceof ByteArrayOutputStream) {
				// returns data in the STREAM not the internal buffer
				try {
					flush();
				}	
				catch (Exception e) {
					e.printStackTrace();
					throw new IOException("Flush failed ");
				}
				return ((ByteArrayOutputStream)out).toByteArray();
			} else {
				// returns the buffer not the data that's only actually been flushed	
				byte[] bytes = new byte[nextByte];	
				System.arraycopy(databuffer,0,bytes,0,nextByte);
				return bytes;
			}
		}
	}

	 /**
     * Write raw bytes directly
     */
	public void write(byte[] bytes ) {
		synchronized (lock) {
			// There is no capacity check here. The caller must ensure room, for example with
			// checkSize(nextByte + bytes.length), or arraycopy throws. These bytes go out with the
			// next converted output or flush.
			System.arraycopy(bytes,0,databuffer,nextByte,bytes.length);
			nextByte += bytes.length;
		}

	}

	private CharToByteConverter getConverter() throws CharConversionException {
		CharToByteConverter ctb = null;
		try { 
			ctb = (CharToByteConverter)converterTable.get(encoding);
		    if (ctb==null) {
			    ctb = CharToByteConverter.getConverter( encoding );
				converterTable.put( encoding , ctb );
			}
		}
		catch (Exception e) {
			throw new CharConversionException("error while calling getConverter() "+e.toString());
		}
		return ctb;
	}


	/**
	 * Write to the underlying stream using the specified encoding which can differ
	 * from the default encoding given above.
     */
    public void write(String str, String charset) throws IOException
	{
		synchronized (lock) {
			// All three steps run under one lock, so no other thread writes while the temporary
			// encoding is active.
			setEncoding(charset);
			try {
				write(str);
			} finally {
				resetEncoding();
			}
		}
	}



	/**
	 * Write a portion of an array of characters.  This caches the provided
	 * string into a buffer until it is filled up or is written out.
	 */
	public void write(char cbuf[], int off, int len) throws IOException {

		synchronized (lock) {
			ensureOpen();
			if ((off < 0) || (off > cbuf.length) || (len < 0) ||
			    ((off + len) > cbuf.length) || ((off + len) < 0))  {
		        throw new IndexOutOfBoundsException();
			}
			else if (len == 0) {
				return;
			}

			// The converter is swapped only at the start of a call, so a whole call uses one
			// encoding.
			if (bdirty) {
			  try {
				  nextByte += ctb.flushAny(databuffer, nextByte, bufferSize);
			  }
			  catch (ConversionBufferFullException x) {
				  nextByte = ctb.nextByteIndex();
				  flushBuffer();
			  }
			  ctb = getConverter();
			  bdirty = false;
			}

			boolean flushed= false;
			int start = off;
			int end = off + len;
			int prevStart = -1;
			while (start < end) {
				flushed = false;
			    try {
					//Convert chars
					nextByte += ctb.convertAny(cbuf, start, end, databuffer, nextByte, bufferSize);
					start = end;
			    }
			    catch (ConversionBufferFullException x) {
					// Conversion restarts at the first unconverted character. If a full buffer
					// makes no progress twice at the same index, it throws instead of looping.
					start = ctb.nextCharIndex();
				    if (start == prevStart) {
						throw new CharConversionException("Output buffer too small");
				    }
					prevStart = start;
				    flushed = true;
					nextByte = ctb.nextByteIndex();
			    }
				// Pending bytes go to the stream whenever the limit is reached or the converter
				// ran out of room.
				if ((nextByte >= bufferSize) || flushed) {
					out.write(databuffer,0,nextByte);
					nextByte = 0;
	    		}
			}
	    }
	}

	/**
	 * Write a portion of a String by copying it into a char array
	 * and writing that.
     */
    public void write(String str, int off, int len) throws IOException {
	
		// The length is checked before the char array is sized.
		if (len < 0) {
			throw new IndexOutOfBoundsException();
		}
		synchronized (lock) {
		    char cbuf[] = new char[len];
		    str.getChars(off, (off+len), cbuf, 0);
		    write(cbuf, 0, len);
		}
	}

	/**
	 * For writers that have an underlying buffer, this will flush
	 * that buffer.
	 */
	private void flushBuffer() throws IOException {
		ensureOpen();

		while (true) {
	        try {
				// Emits any bytes the converter still holds. The loop repeats until a pass leaves
				// nothing pending, writing earlier buffered bytes on the first pass.
				nextByte += ctb.flushAny(databuffer,nextByte,bufferSize);
	        }
	        catch (ConversionBufferFullException x) {
				nextByte = ctb.nextByteIndex();
	        }
			// stop once there is nothing left, otherwise write out the bytes
			if (nextByte == 0) break;

			if (nextByte > 0) {
				out.write(databuffer,0,nextByte);
				nextByte = 0;
			}
		}
	}

	/**
	 * Flush the converter's pending bytes and the underlying stream.
	 */
	public void flush() throws IOException  {
		synchronized (lock) {
		    flushBuffer();
		    out.flush();
		}
	}

	 /**
	 * Close the stream, after flushing it.
	 *
     */
	public void close() throws IOException {
		synchronized (lock) {
			if (out == null)
			    return;
			// Converter state and buffered bytes reach the stream before it closes. If flushing
			// throws, the stream is left open.
			flush();
			out.close();
			out = null;
			databuffer = null;
			ctb = null;
		}
    	}
}
