/*
 * Checked exception that prefixes any supplied message with its class name.
 */
package com.ibm.adapters.iSeries.exceptions;

public class iSeriesDataQPropertiesException extends Exception {
    public iSeriesDataQPropertiesException() {
    }

    public iSeriesDataQPropertiesException(String message) {
  	  // Message "x" becomes "iSeriesDataQPropertiesException:x".
  	  super("iSeriesDataQPropertiesException:" + message);
    }
}
