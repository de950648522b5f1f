package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Buffered output stream that writes HTTP headers in ISO-8859-1 and content
 * in a given charset.
 */
public class PAHttpOutputStream extends BufferedOutputStream {
	//
	// Constants
	//
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	//
	// Instance Variables
	//
	String javaCharset = null;
	/**
	 * Both writers write straight to the wrapped stream and bypass this stream's buffer. Bytes
	 * passed to write() must therefore be flushed first to keep their order.
	 */
	BufferedWriter writer = null;

	//
	// Constructors
	//

	/**
	 * Constructor.
	 */
	public PAHttpOutputStream(OutputStream out, String javaCharset) {
		// A null charset makes writeContent use ISO-8859-1.
		this(out);
		this.javaCharset = javaCharset;
	}

	public PAHttpOutputStream(OutputStream out) {
		// The 8192-byte buffer serves only raw write() calls.
		super(out, 8192);
	}

	//
	// Public Methods
	//
	public void writeHeader(String httpHeader) throws IOException {
		// Each header gets a new writer that is flushed at once, so header bytes reach the stream
		// before any content. If ISO-8859-1 is unavailable, the platform default encoding is used.
		try {
			// Headers are always compatible with this.
			writer = new BufferedWriter(new OutputStreamWriter(out,
					"iso-8859-1"));
		} catch (UnsupportedEncodingException e) {
			writer = new BufferedWriter(new OutputStreamWriter(out));
		}

		writer.write(httpHeader.toCharArray());
		writer.flush();
		writer = null;

	}

	public void writeContent(String content) throws IOException {
		// Use an OutputStreamWriter so that the content can be
		// written in the specified charset.
		if (javaCharset == null) {
			// The default is stored, so later content writes reuse it.
			javaCharset = "iso-8859-1";
		}

		try {
			writer = new BufferedWriter(new OutputStreamWriter(out,
					javaCharset));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset is logged, not thrown. Content then goes out through
			// getBytes() in the platform default encoding when no writer exists.
			CWConnectorUtil
					.generateAndLogMsg(
							35004,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							javaCharset,
							PAAgentUtil.getDetailedInfo(e));
		}

		if (writer != null && content != null) {
			int length = content.length();

			writer.write(content, 0, length);
			writer.flush();
		} else if (content != null) {
			// Most likely won't reach here. 
			write(content.getBytes());

			// Explicit flush to push out the written data.
			flush();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException {
		// Closing the writer also closes the wrapped stream.
		if (writer != null)
			writer.close();

		super.close();

	}
}
