package com.ibm.adapters.iSeries;

/**
 * Use this exception to detect AS400Analyzer exceptions
 */
public class iSeriesAnalyzerException 
      extends Exception 
{
	/**
	 * Default Constructor
	 */
	public iSeriesAnalyzerException() 
	{
	}

	/**
	 * Standard Constructor
	 */
	public iSeriesAnalyzerException(String message) 
	{
		// A message "bad" becomes "iSeriesAnalyzerException:bad".
		super("iSeriesAnalyzerException:" + message);
	}
}
