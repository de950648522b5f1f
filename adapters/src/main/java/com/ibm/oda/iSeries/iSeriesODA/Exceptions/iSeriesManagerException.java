/*
 * Checked exception whose message is the given text prefixed with "iSeriesManagerException:".
 */
package com.ibm.oda.iSeries.iSeriesODA.Exceptions;

public class iSeriesManagerException extends Exception {

	public iSeriesManagerException() {
		super();
	}

	public iSeriesManagerException(String strError) {
		super("iSeriesManagerException:" + strError);
	}
}
