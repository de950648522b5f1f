package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException;

/**
 * Thrown by RPGLine2Parms for a PARM line whose length columns are not numeric.
 */
public class RPGInvalidParameterLengthException extends Exception {

	public RPGInvalidParameterLengthException(String strError) {
		super(strError);
	}
}
