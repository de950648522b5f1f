/*
 * Static helpers that send connector log and trace entries through CWConnectorUtil, always using
 * the connector message file from JavaConnectorUtil. writeLog, writeTrace and generateMessage each
 * copy the caller's strings into a fixed ten-slot array and leave unused slots null, because the
 * CWConnectorUtil calls they wrap take exactly ten message arguments. logSQLException and
 * logCWException take the fields out of an exception and pass them to writeLog and writeTrace, so
 * each failure shows up in both the log and the trace.
 */
package com.ibm.adapters.Spirent;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

public class Log {

  public static final String copyrights = "Licensed Material - Property of IBM "
      + "IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. "
      + "(C) Copyright IBM Corp. 2002 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Both limits are ten because the wrapped calls take ten message arguments; callers must pass at
   * most ten strings, or the copy loop throws ArrayIndexOutOfBoundsException.
   */
  private static final int  NUM_LOG_ARG  = 10;
  private static final int  NUM_TRC_ARG  = 10;

  public static void writeLog(
    int       messageNumber,
    int       messageType,
    String[] argsArray )
  {
// Prepare array of exact NUM_LOG_ARG elements
    String[] messageArg = new String[NUM_LOG_ARG];
    for (int i = 0; i< NUM_LOG_ARG; i++)
    {
      messageArg[i] = null;
    }
    // A null argsArray leaves all ten slots null, so a call such as writeLog(1002, 7, null)
    // produces a message with no parameters.
    if (argsArray != null)
    {
      for (int i = 0; i<argsArray.length; i++)
      {
        messageArg[i] = argsArray[i];
      }
    }
    CWConnectorUtil.generateAndLogMsg(  
                  messageNumber,
                  messageType,
                  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
 		  messageArg[0],
 		  messageArg[1],
                  messageArg[2],
                  messageArg[3],
                  messageArg[4],
                  messageArg[5],
                  messageArg[6],
                  messageArg[7],	
                  messageArg[8],
                  messageArg[9]);
  }

  public static void writeTrace(
    int       traceNumber,
    int       traceType,
    String[] argsArray )
  {
// Prepare array of exact NUM_TRC_ARG elements
    String[] messageArg = new String[NUM_TRC_ARG];
    for (int i = 0; i< NUM_TRC_ARG; i++)
    {
      messageArg[i] = null;
    }
    if (argsArray != null)
    {
      for (int i = 0; i<argsArray.length; i++)
      {
        messageArg[i] = argsArray[i];
      }
    }

  	CWConnectorUtil.generateAndTraceMsg(
                  traceType, 
	          traceNumber,
	          JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
 		  messageArg[0],
 		  messageArg[1],
                  messageArg[2],
                  messageArg[3],
                  messageArg[4],
                  messageArg[5],
                  messageArg[6],
                  messageArg[7],	
                  messageArg[8],
                  messageArg[9]);
  }

  public static String generateMessage(
    int       messageNumber,
    int       messageType,
    String[] argsArray )
  {
// Prepare array of exact NUM_LOG_ARG elements
    String[] messageArg = new String[NUM_LOG_ARG];
    for (int i = 0; i< NUM_LOG_ARG; i++)
    {
      messageArg[i] = null;
    }

    if (argsArray != null)
    {
      for (int i = 0; i<argsArray.length; i++)
      {
        messageArg[i] = argsArray[i];
      }
    }
    
  	// Returns the formatted text instead of writing it; SpirentBOHandler uses this to put the same
  	// wording it logs into a CWConnectorExceptionObject.
  	return  CWConnectorUtil.generateMsg(
                  messageNumber,
                  messageType,
                  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
 		  messageArg[0],
 		  messageArg[1],
                  messageArg[2],
                  messageArg[3],
                  messageArg[4],
                  messageArg[5],
                  messageArg[6],
                  messageArg[7],	
                  messageArg[8],
                  messageArg[9]);
  }
  
  public static void logSQLException(
    SQLException e )
  {
    // The error code, SQL state, message and full stack trace become the four message parameters,
    // written once to the log and once to the trace.
    String errorCode  = Integer.toString(e.getErrorCode());
    String sqlState   = e.getSQLState();
    String errmsg     = e.getMessage();    
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);        
    String stringTrace = sw.toString();
    Log.writeLog(
      4001,
      6,
      new String[] {errorCode, sqlState, errmsg, stringTrace});
    Log.writeTrace(
      4001,
      1,
      new String[] {errorCode, sqlState, errmsg, stringTrace});
    // Recursion walks the whole chain: for an exception with one chained cause this writes 4001
    // for the first, then 4002 and 4001 for the cause, and stops when getNextException returns
    // null.
    SQLException nextExeption = e.getNextException();
    if (nextExeption != null)
    {
      Log.writeLog(4002, 6, null);
      Log.writeTrace(4002, 1, null);
      logSQLException(nextExeption);
    }    
  }

  public static void logCWException(
    CWException e )
  {
    // A null exception, or one with no exception object, writes nothing; otherwise the number,
    // message, explanation and status go out as four parameters under 3000.
    if (e != null)
    {
      CWConnectorExceptionObject eo = e.getExceptionObject();
      if (eo != null)
      {
        int    eoCode  = eo.getMsgNumber();
        String eoMsg   = eo.getMsg();
        String eoExpl  = eo.getExpl();
        int eoStatus   = eo.getStatus();
        Log.writeLog(
          3000,
          6,
          new String[] {Integer.toString(eoCode), eoMsg, eoExpl, Integer.toString(eoStatus)});
        Log.writeTrace(
          3000,
          1,
          new String[] {Integer.toString(eoCode), eoMsg, eoExpl, Integer.toString(eoStatus)});            
      }      
    }    
  }
}
