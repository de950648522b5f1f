package com.ibm.adapters.tcpip.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Wraps an exception raised while processing an application business object.
 * The static helpers "generateDoVerbForFailure" and "generateFatalDoVerbForFailure"
 * turn a failure message into the corresponding connector exception.
 */
public class TCPIPException extends Exception implements ProtocolAdapterConstants
{
	public static final String copyright =
		"\n\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "5724-i47\n"
		+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
	        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		+"\n";


	/**
	 * Null unless a constructor taking an Exception sets it. getOriginalExceptionStackTrace then
	 * returns "".
	 */
	private Exception originalException = null;
	/**
	 * -1 means no shutdown indicator was given. Only the constructors taking an int and the setter
	 * change it.
	 */
	private int shutDownIndicator = -1;

	/**
	 * Private, so every instance is built with a message, a wrapped exception, or both.
	 */
	private TCPIPException()
	{
		/* Prevent from using a 0-arg constructor. This class cannot be used
		   with a 0-arg constructor */
	}

	/**
	 * The message stays null here, and getDetailedInfo prints it as an empty string.
	 */
	public TCPIPException(Exception originalException)
	{
		this.originalException = originalException;
	}

	public TCPIPException(String msg)
	{
		super(msg);
	}

	public TCPIPException(String msg, Exception originalException)
	{
		super(msg);
		this.originalException = originalException;
	}

	public TCPIPException(String msg, Exception originalException,
								int shutDownIndicator)
	{
		super(msg);
		this.originalException = originalException;
		this.shutDownIndicator = shutDownIndicator;
	}

	public TCPIPException(String msg, int shutDownIndicator)
	{
		super(msg);
		this.shutDownIndicator = shutDownIndicator;
	}

	public TCPIPException(Exception originalException, int shutDownIndicator)
	{
		this.originalException = originalException;
		this.shutDownIndicator = shutDownIndicator;
	}

	/**
	 * Returns the originalException that is embedded in this exception
	 */
	public Exception getOriginalException()
	{
		return originalException;
	}

	/**
	 * Returns the shutdown indicator (-1 when not set)
	 */
	public int getShutDownIndicator()
	{
		return shutDownIndicator;
	}

	/**
	 * Sets the shutdown indicator
	 */
	public void setShutDownIndicator(int shutDownIndicator)
	{
		this.shutDownIndicator = shutDownIndicator;
	}

	/**
	* Returns the stacktrace of the originalException
	*/
	public String getOriginalExceptionStackTrace()
	{
		// Returns an empty string, not null, when nothing is wrapped, so callers can concatenate
		// the result without a check.
		return (originalException == null) ? "" : getStackTrace(originalException);
	}

	/**
	 * Renders the full trace into a string. A failure while printing yields "" instead of
	 * propagating.
	 */
	public static String getStackTrace ( Throwable t)
	{
		try
		{
			StringWriter sw = new StringWriter ();
			// Autoflush pushes each printed line into sw before toString reads it.
			PrintWriter pw = new PrintWriter (sw, true);
			t.printStackTrace (pw);
			return sw.toString ();
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	* Returns the message and the stack trace of the given Throwable
	*/
	public static String getDetailedInfo(Throwable t)
	{
		// A null input yields an empty string instead of a "null" message.
		if (t == null) return "";

		String message = t.getMessage();
		String stcktrc = getStackTrace(t);

		// Always null, so the "Linked Exception" suffix is never appended.
		String sqlExcptnInfo = null; /* no linked exception is reported */
		// The layout is message, separator, "Stack Trace: ", separator, trace. A null message
		// becomes "".
		return ((message == null) ? "" : message) + LINE_SEPARATOR
				+ "Stack Trace: " + LINE_SEPARATOR
				+ ((stcktrc == null) ? "" : stcktrc)
				+ ((sqlExcptnInfo != null) ? (LINE_SEPARATOR + "Linked Exception: "
													+ sqlExcptnInfo) : "");
	}

	/**
	* creates and returns a VerbProcessingFailedException (a non-fatal exception) for the
	* given msg, logging the msg when it is not null.
	*/
	public static VerbProcessingFailedException generateDoVerbForFailure(String msg)
	{
		CWConnectorExceptionObject crxExcptnObj = new CWConnectorExceptionObject();
		if (msg != null) {
			crxExcptnObj.setMsg(msg);
			// setMsg and the level 6 log are both skipped for a null msg.
			CWConnectorUtil.logMsg(msg, 6);
		}
		// Status -1 marks the non-fatal case. generateFatalDoVerbForFailure uses -2.
		crxExcptnObj.setStatus(-1);
		return new VerbProcessingFailedException(crxExcptnObj);
	}

	/**
	* sets the engine's shutdown flag, then creates and returns a fatal Exception
	* (ConnectionFailureException) for the given msg, logging the msg when it is not null.
	*/
	public static ConnectionFailureException generateFatalDoVerbForFailure(String msg, PAEngine pae)
	{
		//bring down the adapter
		pae.setShutdownFlag();
		// pae must be non-null. The shutdown flag is set before the exception is built, so it
		// stays set whatever the caller does with the result.
		CWConnectorExceptionObject crxExcptnObj = new CWConnectorExceptionObject();
		if (msg != null) {
			crxExcptnObj.setMsg(msg);
			CWConnectorUtil.logMsg(msg, 6);
		}
		// Status -2 marks the fatal case and is paired with ConnectionFailureException.
		crxExcptnObj.setStatus(-2);
		return new ConnectionFailureException(crxExcptnObj);
	}

}
