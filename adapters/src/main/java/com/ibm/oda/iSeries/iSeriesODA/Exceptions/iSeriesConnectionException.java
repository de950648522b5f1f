/*
 * Checked exception that carries the given error text unchanged as its message.
 */
package com.ibm.oda.iSeries.iSeriesODA.Exceptions;

public class iSeriesConnectionException extends Exception {

	public iSeriesConnectionException() {
		super();
	}

	public iSeriesConnectionException(String strError) {
		super(strError);
	}
}
