/*
 * Gzip-decompressing input stream; the constructor reads the gzip header from in, so a bad header
 * fails with IOException.
 */
package com.ibm.adapters.protocol.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class PAGzipInputStream extends GZIPInputStream {
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public PAGzipInputStream(InputStream in) throws IOException {
		super(in);
	}
}
