/*
 * Checked exception that passes the given error text through as its message.
 */
package com.ibm.oda.iSeries.iSeriesODA.Exceptions;

public class iSeriesODAIOException extends Exception {

	public iSeriesODAIOException() {
		super();
	}

	public iSeriesODAIOException(String strError) {
		super(strError);
	}
}
