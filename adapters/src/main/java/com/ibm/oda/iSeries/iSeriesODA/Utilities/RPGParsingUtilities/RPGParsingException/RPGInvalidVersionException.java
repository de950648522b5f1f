package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException;

/**
 * Thrown by RPGSourceParsingConstants.updateConstants for a source type it has no column layout for.
 */
public class RPGInvalidVersionException extends Exception {

	public RPGInvalidVersionException(String strError) {
		super(strError);
	}
}
