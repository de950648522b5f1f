/*
 * Checked exception whose message is the given text prefixed with "iSeriesAnalyzerException:".
 */
package com.ibm.oda.iSeries.iSeriesODA.Exceptions;

public class iSeriesAnalyzerException extends Exception {

	public iSeriesAnalyzerException() {
		super();
	}

	public iSeriesAnalyzerException(String strError) {
		super("iSeriesAnalyzerException:" + strError);
	}

}
