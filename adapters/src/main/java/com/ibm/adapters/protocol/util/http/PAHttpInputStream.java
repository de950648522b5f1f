package com.ibm.adapters.protocol.util.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * This class is a wrapper on Java's BufferedInputStream that keeps a
 * reference to the wrapped stream.
 */

public class PAHttpInputStream extends BufferedInputStream {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	private static final int defaultBufferSize = 4096;
	
	/**
	* This instance variable stores the wrapped InputStream
	*/
	private InputStream inputStream = null;

	public PAHttpInputStream(InputStream stream) {
		// The buffer defaults to 4096 bytes.
		this(stream, defaultBufferSize);
		inputStream = stream;
	}

	public PAHttpInputStream(InputStream inputStream, int bufferSize) {
		super(inputStream, bufferSize);
		this.inputStream = inputStream;
	}

	/**
	 * Reading from the returned stream bypasses the buffer, so any bytes already buffered here are
	 * skipped.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * BufferedInputStream.close also closes the wrapped stream returned by getInputStream.
	 */
	public void close() throws IOException {
		super.close();
	}
}
