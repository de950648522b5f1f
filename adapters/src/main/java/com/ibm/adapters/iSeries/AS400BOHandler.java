/*
 * Carries out business-object verbs against an iSeries system through the AS400 Toolbox classes:
 * CALLRPG and CALLPGM run a program, and GETQUEUE and PUTQUEUE read or write one entry of a plain
 * or keyed data queue. doVerbFor validates the object, takes a pooled connection using the host,
 * user and password of its Connection child, and dispatches on the verb. For a program call,
 * buildProgramParamlist turns each attribute into a ProgramParameter according to its ParamType
 * application text; the program runs, and setProgramOutputDataInBO copies Output and InOut slots
 * back into the attributes. doMultiRecord repeats this once per child record when an attribute has
 * cardinality N. The parameter array, its slot cursor, the connection and the program name live in
 * fields that these steps share, so the list is built, run and read back in one pass over the same
 * attribute order.
 */
package com.ibm.adapters.iSeries;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.DefaultSettingFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidAttributePropertyException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.iSeries.exceptions.iSeriesDataQPropertiesException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Float4;
import com.ibm.as400.access.AS400Float8;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400PackedDecimal;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400UnsignedBin2;
import com.ibm.as400.access.AS400UnsignedBin4;
import com.ibm.as400.access.AS400ZonedDecimal;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.as400.access.Trace;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.math.BigDecimal;

public class AS400BOHandler extends CWConnectorBOHandler {

    public static final String COPYRIGHT = 
     	"\n\nLicensed Materials - Property of Acme Holdings" +
		"\n5724-H19" +
     			"\n(C) Copyright Acme Holdings 2003. All Rights Reserved." +
     			"\nUS Government Users Restricted Rights - Use, duplication or disclosure" +
     			"\nrestricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
    /**
     * Connection fetched by doVerbFor and used by every program call and queue operation of that
     * verb; it is handed back through connPoolObj.
     */
    private AS400 connObj = null;
    /**
     * Pool handle created anew in each doVerbFor call. doMultiRecord also calls releaseConnection
     * on it, so doVerbFor must set it before doMultiRecord runs.
     */
    private AS400ConnPool connPoolObj = null;
    /**
     * Parameter array filled by buildProgramParamlist, passed to ProgramCall, and read back by
     * populateOutputdata after the run. An attribute's slot is its position among the attributes
     * not skipped by name.
     */
    private ProgramParameter[] paramlist = null;
    /**
     * Slot cursor. It is reset to zero at the start of both buildProgramParamlist and
     * setProgramOutputDataInBO, and each advances it once per attribute it does not skip, so the
     * reader finds each attribute's bytes in the slot the builder wrote.
     */
    private int paramlistCount = 0;
    /**
     * Program path copied from the verb's application text. doMultiRecord reads it, so doVerbFor
     * assigns it before calling doMultiRecord.
     */
    private String programName = null;
    private String verbName = null;
    private String verbAppText = null;
    private boolean MultiFlag = false;
    /**
     * Raw NumRecords text of the cardinality-N attribute. doMultiRecord parses it into the number
     * of program calls to make.
     */
    private String numrec = null;
    private int multiOrdinal = 0;
    
  
    /**
     * Constructor Method which sets paramList to null, Connection Object to null
     * and paramlistCount to zero
     *
     */
	public AS400BOHandler(){
		paramlist = null;
		connObj = null;
		paramlistCount = 0;
	}

    /**
     * Processes the business object according to its verb: CALLRPG/CALLPGM call
     * an iSeries program, GETQUEUE/PUTQUEUE read from or write to a data queue.
     */
    public int doVerbFor(CWConnectorBusObj boTrigger) throws com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException,
    			com.valredor.cwconnectorapi.exceptions.ConnectionFailureException {
    
        CWConnectorUtil.traceWrite(4, "Entering doVerbFor.");
        int status = 0;
        // A single exception object serves all failures of this call; each throw here sets status
        // -1 on it first.
        CWConnectorExceptionObject exception = new CWConnectorExceptionObject();

		// Checked before any connection is fetched, so this failure has nothing to release.
		if (boTrigger == null) {
			CWConnectorUtil.generateAndLogMsg(93701, 
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			exception.setStatus(-1);
			throw new com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException(
					exception);
		}

		String boName = boTrigger.getName();
		CWConnectorUtil.traceWrite(2, ("Business Object '" + boName + "' Received"));
		// The verb is stored in a field. A null or empty verb fails with message 93702 before
		// attributes are validated.
		verbName = boTrigger.getVerb();
		if ((verbName == null) || verbName.equals("")) {
			CWConnectorUtil.generateAndLogMsg(
					93702, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			exception.setStatus(-1);
			throw new com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException(
					exception);
		}
		
		CWConnectorUtil.traceWrite(5, verbName);

		try {
			// Default-setting and spec-lookup failures become VerbProcessingFailedException. No
			// connection exists yet at this point.
			CWConnectorUtil.initAndValidateAttributes(boTrigger);
		} catch (DefaultSettingFailedException e) {
			CWConnectorUtil.generateAndLogMsg(
					93703,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			exception.setStatus(-1);
			throw new VerbProcessingFailedException(exception);
		} catch (SpecNameNotFoundException e) {
			CWConnectorUtil.generateAndLogMsg(
					93704,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			exception.setStatus(-1);
			throw new VerbProcessingFailedException(exception);
		}
        
		CWConnectorBusObj authenBO = null;
		try {
			// Credentials come from the child object held in the attribute named Connection. A
			// missing child fails the verb. A wrongly typed or missing attribute becomes
			// ConnectionFailureException with message 93706.
			authenBO = boTrigger.getBusObjValue("Connection");
			if (authenBO == null) {
				CWConnectorUtil.generateAndLogMsg(
						93707,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			}
			String systemName = authenBO.getStringValue("HostName");
			String userId = authenBO.getStringValue("UserName");
			String password = authenBO.getStringValue("Password");

			// Every return below, and every VerbProcessingFailedException, releases the connection
			// through this pool object.
			connPoolObj = new AS400ConnPool();
			connObj = connPoolObj.fetchConnection(systemName, userId, password);
			// A null connection from the pool fails with ConnectionFailureException. Nothing was
			// handed out, so releaseConnection is not called.
			if (connObj == null) {
				CWConnectorUtil.generateAndLogMsg(
						93404,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				exception.setStatus(-1);
				throw new ConnectionFailureException(exception);
			}
		} catch (WrongAttributeException e) {
			CWConnectorUtil.generateAndLogMsg(
					93706, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getMessage());
			exception.setStatus(-1);
			throw new ConnectionFailureException(exception);
		} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
			CWConnectorUtil.generateAndLogMsg(
					93706, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getMessage());
			exception.setStatus(-1);
			throw new ConnectionFailureException(exception);
		}
        // Verbs are compared ignoring case, so callpgm and CALLPGM take the same path. Any other
        // verb is rejected with message 93715 after the connection is handed back.
        if ( !verbName.equalsIgnoreCase("CALLRPG") &&
        	 !verbName.equalsIgnoreCase("CALLPGM") &&
        	 !verbName.equalsIgnoreCase("GETQUEUE") &&
        	 !verbName.equalsIgnoreCase("PUTQUEUE"))
        {
			CWConnectorUtil.generateAndLogMsg(93715, 
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, verbName);
			connPoolObj.releaseConnection();
			exception.setStatus(-1);
			throw new VerbProcessingFailedException(exception);
        }
        
  		// CALLRPG and CALLPGM take one shared path; nothing below treats them differently.
  		if ( verbName.equalsIgnoreCase("CALLRPG") ||
  			 verbName.equalsIgnoreCase("CALLPGM") )
   		{
 	            
	        CWConnectorUtil.traceWrite(5, "Inside if CALLRPG/CALLPGM for Verb:" + verbName);

        	// The application text for the verb names the program. A missing or empty text fails
        	// the verb with message 93708.
        	verbAppText = boTrigger.getVerbAppText(verbName);
			if (verbAppText == null || verbAppText.equals("")) {
				CWConnectorUtil.generateAndLogMsg(
						93708,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, verbAppText);
				connPoolObj.releaseConnection();
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			}
    		programName = verbAppText;
    		// Cleared on each program call so that a flag left set by an earlier multi-record call
    		// does not resize this call's parameter list.
    		MultiFlag = false;
    		try {
    			// Only the first attribute with cardinality N is handled. The method returns as
    			// soon as doMultiRecord finishes for it, so the parent's other attributes are not
    			// sent to the program on this path.
    			for (int i = 0; i < boTrigger.getAttrCount(); i++) {
    				if ((boTrigger.getCardinality(i)).equalsIgnoreCase("N"))
    				{
					    // MultiFlag and multiOrdinal stay set on this handler after the call
					    // returns, until the next program call verb clears MultiFlag. MultiFlag
					    // makes buildProgramParamlist size the list one slot larger for the child
					    // records.
					    MultiFlag = true;
					    multiOrdinal = i;
					    try {
							// NumRecords is read from the attribute's application text, split on
							// semicolons. A format error here returns -1 instead of throwing.
							numrec = boTrigger.getAppText(multiOrdinal,"NumRecords",
								";");
						} catch (WrongASIFormatException e) {
							CWConnectorUtil.generateAndLogMsg(
									93501,
									6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getName());
							connPoolObj.releaseConnection();
							return (-1);
						}
						if (doMultiRecord(boTrigger,multiOrdinal)==-1) {
							connPoolObj.releaseConnection();
							exception.setStatus(-1);
							throw new VerbProcessingFailedException(exception);

						}
						
						// Success on the multi-record path returns 1 after the parent, with its
						// children updated by doMultiRecord, is dumped to the trace.
						CWConnectorUtil.traceWrite(5, boTrigger.dump());
						connPoolObj.releaseConnection();
						return(1);
    				}
    			}
    		} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e1) {
    			CWConnectorUtil.generateAndLogMsg(93706, 6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e1.getMessage());
    			connPoolObj.releaseConnection();
    			exception.setStatus(-1);
    			throw new VerbProcessingFailedException(exception);    
    		} 

    		// With exactly two attributes the program is called with no parameters.
    		// buildProgramParamlist would size its array as the attribute count minus two, which
    		// is zero here, matching the two attribute names it skips.
    		if (boTrigger.getAttrCount() == 2)
    		{
    			ProgramCall countCall = new ProgramCall(connObj);
    			try {
					countCall.setProgram(programName);
					CWConnectorUtil.traceWrite(4, "Befor Calling PGM:"+ programName);
					// run returns false when the program ends with error messages. Their texts are
					// joined without separators into the single log line of message 93716.
					if(!countCall.run())
					{
						AS400Message msgList [] = countCall.getMessageList();
						StringBuffer erstr = new StringBuffer();
						for (int i = 0; i < msgList.length; i++){
							erstr.append(msgList[i].getText());	
						}
						CWConnectorUtil.generateAndLogMsg(93716,
													6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,erstr.toString());
						connPoolObj.releaseConnection();
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					}

					CWConnectorUtil.traceWrite(5, boTrigger.dump());
					connPoolObj.releaseConnection();
					CWConnectorUtil.traceWrite(4, 
							"VALCHANGE:Successful Completion of called program:"+ programName);
					return(1);
					            				
    			} catch (PropertyVetoException e) {
					CWConnectorUtil.generateAndLogMsg(
						93709,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,programName,e.getMessage());
					connPoolObj.releaseConnection();
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				} catch (ObjectDoesNotExistException e) {
					CWConnectorUtil.generateAndLogMsg(
							93710,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,countCall.toString(),e.getMessage());
					connPoolObj.releaseConnection();
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				} catch (InterruptedException e) {
					connPoolObj.releaseConnection();
					CWConnectorUtil.generateAndLogMsg(
							93711,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				} catch (IOException e) {
					connPoolObj.releaseConnection();
					CWConnectorUtil.generateAndLogMsg(
							93712,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				} catch (ErrorCompletingRequestException ee) {
					connPoolObj.releaseConnection();
					CWConnectorUtil.generateAndLogMsg(
							93713,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				} catch (AS400SecurityException ee) {
					connPoolObj.releaseConnection();
					CWConnectorUtil.generateAndLogMsg(
							93714,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				}
    		}//end of call pgm code
            
    		        	

        	// The list holds one ProgramParameter per attribute other than Connection and
        	// ObjectEventId, in attribute order. Any conversion failure fails the whole verb
        	// before the program is called.
        	int buildparamlist = -1;
            //Construct the Program Parameter List
        	//by reading each attribute present in the tree
            buildparamlist = buildProgramParamlist(boTrigger);
            if(buildparamlist==-1)
            {
				connPoolObj.releaseConnection();
				exception.setStatus(-1);
				CWConnectorUtil.traceWrite(4, 
						"buildProgramParamlist:FAILED");
            	throw new VerbProcessingFailedException(exception);
            }
        	ProgramCall pgm = new ProgramCall(connObj);
			try {
				// Parameters are sent in slot order, which is the business object's attribute
				// order with the skipped attributes left out.
				pgm.setProgram(programName, paramlist);
				CWConnectorUtil.traceWrite(4, 
						"Before Calling the PGM"+ programName);
				if(!pgm.run())
				{
					CWConnectorUtil.traceWrite(4, 
							"FAILED while Calling the PGM"+ programName);
					AS400Message msgList [] = pgm.getMessageList();
					StringBuffer erstr = new StringBuffer();
					for (int i = 0; i < msgList.length; i++){
						erstr.append(msgList[i].getText());	
					}
					CWConnectorUtil.generateAndLogMsg(93716,
												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,erstr.toString());
					connPoolObj.releaseConnection();
					exception.setStatus(-1);
					throw new VerbProcessingFailedException(exception);
				}
				else 	// PGM run succeeded
				{
					CWConnectorUtil.traceWrite(4, 
							"SUCCEEDED while Calling the PGM"+ programName);
					// Output data is read back only after a successful run.
					// setProgramOutputDataInBO walks the attributes again and fills Output and
					// InOut attributes from the same slots.
					int setParamlist = setProgramOutputDataInBO(boTrigger);
					
					if (setParamlist==-1)
					{
						connPoolObj.releaseConnection();
						exception.setStatus(-1);
						CWConnectorUtil.traceWrite(4, 
								"FAILED while getting Output Data for the PGM" + programName);
						throw new VerbProcessingFailedException(exception);
					}
					
				}
				CWConnectorUtil.traceWrite(5, boTrigger.dump());
				connPoolObj.releaseConnection();
				return(1);
			} catch (PropertyVetoException e) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
					93709,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (ObjectDoesNotExistException e) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93710,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (InterruptedException e) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93711,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (IOException e) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93712,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (ErrorCompletingRequestException ee) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93713,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (AS400SecurityException ee) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93714,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			}
            
   		}//end of callrpg and callpgm code....
   		
  		// iSeriesDataQProperties inspects the named queue. The keyed test comes first, so a queue
  		// reporting both flags is read as keyed.
  		if ( verbName.equalsIgnoreCase("GETQUEUE"))
 		{
     		String QUEUENAME = new String("");
           	CWConnectorUtil.traceWrite(5, "Inside after checking GETQUEUE for Verb:" + verbName);
        	try
        	{
        		// The queue name is the business object's own application text, not the verb's
        		// text.
        		QUEUENAME = boTrigger.getAppText();
        		iSeriesDataQProperties isDQProperties = new iSeriesDataQProperties(connObj,QUEUENAME);
	        	if(isDQProperties.isKeyedDataQ == true)
	        	{
	        
	        		// The keyed read returns 1 when an entry was mapped or when none was found,
	        		// and -1 on a conversion or Toolbox failure.
	        		status = getKeyedQContents(boTrigger,connObj,QUEUENAME);
	        		connPoolObj.releaseConnection();
	        		CWConnectorUtil.traceWrite(4, "Exiting doVerbFor with Status" +status);
	        		return status;
	        	}
	        	if(isDQProperties.isDataQ == true) 	
	        	{
		          	status = getQContents(boTrigger,connObj,QUEUENAME);
		          	CWConnectorUtil.traceWrite(5, boTrigger.dump());
		          	connPoolObj.releaseConnection();
		          	CWConnectorUtil.traceWrite(4, "Exiting doVerbFor.");
		        	return status;
	        	}			
        	 }
           	catch ( iSeriesDataQPropertiesException e)
           	{
				CWConnectorUtil.generateAndLogMsg(
		        			93722,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,QUEUENAME,e.getMessage());
				connPoolObj.releaseConnection();
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
           	}		
		}
		else if ( verbName.equalsIgnoreCase("PUTQUEUE"))
		{
			// Stays -1 unless one of the put paths below assigns a result.
			status = -1;
        	String QUEUENAME = new String("");
           	CWConnectorUtil.traceWrite(5, "Inside after checking PUTQUEUE for Verb:" + verbName);
        	try
        	{
        		QUEUENAME = boTrigger.getAppText();
        		iSeriesDataQProperties isDQProperties = new iSeriesDataQProperties(connObj,QUEUENAME);
	        	if(isDQProperties.isKeyedDataQ == true)
	        	{  
	        		// Puts return 0 when the entry was written and -1 otherwise; that value
	        		// becomes the verb's return value.
	        		status = putKeyedQContents(boTrigger,connObj,QUEUENAME);
			      	connPoolObj.releaseConnection();
	          		return status;
	        	}
	        	if(isDQProperties.isDataQ == true) 	
	        	{
		          	status = putQContents(boTrigger,connObj,QUEUENAME);
		          	CWConnectorUtil.traceWrite(5, boTrigger.dump());
		          	connPoolObj.releaseConnection();
		          	CWConnectorUtil.traceWrite(4, "Exiting doVerbFor.");
		        	return status;
	        	}			
        	 }
           	catch ( iSeriesDataQPropertiesException e)
           	{
				CWConnectorUtil.generateAndLogMsg(
		        			93722,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,QUEUENAME,e.getMessage());
				connPoolObj.releaseConnection();
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
           	}		
        	
		}
	
		// Reached when a queue verb finds the queue is neither keyed nor a plain data queue. The
		// verb then returns 0 and logs message 93717 at level 2, where the failures above use
		// level 6.
		connPoolObj.releaseConnection();
        CWConnectorUtil.traceWrite(5, boTrigger.dump());
        CWConnectorUtil.generateAndLogMsg(93717,
		2,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);	
		CWConnectorUtil.traceWrite(4, "Exiting doVerbFor.");
       return 0;
    }
    
    

    /**
     * This method builds the list of parameters needed for the program call,
     * based on the parameter type given in the application text of each attribute.
     * When the type is "Output", buildOutputParameter() is called.
     * When the type is "Input" or "InOut", buildInputParameter() is called.
     * The method also maintains the index count of the parameter list built so far
     * by incrementing it.
     */
	public int buildProgramParamlist(CWConnectorBusObj boTrigger) {
		CWConnectorUtil.traceWrite(4, "Entering buildProgramParamlist.");
		// A null object is rejected before any field is touched, so the previous list and cursor
		// stay as they were.
		if (boTrigger == null)
			return (-1);
		int ret = -1;
		int sz = 0;
		// The cursor restarts at slot 0; the builders write into paramlist[paramlistCount], and it
		// is advanced after each one succeeds.
		paramlistCount = 0;
		if (boTrigger != null)
			sz = boTrigger.getAttrCount();
		if (sz > 0) 
		{
			// With MultiFlag set the array has one slot fewer than the attribute count, otherwise
			// two fewer. For example, five attributes give four slots under MultiFlag and three
			// otherwise. With zero attributes no new array is made and the loop does not run.
			if (MultiFlag == true)
			{
        	 	CWConnectorUtil.traceWrite(5, "paramCount is:<" + sz + ">");
				paramlist = new ProgramParameter[sz - 1];
			}
			else
			{
				paramlist = new ProgramParameter[sz - 2];
			}
		}
		// Attributes are visited in order. Each one not skipped takes the next slot, so slot
		// numbers follow attribute order.
		for (int i=0; i<sz; i++)
		{
			try {
				// Attributes named Connection or ObjectEventId, compared ignoring case, are left
				// out of the list. An attribute with a null name is not skipped.
				if (boTrigger.getAttrName(i) != null && boTrigger.getAttrName(i).equalsIgnoreCase("Connection") || 
					boTrigger.getAttrName(i) != null && boTrigger.getAttrName(i).equalsIgnoreCase("ObjectEventId") )
				{
					//ignore.....
				}
				else
					{	
						// ParamType is read from the attribute's application text. If it is
						// missing, message 93515 names the attribute and the list build fails.
						String paramType =  boTrigger.getAppText(i,"ParamType",";");
						if (paramType == null)
						{
							CWConnectorUtil.generateAndLogMsg(93515,
																6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(i));
							return (-1);
						}
						else if (paramType.equalsIgnoreCase("Output"))
						{
							// Output parameters carry a zero or blank value of the right byte
							// length; the program writes its result over it.
							ret = buildOutputParameter(boTrigger, i);
							if (ret == -1)
								return (-1);
							else
							{
								paramlistCount++;

								}
						}
						else if (paramType.equalsIgnoreCase("Input") ||
								paramType.equalsIgnoreCase("InOut"))
						{
							// Input and InOut both send the attribute's current value. InOut slots
							// are also read back after the call by setProgramOutputDataInBO.
							ret = buildInputParameter(boTrigger, i);
							if (ret == -1)
							{
								return (-1);
							}
							else
							{
								paramlistCount++;
							}
								
						}
						else
						{
							// Any other ParamType value is rejected with message 93516, which
							// names the value and the attribute.
							CWConnectorUtil.generateAndLogMsg(93516,
																6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,paramType,boTrigger.getAttrName(i));
							return (-1);
						}
						if (ret == -1)
						{
							CWConnectorUtil.generateAndLogMsg(93517,
												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"FAIL","buildProgramParamlist");
							return ret;
						}
						
					}
			} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
				// A missing attribute or badly formed application text is reported as message
				// 93501 with the object's name.
				CWConnectorUtil.generateAndLogMsg(
						93501,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getName());
				return (-1);
			} catch (WrongASIFormatException e) {
				CWConnectorUtil.generateAndLogMsg(
						93501,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getName());
				return (-1);
			}

			
			
		}// endof for
			CWConnectorUtil.traceWrite(4, "SUCCEED in buildProgramParamlist");
			CWConnectorUtil.traceWrite(4, "Exit buildProgramParamlist.");
			// On success paramlistCount equals the number of slots that were filled.
			return 0;
	}
		
	

    /**
     * buildInputParameter() method builds an Input Parameter of the program being
     * invoked. The attribute type returned by getTypeNum() selects the conversion:
     * 2 - integer (signed/unsigned, 2 or 4 bytes)
     * 3 - float
     * 4 - double
     * 5, 6 - packed decimal, zoned decimal or text
     * The value is read with getintValue(), getfloatValue(), getdoubleValue()
     * or getStringValue(), depending upon the type.
   */
	private int buildInputParameter(CWConnectorBusObj boTrigger, int ordinal) {		
		CWConnectorUtil.traceWrite(4, "Entering buildInputParameter.");
		String attrName = null;
		try {
			// The attribute's type number selects the conversion. Only 2, 3, 4, 5 and 6 are
			// handled; anything else logs message 93508 and returns -1.
			int typNum = boTrigger.getTypeNum(ordinal);
		    attrName = boTrigger.getAttrName(ordinal);
			switch(typNum)
			{
				
				case 2:
					{ 
						int intValue=0;
						CWConnectorUtil.generateAndTraceMsg(4,93502,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// Signed counts only when the text equals true, ignoring case. A missing
						// or other value gives an unsigned conversion.
						String signedText = boTrigger.getAppText(ordinal,"Signed",";");
						String datalength = boTrigger.getAppText(ordinal,"DataLength",";");
						// DataLength is optional. Only the value 2 selects a 2-byte integer; any
						// other number, such as 8, falls to the 4-byte branch.
						if (datalength == null)
							datalength = AS400Constants.DATALEN_DEFAULT;  // by default Integer is 4 bytes long
						int datalengthlongvalue = 0;
						try {
							// A non-numeric DataLength logs message 93502 and fails this
							// parameter.
							datalengthlongvalue = new Integer (datalength).intValue();
						} catch(NumberFormatException nfe) {
								CWConnectorUtil.generateAndLogMsg(93502, 
	 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
	 					return(-1);							
						}
						if (signedText != null && signedText.equalsIgnoreCase("true"))
						{
							// The signed 2-byte value is read as a string and parsed into a Short.
							// A value out of range, such as 40000, makes the parse throw
							// NumberFormatException, which this method does not catch, so it
							// reaches the caller.
							if (datalengthlongvalue == 2) {
								AS400Bin2 binBytes2 = new AS400Bin2();
								String sVal= (boTrigger.getStringValue(ordinal));
								Short Sval = new Short(sVal);
								paramlist[paramlistCount] = new ProgramParameter(binBytes2.toBytes(Sval), binBytes2.getByteLength());
								}
							else {
								// The signed 4-byte value is read as an int and converted by
								// AS400Bin4 into 4 bytes.
								intValue = (boTrigger.getintValue(ordinal));
								Integer Ival = new Integer(intValue);
								AS400Bin4 binBytes4 = new AS400Bin4();
								paramlist[paramlistCount] = new ProgramParameter(binBytes4.toBytes(Ival), binBytes4.getByteLength());
								}
						}
						else
						{
							if (datalengthlongvalue == 2) {
								// The unsigned 2-byte value is read as an int, since its range of
								// 0 to 65535 fits one, and converted by AS400UnsignedBin2.
								intValue = (boTrigger.getintValue(ordinal));
								Integer IValue = new Integer(intValue);
								AS400UnsignedBin2 binBytesUS2 = new AS400UnsignedBin2();
								paramlist[paramlistCount] = new ProgramParameter(binBytesUS2.toBytes(IValue), binBytesUS2.getByteLength());
							}
							else 
								{
								  // The unsigned 4-byte value is read as a string and parsed into
								  // a Long, since values up to 4294967295 exceed a Java int. A
								  // non-numeric string throws NumberFormatException out of this
								  // method.
								  String LVal = (boTrigger.getStringValue(ordinal));
								  Long LongVal = new Long (LVal);
								  AS400UnsignedBin4 binBytesUS4 = new AS400UnsignedBin4();
								  paramlist[paramlistCount] = new ProgramParameter(binBytesUS4.toBytes(LongVal), binBytesUS4.getByteLength());	
								}
						 }
						break;
					}
	
				case 3:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93504,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						float floatValue=0.0f;
						// Type 3 is sent as a 4-byte float through AS400Float4.
						floatValue = (boTrigger.getfloatValue(ordinal));
						Float fVal = new Float(floatValue);
						AS400Float4 floatBytes = new AS400Float4();
						paramlist[paramlistCount] = new ProgramParameter(floatBytes.toBytes(fVal), floatBytes.getByteLength());
						break;

					}
				
				case 4:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93505,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// Type 4 is sent as an 8-byte double through AS400Float8.
						double doubleValue = (boTrigger.getdoubleValue(ordinal));
						Double dVal = new Double(doubleValue);
						AS400Float8 doubleBytes = new AS400Float8();
						paramlist[paramlistCount] = new ProgramParameter(doubleBytes.toBytes(dVal), doubleBytes.getByteLength());
						break;
						
					}					

				case 5:
				case 6:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93506,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// For String, use MaxLength as String Length
						int maxStringLength = boTrigger.getMaxLength(ordinal);
						String StrValue = boTrigger.getStringValue(ordinal);
						// DecimalPositions is optional; when it is absent the number of decimal
						// places stays 0. A non-numeric value logs message 93507.
						String DecimalLength = boTrigger.getAppText(ordinal,"DecimalPositions",";");
						int DalengthInt = 0;
						if (DecimalLength != null) {
							try {
								DalengthInt = new Integer (DecimalLength).intValue();
							} catch(NumberFormatException e) {
									CWConnectorUtil.generateAndLogMsg(93507, 
		 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
		 					return(-1);							
							}
						}							
						String packedDec = boTrigger.getAppText(ordinal,"PackedDec",";");
						// PackedDec set to true selects packed decimal. MaxLength is the digit
						// count, so MaxLength 7 with DecimalPositions 2 describes a value such as
						// 12345.67.
						if ((packedDec != null) && (packedDec.equalsIgnoreCase("true")))
							{
								AS400PackedDecimal decimalBytes = 
									new AS400PackedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
								if (StrValue==null)
								{
									// An attribute without a value is sent as zero instead of
									// failing the BigDecimal conversion.
									StrValue = "0.0";
								}
								String OldValue = StrValue;
								// iSeriesMapping.truncateAfterNDecimalPoint is applied with the
								// decimal positions. The new string is traced only when the call
								// changed it.
								StrValue= iSeriesMapping.truncateAfterNDecimalPoint(StrValue, DalengthInt);
								if (!StrValue.equals(OldValue))
								{
							          CWConnectorUtil.traceWrite(5, "Truncated String Value:<" +StrValue+
							        		  "> for DecimalPositions=" + DalengthInt);
								}
				        		  CWConnectorUtil.traceWrite(5, "Information about PackedDecimal attribute:<"+ StrValue +">");
				        		  CWConnectorUtil.traceWrite(5, "Byte length:" + decimalBytes.getByteLength() + "Number of Digits" + decimalBytes.getNumberOfDigits() + 
				        				  			"Number of Decimal Digits" + decimalBytes.getNumberOfDecimalPositions());
				        		  // This conversion feeds only the hex trace; the parameter below
				        		  // converts the value again.
				        		  byte[] byteArray = decimalBytes.toBytes(new BigDecimal(StrValue));
				        		  CWConnectorUtil.traceWrite(5, "ByteArrayLength:" + byteArray.length + ",<" + convertBytesArrayToHexString(byteArray) +">");
								  // Packed decimal holds two digits per byte plus a sign
								  // half-byte, so its length is MaxLength/2+1 in integer division:
								  // 7 digits take 4 bytes and 8 digits take 5.
								  paramlist[paramlistCount] = new ProgramParameter(decimalBytes.toBytes(new BigDecimal(StrValue)),maxStringLength/2+1);}							
						else if ((packedDec = boTrigger.getAppText(ordinal,"ZonedDec",";")) != null 
									&& (packedDec.equalsIgnoreCase("true")))
							{
								// ZonedDec set to true selects zoned decimal, which uses one byte
								// per digit, so the parameter is MaxLength bytes long.
								AS400ZonedDecimal decimalBytes = 
									new AS400ZonedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
								if (StrValue==null)
								{
									StrValue="0.0";
								}
								String OldValue = StrValue;
								StrValue= iSeriesMapping.truncateAfterNDecimalPoint(StrValue, DalengthInt);
								if (!StrValue.equals(OldValue))
								{
							          CWConnectorUtil.traceWrite(5, "Truncated String Value:<" +StrValue+
							        		  "> for DecimalPositions=" + DalengthInt);
								}
							    paramlist[paramlistCount] = new ProgramParameter(decimalBytes.toBytes(new BigDecimal(StrValue)), maxStringLength);}
						else
							{
								// Text path: a null value becomes an empty string. A longer value
								// is cut to MaxLength; for example, MaxLength 5 and ABCDEFG sends
								// ABCDE. AS400Text pads shorter values to the fixed length.
								if (StrValue == null)
									StrValue = "";
								if (StrValue.length() > maxStringLength)
									StrValue = StrValue.substring(0,maxStringLength);
								AS400Text textValue = new AS400Text(maxStringLength);
								paramlist[paramlistCount] = new ProgramParameter(textValue.toBytes(StrValue),maxStringLength);}
						break;
						
					}					

				// Types outside 2 to 6 have no conversion here.
				default:
					CWConnectorUtil.generateAndLogMsg(93508,
											6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getAttrName(ordinal));
					return -1;


			}//end of switch
			return 0;
			
		} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
			// Each connector exception is mapped to its own message number and returns -1, which
			// makes buildProgramParamlist fail as well.
			CWConnectorUtil.generateAndLogMsg(
					93509,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return -1;
		} catch (WrongAttributeException e) {
			CWConnectorUtil.generateAndLogMsg(
					93510,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (WrongASIFormatException e) {
			CWConnectorUtil.generateAndLogMsg(
					93511,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (AttributeNullValueException e) {
			CWConnectorUtil.generateAndLogMsg(
					93512,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (AttributeValueException e) {
			CWConnectorUtil.generateAndLogMsg(
					93513,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (InvalidAttributePropertyException e) {
			CWConnectorUtil.generateAndLogMsg(
					93514,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} 
	}

    

    /**
     * buildOutputParameter() method builds an Output Parameter of the program being
     * invoked. The parameter is filled with a zero or empty value of the
     * attribute's type, and the program replaces it with the returned data.
     *
     * Text uses getMaxLength() as its length; packed and zoned decimals use
     * getMaxLength() as the number of digits and "DecimalPositions" from the
     * application text as the number of decimal positions.
	 */
	private int buildOutputParameter(CWConnectorBusObj boTrigger, int ordinal) 
	{		
		CWConnectorUtil.traceWrite(4, "Entering buildOutputParameter.");
		String attrName = null;
		try {
			// The type numbers match those of buildInputParameter, so input and output slots of
			// one type have the same byte layout.
			int typNum = boTrigger.getTypeNum(ordinal);
			attrName = boTrigger.getAttrName(ordinal);
			switch(typNum)
			{
				
				case 2:
					{ 
						int intValue=0;
						CWConnectorUtil.generateAndTraceMsg(4,93502,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// Signedness and DataLength are read the same way as for input, so the
						// slot has the byte size the program returns for this attribute.
						String signedText = boTrigger.getAppText(ordinal,"Signed",";");
						String datalength = boTrigger.getAppText(ordinal,"DataLength",";");
						if (datalength == null)
							datalength = AS400Constants.DATALEN_DEFAULT;  // by default Integer is 4 bytes long
						int datalengthlongvalue = 0;
						try {
							datalengthlongvalue = new Integer (datalength).intValue();
						} catch(NumberFormatException nfe) {
								CWConnectorUtil.generateAndLogMsg(93503, 
	 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
	 					return(-1);							
						}
						if (signedText != null && signedText.equalsIgnoreCase("true"))
						{
							if (datalengthlongvalue == 2) {
								// Output slots hold zero placeholders of 2 or 4 bytes, taken from
								// each converter's byte length.
								intValue = 0;
								Short Sval = new Short("0");
								AS400Bin2 binBytes2 = new AS400Bin2();
								paramlist[paramlistCount] = new ProgramParameter(binBytes2.toBytes(Sval), binBytes2.getByteLength());
								}
							else {
								intValue = 0;
								Integer Ival = new Integer(intValue);
								AS400Bin4 binBytes4 = new AS400Bin4();
								paramlist[paramlistCount] = new ProgramParameter(binBytes4.toBytes(Ival), binBytes4.getByteLength());
								}
						}
						else
						{
							if (datalengthlongvalue == 2) {
								AS400UnsignedBin2 binBytesUS2 = new AS400UnsignedBin2();
								paramlist[paramlistCount] = new ProgramParameter(binBytesUS2.toBytes(0), binBytesUS2.getByteLength());
							}
							else 
								{
								  AS400UnsignedBin4 binBytesUS4 = new AS400UnsignedBin4();
								  paramlist[paramlistCount] = new ProgramParameter(binBytesUS4.toBytes(0l), binBytesUS4.getByteLength());	
								}
						 }

						break;
					}
	
				case 3:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93504,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// Float and double outputs reserve 4 and 8 zero bytes.
						Float fVal = new Float("0.0");
						AS400Float4 floatBytes = new AS400Float4();
						paramlist[paramlistCount] = new ProgramParameter(floatBytes.toBytes(fVal), floatBytes.getByteLength());
						break;
					}
				
				case 4:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93505,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						AS400Float8 doubleBytes = new AS400Float8();
						paramlist[paramlistCount] = new ProgramParameter(doubleBytes.toBytes(0d), doubleBytes.getByteLength());
						break;
					}					

				case 5:
				case 6:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93506,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// MaxLength is the digit count for decimals and the byte length for text.
						int maxStringLength = boTrigger.getMaxLength(ordinal);
						String DecimalLength = boTrigger.getAppText(ordinal,"DecimalPositions",";");
						// A missing DecimalPositions is treated as 0 here before parsing; a
						// non-numeric value logs message 93507.
						if (DecimalLength == null)
							DecimalLength = "0";
						int DalengthInt = 0;
						try {
							DalengthInt = new Integer (DecimalLength).intValue();
						} catch(NumberFormatException e) {
								CWConnectorUtil.generateAndLogMsg(93507, 
		 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
		 					return(-1);							
						}
						String packedDec = boTrigger.getAppText(ordinal,"PackedDec",";");
						if ((packedDec != null) && (packedDec.equalsIgnoreCase("true")))
							{
								AS400PackedDecimal decimalBytes = 
									new AS400PackedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
								// The length comes from the converter's getByteLength. For 7
								// digits that is 4 bytes, the same figure the input path computes
								// as 7/2+1.
								paramlist[paramlistCount] = new ProgramParameter(decimalBytes.toBytes(new BigDecimal(0.0)), decimalBytes.getByteLength());}
						else if ((packedDec = boTrigger.getAppText(ordinal,"ZonedDec",";")) != null 
									&& (packedDec.equalsIgnoreCase("true")))
							{
								AS400ZonedDecimal decimalBytes = 
									new AS400ZonedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
								// Zoned output reserves one byte per digit, as its converter
								// reports.
								paramlist[paramlistCount] = new ProgramParameter(decimalBytes.toBytes(new BigDecimal(0.0)), decimalBytes.getByteLength());}
						else {
							AS400Text textValue = new AS400Text(maxStringLength);
							// Text output reserves MaxLength bytes, converted from an empty
							// string.
							paramlist[paramlistCount] = new ProgramParameter(textValue.toBytes(""),maxStringLength);}
						break;
					}					
				default:
					CWConnectorUtil.generateAndLogMsg(93508,
											6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getAttrName(ordinal));
					return -1;
				
 
				
			}//end of switch
			return 0;
			
		} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
			// Only these three connector exceptions can arise on the output path. Each returns -1,
			// which fails the whole list build.
			CWConnectorUtil.generateAndLogMsg(
					93509,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (WrongASIFormatException e) {
			CWConnectorUtil.generateAndLogMsg(
					93511,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (InvalidAttributePropertyException e) {
			CWConnectorUtil.generateAndLogMsg(
					93514,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} 
	}


    /**
     * setProgramOutputDataInBO() method sets the Output data of the program being
     * invoked. It has logic to handle Input/Output too. 
     *
     * The method uses populateOutputdata method to set the data to business Object
     *
     */
	public int setProgramOutputDataInBO(CWConnectorBusObj boTrigger) {
		CWConnectorUtil.traceWrite(4, "Entering setProgramOutputDataInBO.");

		int ret = 0;
		// The walk must mirror buildProgramParamlist: same attribute order, same two skipped
		// names, one slot for each other attribute. Any difference would make an attribute read
		// another parameter's bytes.
		int sz = boTrigger.getAttrCount();
		paramlistCount = 0;
		for (int i=0; i<sz; i++)
		{
			try {
				// Same skip rule as the builder, so skipped attributes take no slot.
				if (boTrigger.getAttrName(i).equalsIgnoreCase("Connection") || 
						boTrigger.getAttrName(i).equalsIgnoreCase("ObjectEventId") )
				{
					//ignore.....
				}
				else
					{	
						// ParamType is read again to decide which slots carry data back. If it is
						// missing, message 93515 is logged and the read-back fails.
						String paramType =  boTrigger.getAppText(i,"ParamType",";");
						if (paramType == null)
						{
							CWConnectorUtil.generateAndLogMsg(93515,
																6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(i));
							return (-1);
						}
						if (paramType.equalsIgnoreCase("Output") ||
								paramType.equalsIgnoreCase("InOut"))
						{
							// Output and InOut slots are converted back into the attribute. The
							// cursor advances before the result is checked, and a failure returns
							// at once.
							ret = populateOutputdata(boTrigger, i);
							paramlistCount++;
							if (ret == -1)
								return (-1);
						}
						else
						{
							//when ASI is Input, then just set paramlistCount and continue the loop.
							paramlistCount++;
						}
					}
			} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
				// A missing attribute or badly formed text stops the read-back with -1; attributes
				// already set keep their new values.
				CWConnectorUtil.generateAndLogMsg(93509,
																6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				return (-1);
			} catch (WrongASIFormatException e) {
				CWConnectorUtil.generateAndLogMsg(
						93511,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getName());
				return (-1);
			}

				
		}//endof for loop
		CWConnectorUtil.traceWrite(4, "Exit setProgramOutputDataInBO.");
		return 0;
	}

	

    /**
     * populateOutputdata() method sets one attribute of the Business Object from
     * the output data of its program parameter. It uses the AS400 data type
     * converters to convert the output data from Server format to Client format,
     * starting at the "Offset" given in the application text.
	 * 
	 */
	private int populateOutputdata(CWConnectorBusObj boTrigger,int ordinal) 
	{		
		CWConnectorUtil.traceWrite(4, "Entering populateOutputData.");
		String attrName = null;
		try {
			int typNum = boTrigger.getTypeNum(ordinal);
			attrName = boTrigger.getAttrName(ordinal);
			// Offset is the byte position within this parameter's output data where the value
			// starts, and it defaults to 0. For example, Offset 4 reads an 8-byte double from
			// bytes 4 to 11.
			String OffsetText = boTrigger.getAppText(ordinal,"Offset",";");
		    int OffsetInt = 0;
			if (OffsetText != null) {
	    		try {
		    		OffsetInt = new Integer (OffsetText).intValue();
	    		} catch(NumberFormatException e) {
    					// A non-numeric Offset logs message 93503 and leaves the attribute
    					// unchanged.
    					CWConnectorUtil.generateAndLogMsg(93503,
		    										6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
			    		return(-1);							
	    		}
			}
			switch(typNum)
			{
				case 2:
					{ 
						CWConnectorUtil.generateAndTraceMsg(4,93502,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						String signedText = boTrigger.getAppText(ordinal,"Signed",";");
						String datalength = boTrigger.getAppText(ordinal,"DataLength",";");
						// DataLength defaults as in the builders, so the read-back width matches
						// the slot that was built.
						if (datalength == null)
							datalength = AS400Constants.DATALEN_DEFAULT;  // by default Integer is 4 bytes long
						int datalengthlongvalue = 0;
						try {
								datalengthlongvalue = new Integer (datalength).intValue();
						} catch(NumberFormatException e) {
								CWConnectorUtil.generateAndLogMsg(93507, 
	 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
	 							return(-1);							
						}

						if (signedText != null && signedText.equalsIgnoreCase("true"))
						{
							if (datalengthlongvalue == 2) {
								// A signed 2-byte result is stored through its string form, e.g.
								// -5 is stored as the text -5.
								short Ival = (new AS400Bin2()).toShort(paramlist[paramlistCount].getOutputData(),OffsetInt);
								boTrigger.setStringValue(ordinal,new Short(Ival).toString());
								}
							else {
								// A signed 4-byte result is stored directly as an int.
								int Ival = (new AS400Bin4()).toInt(paramlist[paramlistCount].getOutputData(),OffsetInt);
								boTrigger.setintValue(ordinal,Ival);
								}
						}
						else
						{
							if (datalengthlongvalue == 2) {
								// An unsigned 2-byte result, from 0 to 65535, fits an int and is
								// stored as one.
								int UIval = (new AS400UnsignedBin2()).toInt(paramlist[paramlistCount].getOutputData(),OffsetInt);
								boTrigger.setintValue(ordinal,UIval);
							}
							else 
								{
								// An unsigned 4-byte result is converted to a long and stored as
								// text, since values such as 4294967295 exceed an int.
								long ULIval = (new AS400UnsignedBin4()).toLong(paramlist[paramlistCount].getOutputData(),OffsetInt);
								boTrigger.setStringValue(ordinal,new Long(ULIval).toString());	
								}
						 }
						break;
					}
	
				case 3:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93504,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						// Float and double results are converted from the output bytes at the
						// offset.
						float fVal = (new AS400Float4()).toFloat(paramlist[paramlistCount].getOutputData(),OffsetInt);
						boTrigger.setfloatValue(ordinal,fVal);
						break;
					}
				
				case 4:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93505,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						double dVal = (new AS400Float8()).toDouble(paramlist[paramlistCount].getOutputData(),OffsetInt);
						boTrigger.setdoubleValue(ordinal,dVal);
						break;
					}					

				case 5:
				case 6:
					{
						CWConnectorUtil.generateAndTraceMsg(4,93506,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
						int maxStringLength = boTrigger.getMaxLength(ordinal);
						
						// DecimalPositions defaults to 0 here as well; it must match the value
						// used when the slot was built for the digits to line up.
						String DecimalLength = boTrigger.getAppText(ordinal,"DecimalPositions",";");
						if (DecimalLength == null)
							DecimalLength = "0";
						int DalengthInt = 0;
						try {
							DalengthInt = new Integer (DecimalLength).intValue();
						} catch(NumberFormatException e) {
								CWConnectorUtil.generateAndLogMsg(93507, 
		 												6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,boTrigger.getAttrName(ordinal));
		 					return(-1);							
						}
						String packedDec = boTrigger.getAppText(ordinal,"PackedDec",";");
						// Packed results are decoded into a BigDecimal and stored as its string; 7
						// digits 1234567 with 2 decimal positions give 12345.67. When the
						// parameter has no output data, the attribute is set to null.
						if ((packedDec != null) && (packedDec.equalsIgnoreCase("true")))
							{
								AS400PackedDecimal decimalBytes = 
									new AS400PackedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
							    String DecStr = null;
			         			byte[] byteArray = paramlist[paramlistCount].getOutputData();
			         			if (byteArray != null) {
			         				DecStr = ((BigDecimal)decimalBytes.toObject(byteArray,OffsetInt)).toString();
			         			}
			         			boTrigger.setStringValue(ordinal,DecStr);
							}			         					
						else if ((packedDec = boTrigger.getAppText(ordinal,"ZonedDec",";")) != null 
									&& (packedDec.equalsIgnoreCase("true")))
							{
								// Zoned results are decoded the same way from one byte per digit.
								AS400ZonedDecimal decimalBytes = 
									new AS400ZonedDecimal(boTrigger.getMaxLength(ordinal),DalengthInt);
							    String DecStr = null;
				         		byte[] byteArray = paramlist[paramlistCount].getOutputData();
				         		if (byteArray != null) {
				         			DecStr = ((BigDecimal)decimalBytes.toObject(byteArray,OffsetInt)).toString();
				         		}
				         		boTrigger.setStringValue(ordinal,DecStr);
							}
						else {
								// Text results are decoded from MaxLength bytes at the offset;
								// missing output data sets the attribute to null.
								AS400Text textValue = new AS400Text(maxStringLength);
								String sVal = null;
			         			byte[] byteArray = paramlist[paramlistCount].getOutputData();
			         			if (byteArray != null) {
			         				sVal = (String)textValue.toObject(byteArray, OffsetInt);
			         			}
			         			boTrigger.setStringValue(ordinal,sVal);
							}
						break;
					}					
				default:
					CWConnectorUtil.generateAndLogMsg(93508,
											6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boTrigger.getAttrName(ordinal));
					return -1;
				
 
				
			}//end of switch
			return 0;
			
		} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e) {
			CWConnectorUtil.generateAndLogMsg(
					93509,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (WrongASIFormatException e) {
			CWConnectorUtil.generateAndLogMsg(
					93511,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (InvalidAttributePropertyException e) {
			CWConnectorUtil.generateAndLogMsg(
					93514,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (WrongAttributeException e) {
			CWConnectorUtil.generateAndLogMsg(
					93510,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} catch (AttributeValueException e) {
			CWConnectorUtil.generateAndLogMsg(
					93513, 
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName);
			return -1;
		} 
	}

	/*
	 * 	The doMultiRecord() method is invoked during a call to the iSeries
	 *  program when the BO Type has an attribute whose cardinality is "N".
	 *  The program is called once for each child record.
	 */
	public int doMultiRecord(CWConnectorBusObj boTrigger,int i)
					throws VerbProcessingFailedException {
		CWConnectorUtil.traceWrite(4, "Entering doMultiRecord.");
		CWConnectorExceptionObject exception = new CWConnectorExceptionObject();
		int ret = -1;
		boolean moreRecords = false;
		CWConnectorBusObj childBO = null;

		int m =0;
		String s = null;
		int nOldCount = 0;
		// NumRecords must be numeric; a missing or non-numeric value releases the connection and
		// fails the verb. Each of the records gets its own program call.
		int mINT = 0;
		try {
			mINT = new Integer(numrec);
		} catch (NumberFormatException e) {
			connPoolObj.releaseConnection();
			exception.setStatus(-1);
			exception.setExpl(e.getMessage());
			throw new VerbProcessingFailedException(exception);
		}
	    
		// One program call is made for each child index from 0 to NumRecords minus one. For
		// example, NumRecords 3 calls the program for children 0, 1 and 2 in turn. A value of 0 or
		// less makes no call and returns 1.
		while (m < mINT)
		{
            CWConnectorUtil.traceWrite(5, "Loop m:" + m);
			try {
				// createBusObj resolves the child type name, and an unknown type fails with
				// message 93704. The object it makes is then replaced by the stored child at index
				// m.
				childBO = CWConnectorUtil.createBusObj(boTrigger.getTypeName(i));
				int cnt = childBO.getAttrCount();
				try {
					// A wrong index or attribute for the child fails the verb with the exception
					// text as its explanation.
					childBO = boTrigger.getBusObjValue(i,m);
				} catch (WrongAttributeException e) {
					connPoolObj.releaseConnection();
					exception.setStatus(-1);
					exception.setExpl(e.getMessage());
					throw new VerbProcessingFailedException(exception);
				}
			} catch (com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException e) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(93704,
																6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			} catch (com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException e1) {
				connPoolObj.releaseConnection();
				CWConnectorUtil.generateAndLogMsg(
						93509,
						6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
			}
	      	
			int buildparamlist = -1;
	        //Construct the Program Parameter List
	        buildparamlist = buildProgramParamlist(childBO);
	        if(buildparamlist==-1)
	        {
	        	connPoolObj.releaseConnection();
	        	exception.setStatus(-1);
				throw new VerbProcessingFailedException(exception);
	        }
		
        	Integer implementor = new Integer(m);
	        AS400Bin4 binBytes = new AS400Bin4();

	        int count = 0;
	        if(paramlist!=null)
	        	count = paramlist.length;
	        // Each parameter's output length and input bytes are traced in hex before the call.
	        printParameterInfo(paramlist);
        	CWConnectorUtil.traceWrite(5, "Before Program Call with <"+count+"> Parameters");
        	// Toolbox tracing is on around the program call. It is switched off once the call has
        	// ended, whether it succeeded, failed or threw an exception.
        	Trace.setTraceOn(true);
			Trace.setTraceAllOn(true);
            	ProgramCall pgm = new ProgramCall(connObj);
				try {
						pgm.setProgram(programName,paramlist);
		        		CWConnectorUtil.traceWrite(5, "Program is called now");
						// A failed run logs the joined message texts as message 93716, turns
						// tracing off and fails the verb. Children already processed keep their
						// updates.
						if(!pgm.run())
						{
							AS400Message msgList [] = pgm.getMessageList();
							StringBuffer erstr = new StringBuffer();
							for (int j = 0; j < msgList.length; j++){
								erstr.append(msgList[j].getText());	
							}
							CWConnectorUtil.generateAndLogMsg(93716,
														6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,erstr.toString());
							connPoolObj.releaseConnection();
							exception.setStatus(-1);
							Trace.setTraceOn(false);
							Trace.setTraceAllOn(false);
							throw new VerbProcessingFailedException(exception);
						}
						else 	// PGM run succeeded
						{
							Trace.setTraceOn(false);
							Trace.setTraceAllOn(false);
							int setParamlist = -1;
							// Output is read into the child, and the child is stored back at index
							// m before the result is checked. An exception while storing it is
							// only printed to standard error.
							setParamlist = setProgramOutputDataInBO(childBO);
							
							try {
							
								boTrigger.setBusObjValue(i,childBO,m);
							} catch (Exception e) {
								e.printStackTrace();
							} 
							if (setParamlist==-1)
							{
								connPoolObj.releaseConnection();
								exception.setStatus(-1);
								throw new VerbProcessingFailedException(exception);
							}
							
						}
					} catch (PropertyVetoException e) {
						// Each Toolbox exception from setting up or running the program maps to
						// the same message numbers used in doVerbFor and fails the verb.
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
							93709,
							6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} catch (ObjectDoesNotExistException e) {
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
								93710,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} catch (InterruptedException e) {
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
								93711,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} catch (IOException e) {
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
								93712,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,e.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} catch (ErrorCompletingRequestException ee) {
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
								93713,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} catch (AS400SecurityException ee) {
						connPoolObj.releaseConnection();
						CWConnectorUtil.generateAndLogMsg(
								93714,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ee.getMessage());
						exception.setStatus(-1);
						throw new VerbProcessingFailedException(exception);
					} finally {
						Trace.setTraceOn(false);
						Trace.setTraceAllOn(false);
					}
			// The index advances only after a successful call; every failure leaves by throwing.
			m++;			
		}//end of while
		CWConnectorUtil.traceWrite(4, "Exiting doMultiRecord." );
		// Returns 1 once every child record has been processed.
		return(1);
	}

	/**
	 * Reads one entry from a non-keyed queue into bo. Returns 1 when an entry was mapped or none
	 * was read, and -1 on a mapping failure or Toolbox exception.
	 */
	public int getQContents(CWConnectorBusObj bo, AS400 connObj, String QUEUENAME) 
	{
       	CWConnectorUtil.traceWrite(5, "Entering getQContents");
	  	int ret = -1;
	  	try {
	  		DataQueueEntry dqe = null;
	  		// The mapping is set up from bo before the read so that setData can fill the object's
	  		// attributes from the record bytes.
	  		iSeriesMapping imap = new iSeriesMapping(bo);
	  		imap.initialize();
	    	DataQueue dq = new DataQueue(connObj,QUEUENAME);
	        // The no-argument read does not wait; it removes and returns the next entry, or
	        // returns null when the queue is empty.
	        dqe = dq.read();
	        if(dqe!=null)
	        {
	        	// The whole entry is handed to the mapping as one record. A mapping failure
	        	// returns -1.
	        	ret = imap.setData(dqe.getData());
	        	if(ret==-1)
	        	{
	        		return(ret);
	        	}
	        	CWConnectorBusObj impBO = imap.getUpdatedOriginalBO();
	          	CWConnectorUtil.traceWrite(5, "Exiting getQContents");	        	
	        	// A non-null updated object returns 1. A null one falls through to message 93721,
	        	// which also returns 1.
	        	if (impBO != null)
	        		return 1;
	        }
        } catch(InterruptedException e) {
        	// Toolbox failures print a stack trace and return -1; doVerbFor releases the
        	// connection afterwards.
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        } catch(AS400SecurityException e) {
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        } catch(IOException e) {
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        } catch(ErrorCompletingRequestException e) {
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        } catch(IllegalObjectTypeException e) {
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        } catch(ObjectDoesNotExistException e) {
        	CWConnectorUtil.printStackTrace(e);
			return -1;
        }
		
		
		// Reached when no entry was read or the mapping gave no object. It still returns 1, so an
		// empty queue does not fail the verb.
		CWConnectorUtil.generateAndLogMsg(93721,
		6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		return 1;
	}

	/**
	 * Reads the entry whose key equals bo's key attribute and maps key and data back into bo as
	 * one record. Returns 1 on success or when no entry is found, and -1 on failure.
	 */
	public int getKeyedQContents(CWConnectorBusObj bo, AS400 connObj, String QUEUENAME) 
	{
	       	CWConnectorUtil.traceWrite(5, "Entering getKeyedQContents");
		  	int ret = 0;
		  	CWConnectorBusObj impBO = null;
		  	CWConnectorBusObj lookupBO = null;
		  	CWConnectorBusObj childBO = null;
		  	int keyPositionInBO = -1;
		  	int keyBytePosition = 0;
		  	int totalBytesCount = 0;
		  	int dataQueueMaxLength =0;
		  	int keyLength=0;
		  	String KEYSTRING = null;
		  	boolean KeyFound = false;
           	try {
	  			DataQueueEntry dqe = null;
	  			iSeriesMapping imap = new iSeriesMapping(bo);
	  			imap.initialize();
            	KeyedDataQueue KDQ = new KeyedDataQueue(connObj,QUEUENAME);

            	// Attributes before the key add their MaxLength to keyBytePosition, giving the
            	// key's byte offset in the record. For example, attributes of 10 and 5 bytes
            	// before the key put it at byte 15.
            	for (int i=0; i<bo.getAttrCount(); i++)
				{
			    	//	check if the attribute is a key attribute
			    	if(bo.isKeyAttr(i) && !bo.isObjectType(i))
			    	{
			    		KEYSTRING = (bo.getStringValue(i));
			    		KeyFound = true;
			    		CWConnectorUtil.traceWrite(5, "Key Found at <"+i+">:"+KEYSTRING);
			    		keyPositionInBO = i;
			    		// A key attribute without a value cannot select an entry, so it logs
			    		// message 93720 and returns -1.
			    		if (KEYSTRING == null)
			    		{
			    			CWConnectorUtil.generateAndLogMsg(93720,
			    					6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			    			return(-1);
			    		}
			    		CWConnectorUtil.traceWrite(5, "Keyed DataQueue CCSID:" + KDQ.getCcsid());

		        		int keyCCSID = 0;
		        	    byte[] KeyBytesArray = null;	     
	        	    
		        	    // The key length is taken from the queue's own description, and the key
		        	    // bytes are made exactly that long.
		        	    keyLength = KDQ.getKeyLength();
		        	    KeyBytesArray = new byte[keyLength];
			        
		        	    String keyAttrName = bo.getAttrName(keyPositionInBO);
		        	    CWConnectorUtil.traceWrite(5, "<"+keyAttrName+":String,KEY, Maxlen:"+keyLength+"getting CCSID");
		        	    // The key text is converted with the CCSID from the key attribute's
		        	    // application text, or AS400Constants.DEFAULT_CCSID when none is given. A
		        	    // non-numeric CCSID logs message 93507.
		        	    int keyTxtCCSID = AS400Constants.DEFAULT_CCSID;
		        	    String keyTxtStrCCSID = null;
						try {
							keyTxtStrCCSID = bo.getAppText(keyPositionInBO,"CCSID", ";");
						} catch (Exception e) {
					    	CWConnectorUtil.traceWrite(5, "<" +
								    	  keyAttrName + e.getMessage());
					    	CWConnectorUtil.generateAndLogMsg(93514,
												6,
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyAttrName);
							return (-1);
						}
						if (keyTxtStrCCSID != null) {
						   	try {
							
							    CWConnectorUtil.traceWrite(5, "<"+keyAttrName+":String, Maxlen:"+keyLength+"Str ASICCSID" +
								       	  keyTxtStrCCSID);
								keyTxtCCSID = new Integer (keyTxtStrCCSID).intValue();
							} catch(NumberFormatException nfe) {
								CWConnectorUtil.generateAndLogMsg(93507, 
		 										6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,keyAttrName);
		 						return(-1);							
					    	}
						}
						
						CWConnectorUtil.traceWrite(5, " Using CCSID:<" + keyTxtCCSID +">" + " for converting Key Value in Java String:<"+KEYSTRING+ ">" + " to byte []");

						// AS400Text writes the key into KeyBytesArray at the queue's key length,
						// padding a shorter key value.
						int keyBYTESCNT = (new AS400Text(keyLength,keyTxtCCSID)).toBytes(KEYSTRING,KeyBytesArray);
						CWConnectorUtil.traceWrite(5, " Count of bytes after converting :<" + keyBYTESCNT);

						CWConnectorUtil.traceWrite(5, " Attempting to Read the KDQ with Keybytes"+KeyBytesArray);

						// Keyed read with an equal key and no wait; it returns null when no entry
						// has that key.
						dqe = KDQ.read(KeyBytesArray);
				        if(dqe!=null)
				        {
				        	CWConnectorUtil.traceWrite(5, "Queue Read, Key value is NOT NULL, getting dqe.getData");
				        	byte[] dataBytesArray=dqe.getData(); 
				        	int dataLen = dataBytesArray.length;
				        	CWConnectorUtil.traceWrite(5, "Data Bytes Length:"+dataLen);
				        	// The queue keeps key and data apart, so the record is rebuilt with
				        	// the key at its byte position. With the key at 15, an 8-byte key and
				        	// 20 data bytes, the record is 28 bytes: data 0 to 14, key 15 to 22,
				        	// then data 15 to 19.
				        	int totalLength = keyLength + dataLen;
				        	byte[] totalBytesArray = new byte[totalLength];
				        	CWConnectorUtil.traceWrite(5, "Total Bytes Length:"+totalLength);
							byteArrayInserter(keyBytePosition,keyLength,totalLength,totalBytesArray,KeyBytesArray,dataBytesArray);
				        	CWConnectorUtil.traceWrite(5, "dataBytes:<" + convertBytesArrayToHexString(dataBytesArray)+ 
		        					      ">" + " keyBytes:<" +
		        					      convertBytesArrayToHexString(KeyBytesArray) + ">" + " totalBytes:<"+ 
		        					      convertBytesArrayToHexString(totalBytesArray) + ">");
							CWConnectorUtil.traceWrite(5, "Calling Imap.SetData with TotalBytes");
							// The rebuilt record is mapped onto bo. A mapping failure returns -1.
							ret = imap.setData(totalBytesArray);
				        	if(ret==-1)
				        	{
				        		CWConnectorUtil.traceWrite(5, "imap.setdata returned FAIL");
				        		return(ret);
				        	}
				        	CWConnectorUtil.traceWrite(5, "setData:SUCCESSFUL, calling imap.getUpdatedBO ");

				        	impBO = imap.getUpdatedOriginalBO();
				        	CWConnectorUtil.traceWrite(5, "After imap.getUpdatedBO - BO Dump:");
				        	CWConnectorUtil.traceWrite(5, impBO.dump());

				        	CWConnectorUtil.traceWrite(4, "Exiting getKeyedQContents:SUCCESS");
				        	if (impBO != null)
				        	{
					        	CWConnectorUtil.traceWrite(5, "Exiting getKeyedQContents:VALCHANGE1");
				        		return 1;
				        	}
				        }
			    	}
			    	else
			    	{
			    		// After the key has been processed, the next non-key attribute ends the
			    		// loop. A key with no matching entry therefore ends at message 93721 and
			    		// returns 1.
			    		if (KeyFound)
			    			break;
			    		try {
			    			String attributeName = bo.getAttrName(i);
			    			// ObjectEventId and the Connection object take no room in the record,
			    			// so they do not move the key offset.
			    			if ((attributeName.equalsIgnoreCase("ObjectEventId")) ||
						    			(bo.isObjectType(i) && bo.getTypeName(i).equalsIgnoreCase("Connection")))
			    				//ignore.......
			    				continue;
					    	else
					    	{
					    		// byte position of the key within the record
							keyBytePosition += bo.getMaxLength(i);
					    	CWConnectorUtil.traceWrite(5, "Attribute:"+attributeName+"at <"+
					    			i+"> keyElementBytePosition/BytesCount: <"+keyBytePosition+">");
					    	}
			    			}
			    		catch (Exception e)
			    		{
					    	CWConnectorUtil.traceWrite(5, "Attribute:<" +
								    	  i +">" + e.getMessage());
						    CWConnectorUtil.generateAndLogMsg(93514, 
						 				6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"Attibute position" + i);
				    		return(-1);
			    		}
			    	}

				}
	  	        }	
				catch (AS400SecurityException e) 
				{
					CWConnectorUtil.traceWrite(5,e.getMessage() );
					CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        
				} catch (WrongAttributeException e) {
					CWConnectorUtil.traceWrite(5,e.getMessage() );
					CWConnectorUtil.printStackTrace(e);
		        	return(-1);
				} catch (AttributeNotFoundException e) {
					CWConnectorUtil.traceWrite(5,e.getMessage() );
					CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        } catch(IOException e) {
		        	CWConnectorUtil.traceWrite(5,e.getMessage() );
					CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        } catch(ErrorCompletingRequestException e) {
		        	CWConnectorUtil.traceWrite(5,e.getMessage() );
		        	CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        } catch(IllegalObjectTypeException e) {
		        	CWConnectorUtil.traceWrite(5,e.getMessage() );
		        	CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        } catch(InterruptedException e) {
		        	CWConnectorUtil.traceWrite(5,e.getMessage() );
		        	CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        } catch(ObjectDoesNotExistException e) {
		        	CWConnectorUtil.traceWrite(5,e.getMessage() );
		        	CWConnectorUtil.printStackTrace(e);
		        	return(-1);
		        }
		
		
		// Reached when no entry matched, no key attribute exists, or the mapping gave no object;
		// all of these return 1.
		CWConnectorUtil.generateAndLogMsg(93721,
		6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		return 1;
	}


	/**
	 * Writes bo as a single entry on a non-keyed queue. Returns 0 when written and -1 otherwise.
	 */
	public int putQContents(CWConnectorBusObj bo, AS400 connObj, String QUEUENAME) {

		CWConnectorUtil.traceWrite(5, "Entering putQContents");
		try {
	  		iSeriesMapping imap = new iSeriesMapping(bo);
	        imap.initialize();
		    DataQueue dq = new DataQueue(connObj,QUEUENAME);
			// updateRecord fills the mapping's record from bo. A result of -1 skips the write and
			// ends at the final -1.
			if(imap.updateRecord()!=-1)
			{
				byte[] destBuff = imap.getData();
				// An empty record is not written and returns -1.
				if (destBuff.length ==0)
				{
					CWConnectorUtil.logMsg ("putQContents:Null Bytes returned from getData");
					CWConnectorUtil.traceWrite(4, "Exiting putQContents:Fail");
					
					return -1;
				}
	       		CWConnectorUtil.traceWrite(5, "Before Writing to Data Queue");					
				dq.write(destBuff);
	       		CWConnectorUtil.traceWrite(5, "After Writing to Data Queue");					
				CWConnectorUtil.traceWrite(4, "Exiting putQContents:Success");
				return (0);
			}
		} catch(Exception e) {
		CWConnectorUtil.logMsg("Exiting putQContents:FAILED due to:"+e.getMessage());
		CWConnectorUtil.traceWrite(4, "Exiting putQContents:FAILED");
		return -1;
    	}		
    	CWConnectorUtil.traceWrite(4, "Exiting putQContents:FAILED");
	

		return(-1);
	}

	/**
	 * Writes bo to a keyed queue: the record is built from the whole object, the key bytes are cut
	 * out at the key attribute's offset, and key and data are written as one entry. Returns 0 when
	 * written, -1 otherwise.
	 */
	public int putKeyedQContents(CWConnectorBusObj bo, AS400 connObj, String QUEUENAME) {

		CWConnectorUtil.traceWrite(5, "Entering putKeyedQContents");
		int ret = 0;
	  	CWConnectorBusObj impBO = null;
	  	CWConnectorBusObj lookupBO = null;
	  	CWConnectorBusObj childBO = null;
	  	int keyPositionInBO = -1;
	  	int keyBytePosition = 0;
	  	int totalBytesCount = 0;
	  	int dataQueueMaxLength =0;
	  	int keyLength=0;
	  	String KEYSTRING="";
	  	boolean KeyFound=false;


		try {
	  		KEYSTRING="";
			DataQueueEntry dqe = null;
	  		iSeriesMapping imap = new iSeriesMapping(bo);
	        imap.initialize();
            KeyedDataQueue KDQ = new KeyedDataQueue(connObj,QUEUENAME);
        	// Offsets are accumulated as in getKeyedQContents, so both directions agree on where
        	// the key sits in the record.
        	for (int i=0; i<bo.getAttrCount(); i++)
			{
		    	//	check if the attribute is a key attribute
		    	if(bo.isKeyAttr(i) && !bo.isObjectType(i))
		    	{
		    		KEYSTRING = bo.getStringValue(i);
		    		KeyFound = true;
		    		CWConnectorUtil.traceWrite(5, "Key Found at <"+i+">:"+KEYSTRING);

		    		keyPositionInBO = i;
					// The record built from the whole object still contains the key bytes at
					// keyBytePosition; they are removed below.
					if(imap.updateRecord()!=-1)
					{
						byte[] destBuff = imap.getData();
						if (destBuff.length ==0)
						{
							CWConnectorUtil.logMsg ("putKeyedQContenets:Null returned from getData");
							CWConnectorUtil.traceWrite(5, "Exiting putKeyedQContents:FAIL");

							return -1;
						}

						// A null key value logs message 93720 and returns -1 before anything is
						// written.
						if (bo.getStringValue(keyPositionInBO)==null)
						{
							CWConnectorUtil.generateAndLogMsg(93720,
				 				6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
							return(-1);
						}
		           		CWConnectorUtil.traceWrite(4, "Before Writing to Keyed Data Queue");
		         		int keyCCSID = 0;
		        	    byte[] KeyBytesArray = null;	     
		    	    
		        	    // The key length comes from the queue, so the key bytes written match the
		        	    // queue's key size.
		        	    keyLength = KDQ.getKeyLength();
		        	    KeyBytesArray = new byte[keyLength];
			        
		        	    String keyAttrName = bo.getAttrName(keyPositionInBO);
		        	    CWConnectorUtil.traceWrite(5, "<"+keyAttrName+":String,KEY, Maxlen:"+keyLength+"getting CCSID");
		        	    int keyTxtCCSID = AS400Constants.DEFAULT_CCSID;
		        	    String keyTxtStrCCSID = null;
						try {
							// The CCSID is chosen as in getKeyedQContents: the attribute's CCSID
							// text if present, otherwise the default constant.
							keyTxtStrCCSID = bo.getAppText(keyPositionInBO,"CCSID", ";");
						} catch (Exception e) {
					    	CWConnectorUtil.traceWrite(5, "<" +
								    	  keyAttrName + e.getMessage());
					    	CWConnectorUtil.generateAndLogMsg(93514,
												6,
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyAttrName);
							return (-1);
						}
						if (keyTxtStrCCSID != null) {
						   	try {
							
							    CWConnectorUtil.traceWrite(5, "<"+keyAttrName+":String, Maxlen:"+keyLength+"Str ASICCSID" +
								       	  keyTxtStrCCSID);
								keyTxtCCSID = new Integer (keyTxtStrCCSID).intValue();
							} catch(NumberFormatException nfe) {
								CWConnectorUtil.generateAndLogMsg(93507, 
		 										6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,keyAttrName);
		 						return(-1);							
					    	}
						}
						
				        KEYSTRING = bo.getStringValue(keyPositionInBO);
						CWConnectorUtil.traceWrite(5, " Using CCSID:<" + keyTxtCCSID +">" + " for converting Key Value in Java String:<"+KEYSTRING+ ">" + " to byte []");

						int keyBYTESCNT = (new AS400Text(keyLength,keyTxtCCSID)).toBytes(KEYSTRING,KeyBytesArray);
						CWConnectorUtil.traceWrite(5, " Count of bytes after converting key:<" + keyBYTESCNT);

						byte[] totalBytesArray = destBuff;
					    
						int totalLength = totalBytesArray.length;
				    	CWConnectorUtil.traceWrite(5, "Total BO Bytes Length:"+totalLength);

				    	int dataLen = -1;
				    	int keyLen = keyLength;
				    	CWConnectorUtil.traceWrite(5, "Key Length:"+keyLen);
					    
			        	// The data part is the record minus the key; for a 28-byte record and an
			        	// 8-byte key it is 20 bytes. A record shorter than the key gives a
			        	// negative size, and the outer catch turns that into -1.
			        	dataLen = totalLength - keyLen;
					    
				    	CWConnectorUtil.traceWrite(5, "Data Bytes Length:"+dataLen);
					    
			        	byte[] dataBytesArray = new byte[dataLen];
			        	// Copies the record into dataBytesArray, leaving out the keyLen bytes that
			        	// start at keyBytePosition.
			        	byteArrayRemover(keyBytePosition,keyLen,totalLength,totalBytesArray,dataBytesArray);

		           		CWConnectorUtil.traceWrite(4, "Before Writing to Keyed Data Queue with keyBytes and DataBytes");
		   				// Key and data go to the queue as two separate arrays.
		   				KDQ.write(KeyBytesArray, dataBytesArray);
			       		CWConnectorUtil.traceWrite(4, "After Writing to Keyed Data Queue");					

			       		CWConnectorUtil.traceWrite(5, "Exiting putKeyedQContents:SUCCESS");					
			       		return 0;
					}
		    	}
		    	else
		    	{
		    		// A non-key attribute after the key is reached only when the key branch did
		    		// not return, that is when updateRecord failed, so the put fails here.
		    		if (KeyFound)
		    			return(-1);
		    		try {
		    			String attributeName = bo.getAttrName(i);
		    			if ((attributeName.equalsIgnoreCase("ObjectEventId")) ||
					    			(bo.isObjectType(i) && bo.getTypeName(i).equalsIgnoreCase("Connection")))
		    				//ignore.......
		    				continue;
				    	else
				    	{
				    		// byte position of the key within the record
							keyBytePosition += bo.getMaxLength(i);
							CWConnectorUtil.traceWrite(5, "Attribute:"+attributeName+"at <"+i+"> keyElementBytePosition/BytesCount: <"+keyBytePosition+">");
						}
					}
		    		catch (Exception e)
		    		{
				    	CWConnectorUtil.traceWrite(5, "Attribute:<" +
							    	  i +">" + e.getMessage());
					    CWConnectorUtil.generateAndLogMsg(93514, 
				 				6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"Attibute position" + i);
			    		return(-1);
		    		}
				}
			}
	    } catch(Exception e) {
			CWConnectorUtil.logMsg(e.getMessage());
	    	return (-1);
	    }
		// Reached when bo has no key attribute that is not an object.
		return(-1);
	}
	//Print Parameter List 	
	private void printParameterInfo(ProgramParameter[] paramList)
	{
		   // Traces each parameter's index, output length and input bytes, the bytes in hex;
		   // doMultiRecord calls it before each program call.
		   CWConnectorUtil.traceWrite(4, "Entering printParameterInfo");
		   if (paramlist != null)
		   {
			   for(int i=0; i<paramList.length; i++)
			   {
				   byte[] b = paramList[i].getInputData();
			       CWConnectorUtil.traceWrite(5, "Paramter No:<" + i + ">" + " Length:<" + paramList[i].getOutputDataLength()+">" 
				          + " Input Byte Data:<" + b + ">" + " Hex Value of Bytes" + convertBytesArrayToHexString(b)+ ">");
			   }
		   }
		   else
		   {
		       CWConnectorUtil.traceWrite(5, "Parameter List Array is Null");
		   }
	       CWConnectorUtil.traceWrite(4, "Exiting printParameterInfo");

		
	}
	/*converts the bytes array to a dot separated hex string*/
	public static String convertBytesArrayToHexString(byte[] bytesarray)
	{
		// Each byte becomes lowercase hex followed by a dot, without zero padding. A negative byte
		// is widened to an int first, so its sign extends: bytes 0x05 and 0xF1 give 5.fffffff1.
		String hexoutstring = "";
		for (int j=0 ; j< bytesarray.length; j++)
		{
		   Byte b = new Byte(bytesarray[j]);
		   hexoutstring = hexoutstring + (Integer.toHexString(b.intValue()) + ".");		
		}
		return (hexoutstring);
	}
	
	
	
	/**
	 * Builds the full record in totalbytearray: the data bytes before
	 * keyposition, then the key bytes, then the remaining data bytes.
	 */	
	
	void byteArrayInserter(int keyposition,int keybytecount,int totallength, byte[] totalbytearray, byte[] keybytearry,
						   byte[] databytearray)
	{

		int k=0;
		int total=0;
		int m=0;
		CWConnectorUtil.traceWrite(4, "Entering byteArrayInserter");

		// Precondition: totalbytearray holds at least totallength bytes and databytearray holds
		// totallength minus keybytecount bytes. First, the data bytes before keyposition are
		// copied unchanged.
		for (k=0;k<keyposition;k++){
			totalbytearray[k] = databytearray[k];
		}
		k = keyposition;
		total = keyposition+keybytecount;
		m=0;
		// Next, keybytecount key bytes fill positions keyposition up to keyposition plus
		// keybytecount.
		for (k=keyposition;k<total;k++){
				totalbytearray[k] = keybytearry[m];
				m++;
		}

		k=total;
		total = totallength;
		m=keyposition;
		// Last, the rest of the data fills the record, resuming in databytearray at keyposition.
		// With keyposition 15, an 8-byte key and 28 total bytes, record bytes 23 to 27 take data
		// bytes 15 to 19.
		for (;k<total;k++){
			totalbytearray[k] = databytearray[m];
			m++;
		}
			CWConnectorUtil.traceWrite(5, "position:<"  +keyposition+  "> keyLength:<"  +keybytecount +  "> totalLength:<"  +totallength +">");
			CWConnectorUtil.traceWrite(5, "dataBytes:<" + convertBytesArrayToHexString(databytearray)+ 
									       ">" + " keyBytes:<" +
									       convertBytesArrayToHexString(keybytearry) + ">" + " totalBytes:<"+ 
									       convertBytesArrayToHexString(totalbytearray) + ">");
		CWConnectorUtil.traceWrite(4, "Exiting byteArrayInserter");
	}
	
	/**
	 * Inverse of byteArrayInserter: copies totalbytearray into databytearray, leaving out
	 * keybytecount bytes starting at keyposition. databytearray must hold totallength minus
	 * keybytecount bytes.
	 */
	void byteArrayRemover(int keyposition,int keybytecount,int totallength, byte[] totalbytearray, 
			   			  byte[] databytearray)
	{

		int k=0;
		int total=0;
		int m=0;
		CWConnectorUtil.traceWrite(4, "Entering byteArrayRemover");

		// The bytes before the key are copied to the same positions.
		for (k=0;k<keyposition;k++){
			databytearray[k] = totalbytearray[k];
		}

		// Copying resumes just past the key and fills databytearray from keyposition on. With
		// keyposition 15, an 8-byte key and 28 total bytes, bytes 23 to 27 land at positions 15 to
		// 19.
		k = keyposition + keybytecount;
		total = totallength;
		m=keyposition;
		for (k=k;k<total;k++){
			databytearray[m] = totalbytearray[k];
			m++;	
		}
			
		CWConnectorUtil.traceWrite(5, "position:<"  +keyposition+  "> keyLength:<"  +keybytecount +  "> totalLength:<"  +totallength +">");
	    CWConnectorUtil.traceWrite(5, "dataBytes:<" + convertBytesArrayToHexString(databytearray)+ 
       					      ">" + " totalBytes:<"+ 
       					      convertBytesArrayToHexString(totalbytearray) + ">");
			CWConnectorUtil.traceWrite(4, "Exiting byteArrayRemover");
	}
   	
}//end of AS400BOHandler
