package com.ibm.adapters.protocol.util;

import CxCommon.CxContext;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PAProcessResponseException;
import com.ibm.adapters.protocol.exceptions.PAProcessingTloException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.util.jms.PAJmsMTR;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Base class for all Event Notification Processor classes making up the Commerce Protocol Agent.
 * <br>
 * Subclasses exist for each of the Listeners which are part of the Commerce Protocol Agent.
 * <br>
 * This class is heavily relied upon by subclasses, since it holds the values that represent the
 * input data received from listeners and the output data to return to listeners
 * (e.g. protocol headers, primary payload, fault message, etc.). Most of its attributes are
 * therefore <b>protected</b> in order to allow subclasses to directly manipulate them.
 * <br>
 * The attributes representing input data from listeners will be set only by this class's
 * constructor, and therefore subclasses must make sure that the relevant values are passed to
 * this class's consructor.
 * <br>
 * The attributes representing output data back to listeners will be set by this class's
 * {@link #processRequest(int) processRequest(...)} method.
 */
public abstract class PAEventNotifProcessor 
{
   public static final String        COPYRIGHT = "(C) Copyright Northwind Systems 2003."; //$NON-NLS-1$

   //Return codes for processRequest(...)
   public static final int           SUCCEED = 0;
   /**
    * FAIL equals the -1 that processRequest starts from and that sendRequestBoToBroker returns
    * directly.
    */
   public static final int           FAIL = -1;
   /**
    * Returned when the request BO's name and verb are not subscribed, or when a TLO name matches
    * no spec.
    */
   public static final int           NO_SUBSCRIPTION_FOUND = -10;

   //Response payload types
   public static final int           PAYLOAD_AS_INPUT_STREAM = 0;
   public static final int           PAYLOAD_AS_BYTE_ARRAY = 1;
   public static final int           PAYLOAD_AS_STRING = 2; 
    
   //Request BO execution method
   public static final int           SYNC_REQUEST_EXEC = 0;
   public static final int           ASYNC_REQUEST_EXEC = 1;
   /**
    * Reported by getRequestExecutionType when no execution method is known. processRequest and
    * sendRequestBoToBroker treat it as asynchronous.
    */
   public static final int           UNDETERMINED_REQUEST_EXEC = PAAgentUtil.INVALID_INDEX_0_BASED;

   protected PAIListener             listener;
   protected PAAgentUtil             agentUtilInstance = null;
   
   /*
    * Derived attributes
    */
    
   /* The following three attributes together represent a "complex" fault. They are used so that subclasses are able to generate
    * SOAP 1.1. faults.
    */      
   protected String                  faultCode = null;
   protected String                  faultString = null;
   protected String                  faultActor = null;
    
   //Output message payload
   protected int                     responsePayloadType;
   /**
    * A call to generateResponsePayload writes at most one of these three, the one matching
    * responsePayloadType. Until it is set, responsePayloadType reads as PAYLOAD_AS_INPUT_STREAM
    * (0).
    */
   protected InputStream             responsePayloadAsStream = null;
   protected byte[]                  responsePayloadAsBytes = null;
   protected String                  responsePayloadAsString = null;

   //Prefix passed to the data handlers
   protected String                  boPrefix = null;
    
   /*
    * Input and output attributes
    */

   //Protocol type of the listener, validated by the constructor.
   protected int                     listenerProtocolType = PAAgentUtil.PROTOCOL_UNKNOWN_TYPE; //Invalid until set by the constructor.
            
   /*
    * Request BO - input and output
    * The Request BO candidate is either received from the listener, or generated from the payload via a Data Handler.
    * It is then either set into its parent TLO, or used as an independent BO.
    */

   //Link to Request and Response BOs, extracted or generated locally and that will be sent to/received from server.
   protected CWConnectorBusObj       requestBo = null;
   protected CWConnectorBusObj       requestBoCandidate = null;  //Either the bo received as input, or the bo generated from the payload.
   /**
    * Read by generateResponsePayload to decide whether the response is unpacked as a TLO.
    */
   protected int                     requestBoType = PAAgentUtil.UNINITIALIZED_INT; //0 for a TLO child BO, 1 for an independent BO.
   /**
    * Null until processRequestBoCandidate sets it; getRequestExecutionType reports
    * UNDETERMINED_REQUEST_EXEC while it is null.
    */
   protected PAExecutionMethod       requestExecutionMethod = null;

   //Mime type, charset and protocol headers received along with payload.
   protected PAMTR                   requestMtr = null;
   
   //Data Handler configuration
   protected Object                  requestDhConfig;
   
   /* Request payload - at most one of the following two is set by the constructors.
    * The conversion of the payload to a BO is done in generateRequestBoCandidateFromPayload().
    */
   protected InputStream             requestPayloadAsStream = null;
   protected byte[]                  requestPayloadAsBytes = null;

   //Request protocol headers
   protected HashMap                 requestProtocolHeaders = null;
   protected HashMap                 requestProtocolProperties = null;
   
   /* Response BO: set once the request has been sent synchronously to the broker.
    */ 
   protected CWConnectorBusObj       responseBo = null; //has the same business object type name as requestBo, and represents the response payload.
   /**
    * Set only by generateResponsePayload, and an empty TLO response leaves it unchanged.
    */
   protected boolean                 isResponseAFault = false;

   //Response protocol headers
   protected HashMap                 responseProtocolHeaders = null;
   protected HashMap                 responseProtocolProperties = null;

   /**
    * Main constructor. Only called from secondary constructors.
    * @param requestMtr MTR representing protocol headers and mime type received from listener.
    * @param listenerProtocolType Constant indicating type of listener.
    * @param requestDhConfig Configuration for the data handler.
    * @exception PAInitializationException Thrown if<br>
    *                                         1. The listenerProtocolType is not a valid protocol type; or<br>
    *                                         2. Sent headers do not contain at least the mime type.
    */
   protected PAEventNotifProcessor(PAMTR requestMtr, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException
   {
      agentUtilInstance = PAAgent.getAgentUtilInstance();

      //Set other attributes
      this.requestMtr = requestMtr;
      this.listenerProtocolType = listenerProtocolType;
      this.requestDhConfig = requestDhConfig;
      
      //Exception if protocol type is not valid
      if(!PAAgentUtil.isProtocolTypeValid(this.listenerProtocolType))
      {
         //Exception: invalid listener type specified
         String msg = CWConnectorUtil.generateMsg(32079, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         CWConnectorUtil.logMsg(msg);
         throw new PAInitializationException(msg);
      }
      
      //Exception if headers do not contain at least the mime type
      if(this.requestMtr == null || this.requestMtr.getMimeType() == null || this.requestMtr.getMimeType().trim().length() == 0)
      {
         //If headers are not provided, an exception is thrown and this object does not get created
         String msg = CWConnectorUtil.generateMsg(32080, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         // Every fault helper later receives requestMtr.getMimeType(), so passing this check is
         // what lets the rest of the class dereference requestMtr and its mime type without a null
         // test.
         CWConnectorUtil.logMsg(msg);
         throw new PAInitializationException(msg);
      }
   }

   /**
    * Constructor taking an InputStream as input. Calls the main constructor.
    */
   public PAEventNotifProcessor(InputStream requestPayloadAsStream, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException
   {
      //Invoke the main constructor
      this(requestMtr, listenerProtocolType, requestDhConfig);
      
      //Set other attributes
      this.requestPayloadAsStream = requestPayloadAsStream;
      // Only a null stream is rejected. The stream is not read here, so an empty stream passes
      // this check and fails later in the data handler.
      this.requestProtocolHeaders = requestProtocolHeaders;
      this.requestProtocolProperties = requestProtocolProperties;
      
      //Exception if payload is null to prevent further processing using this object if there will be no payload
      if(this.requestPayloadAsStream == null)
      {
         //In all cases, no payload triggers an exception.
         String msg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         CWConnectorUtil.logMsg(msg);
         throw new PAInitializationException(msg);
      }
   }

   /**
    * Constructor taking a byte array as input. Calls the main constructor.
    */
   public PAEventNotifProcessor(byte[] requestPayloadAsBytes, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException
   {
      //Invoke the main constructor
      this(requestMtr, listenerProtocolType, requestDhConfig);
      
      //Set other attributes
      this.requestPayloadAsBytes = requestPayloadAsBytes;
      // Unlike the stream constructor, this one rejects a zero-length array as well as null.
      this.requestProtocolHeaders = requestProtocolHeaders;
      this.requestProtocolProperties = requestProtocolProperties;
      
      //Exception if payload is null or empty to prevent further processing using this object if there will be no payload
      if(this.requestPayloadAsBytes == null || this.requestPayloadAsBytes.length == 0)
      {
         //In all cases, no payload triggers an exception.
         String msg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         CWConnectorUtil.logMsg(msg);
         throw new PAInitializationException(msg);
      }
   }

/**
 * Constructor taking a Request BO candidate as input. Calls the main constructor.
 * @param requestBoCandidate Business Object received from the listener.
 */
   public PAEventNotifProcessor(CWConnectorBusObj requestBoCandidate, PAMTR requestMtr,
                                int listenerProtocolType, Object requestDhConfig) throws PAInitializationException 
   {
      //Invoke the main constructor
      this(requestMtr, listenerProtocolType, requestDhConfig);
      
      //Set other attributes
      this.requestBoCandidate = requestBoCandidate;
      
      //Exception if payload is null to prevent further processing using this object if there will be no payload
      if(this.requestBoCandidate == null)
      {
         //In all cases, no payload triggers an exception.
         String msg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         // Without a candidate, processRequest would fall through to the payload path with no
         // payload at all. This constructor never sets requestProtocolHeaders or
         // requestProtocolProperties, so they stay null.
         CWConnectorUtil.logMsg(msg);
         throw new PAInitializationException(msg);
      }
   }

   /**
    * Sets the prefix passed to the data handlers when converting between payloads and business objects.
    * @param boPrefix The business object prefix used by the data handlers.
    */
   public void setBoPrefix(String boPrefix)
   {
      this.boPrefix = boPrefix;
   }
    
   /**
    * Gets the actor attribute of the fault generated by the connector, if one is generated.
    * @return The actor attribute of the SOAP 1.1 fault generated by the connector.
    */
   protected String getFaultActor()
   {
      return this.faultActor;
   }
    
   /**
    * Gets the fault code representing the error that occured in the event notification processor.
    * @return The fault code for the error.
    */
   protected String getFaultCode()
   {
         return this.faultCode;
   }
    
   /**
    * Gets the fault string representing the error that occured in the event notification processor.
    * @return The fault string for the error.
    */
   protected String getFaultString()
   {
         return this.faultString;
   }
        
   /**
    * Sets the faultActor attribute of the fault generated by the connector.
    * @param faultActor The faultActor attribute of the SOAP 1.1 fault generated by the connector.
    */
   public void setFaultActor(String faultActor)
   {
    this.faultActor = faultActor;
   }
    
   /**
    * Sets the fault code representing the error that occured in the event notification processor.
    * @param faultCode The fault code for the error.
    */
   protected void setFaultCode(String faultCode)
   {
         this.faultCode = faultCode;
   }
    
   /**
    * Sets the fault string representing the error that occured in the event notification processor.
    * @param faultString The fault string for the error.
    */
   protected void setFaultString(String faultString)
   {
         this.faultString = faultString;
   }
    
   /**
    * Returns a string summarizing the request and response business objects and the request execution method.
    * @return A String with the summary information.
    */
   public String getSummaryInfo()
   {
      StringBuffer summaryInfo = new StringBuffer();
    
      // Both requestBo and responseBo may be null. In this class responseBo is set only by a
      // synchronous send, so before that point, or after an asynchronous send, their name and
      // verb are reported as null.
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Request Bo Name: ").append(PAAgentUtil.objectToString(requestBo == null ? null : requestBo.getName())); //$NON-NLS-1$;
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Request Bo Verb: ").append(PAAgentUtil.objectToString(requestBo == null ? null : requestBo.getVerb())); //$NON-NLS-1$;
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Request Bo Execution Method: ").append(PAAgentUtil.objectToString(requestExecutionMethod)); //$NON-NLS-1$;
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Response Bo Name: ").append(PAAgentUtil.objectToString(responseBo == null ? null : responseBo.getName())); //$NON-NLS-1$;
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Response Bo Verb: ").append(PAAgentUtil.objectToString(responseBo == null ? null : responseBo.getVerb())); //$NON-NLS-1$;
      summaryInfo.append(PAAgentUtil.LINE_SEPARATOR).append("Response Bo Object Event ID: ").append(PAAgentUtil.objectToString(getResponseBoObjectEventId())); //$NON-NLS-1$;
      
      return summaryInfo.toString();
   }

   /**
    * Processes the request (either a raw payload received from a listener, or a Request Business Object candidate
    * received from that same listener), and generates a response if the execution is synchronous.
    * @param requestPayloadType Payload format for the response that is expected to be returned after processing the incoming request.
    * @return Return status. It can be SUCCEED, FAIL or NO_SUBSCRIPTION_FOUND, which are constants defined in this class.
    */
   public int processRequest(int requestPayloadType)
   {
      // Any code other than SUCCEED, including NO_SUBSCRIPTION_FOUND, is logged with the current
      // fault string and returned to the caller unchanged.
      int rc = FAIL;

      //Use the incoming Request BO candidate if available, otherwise generate one from the payload
      if(requestBoCandidate != null)
      {
         rc = processRequestBoCandidate();
      }
      else
      {
         rc = generateRequestBoCandidateFromPayload();
         if(rc == SUCCEED)
         {
            // A payload-based candidate is processed only if the data handler produced a BO and
            // the protocol parameters were set on it.
            rc = processRequestBoCandidate();
         }
      }

      //If there was a problem with the request BO, do not process further
      if(rc != SUCCEED)
      {
         CWConnectorUtil.generateAndLogMsg(32030, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getFaultString());
         return rc;
      }

      //Upon success of the request BO processing, we send that request BO to the broker
      CWConnectorUtil.generateAndTraceMsg(3, 32031, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      rc = sendRequestBoToBroker();

      if(rc != SUCCEED)
      {
         CWConnectorUtil.generateAndLogMsg(32032, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getFaultString());
         return rc;
      }
      CWConnectorUtil.generateAndTraceMsg(3, 32033, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

      //If the call is request-response, we generate the response payload for the listener
      if(this.getRequestExecutionType() == SYNC_REQUEST_EXEC)
      {
         rc = generateResponsePayload(requestPayloadType);
         if(rc != SUCCEED)
         {
            CWConnectorUtil.generateAndLogMsg(32035, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getFaultString());
            return rc;
         }
         CWConnectorUtil.generateAndTraceMsg(3, 32036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      }
      //If the call is one-way, we're done
      else
      {
         // This branch also covers UNDETERMINED_REQUEST_EXEC, so a request without an execution
         // method gets no response payload, and the response fields keep their previous values.
         CWConnectorUtil.generateAndTraceMsg(3, 32034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         return rc;
      }

      return rc;
   }
    
   /**
    * Generates the Request BO candidate from the incoming payload via a data handler, and sets the protocol
    * parameters on it.
    * @return Return status. It can be SUCCEED or FAIL, which are constants defined in this class.
    */
   protected int generateRequestBoCandidateFromPayload()
   {
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateRequestBoCandidateFromPayload(...)", "Entering method"); //$NON-NLS-1$
    
      // The stream takes precedence over the byte array. If neither is set, businessObj stays null
      // and is reported as a parse failure below.
      CWConnectorBusObj             businessObj = null;

      // The guard avoids formatting the headers and properties unless level 5 tracing is on.
      if(CWConnectorUtil.isTraceEnabled(5))
      {
         CWConnectorUtil.generateAndTraceMsg(5, 32000, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                               PAAgentUtil.objectToString(requestMtr.getMimeType()),
                                               agentUtilInstance.getProtocolFullId(listenerProtocolType),
                                               PAAgentUtil.hashtableToString(requestProtocolHeaders),
                                               PAAgentUtil.hashtableToString(requestProtocolProperties));
      }

      try 
      {
         if (requestPayloadAsStream != null)
         {
            businessObj = PABoUtil.streamToBo(requestPayloadAsStream, requestMtr.getMimeType(),
                                              boPrefix, requestMtr.getCharset(), CxContext.getLocale(), requestDhConfig);
         }
         else if (requestPayloadAsBytes != null)
         {
            businessObj = PABoUtil.byteArrayToBo(requestPayloadAsBytes, requestMtr.getMimeType(),
                                              boPrefix, requestMtr.getCharset(), CxContext.getLocale(), requestDhConfig);
         }
      }
      catch(Exception ex)
      {
         CWConnectorUtil.generateAndLogMsg(32041, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(ex));
        
         // Problems with the incoming request are reported with the client fault code. Only a
         // failed broker invocation in sendRequestBoToBroker uses the server code.
         setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
         setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
         return FAIL;    
      }

      // A data handler may return null without throwing, and that is treated the same as a parse
      // failure.
      if(businessObj == null)
      {
         CWConnectorUtil.generateAndLogMsg(32041, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Got NULL bo out of Data Handler."); //$NON-NLS-1$;
        
         setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
         setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
         return FAIL;
      }
      else
      {
         if(CWConnectorUtil.isTraceEnabled(5))
         {
            CWConnectorUtil.generateAndTraceMsg(5, 32040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, businessObj.dump());
         }
      }

      //Insert protocol headers and properties as needed
      try
      {
         // The protocol parameters are set before the candidate is stored, so a failure here
         // leaves requestBoCandidate null.
         setProtocolParamsOnRequestBo(businessObj);
      }
      catch (PAProcessRequestException paprex)
      {
         CWConnectorUtil.generateAndLogMsg(30141, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PAAgentUtil.objectToString(businessObj.getName()), PAAgentUtil.getDetailedInfo(paprex));
                                          
         setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
         setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
        
         return FAIL;
      }

      //Set request bo candidate for later use by processRequestBoCandidate
      requestBoCandidate = businessObj;
      
      // requestBoCandidate was assigned just above, and processRequest relies on it when it calls
      // processRequestBoCandidate next.
      return SUCCEED;
   }
    
   /**
    * Places protocol headers and properties in the request Bo prior to sending it to the server. The implementation is protocol-specific and is made in the subclass.
    * @param boReq The request business object for which the protocol headers and
    * properties are being set.
    */
   protected abstract void setProtocolParamsOnRequestBo(CWConnectorBusObj boReq) throws PAProcessRequestException;
    
   /**
    * Turns the Request BO candidate into the request BO to send to the broker. If the candidate is a TLO child BO, it is
    * set into its parent TLO, which becomes the request BO; otherwise the candidate is used as an independent BO.
    * Side Effects: updates {@link #requestExecutionMethod requestExecutionMethod}, {@link #requestBoType requestBoType}
    * and {@link #requestBo requestBo}.
    * @return Return status. It can be SUCCEED, FAIL or NO_SUBSCRIPTION_FOUND, which are constants defined in this class.
    */
   protected int processRequestBoCandidate()
   {
      //Wrap the bo whether it is a tlo boattribute or an independent bo.
      PABusObjWrapper tempBoWrapper = new PABusObjTLOBoAttribute(requestBoCandidate);
      
      // Every candidate is wrapped as a PABusObjTLOBoAttribute, and isTLOBoAttribute picks the
      // branch. The TLO branch sets requestBoType 0 and the independent branch sets 1;
      // generateResponsePayload relies on that value to unpack the response.
      if(((PABusObjTLOBoAttribute)tempBoWrapper).isTLOBoAttribute())
      {
         requestBoType = 0;
        
         PABusObjTLOBoAttribute tempBoAttrWrapper = (PABusObjTLOBoAttribute)tempBoWrapper;

         //Trace enters
         CWConnectorUtil.generateAndTraceMsg(4, 32058, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName());

         //Set verb
         String requestBoVerb = tempBoAttrWrapper.getBoRef().getVerb();
         if( (requestBoVerb == null) || (requestBoVerb.trim().length() == 0) )
         {
            CWConnectorUtil.generateAndTraceMsg(5, 32060, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName());
            if(tempBoAttrWrapper.setDefaultVerb())
            {
               CWConnectorUtil.generateAndTraceMsg(5, 32061, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoRef().getVerb(), tempBoAttrWrapper.getBoName());
            }
            else
            {
               // In the TLO branch, a failure to set a default verb is only logged, and processing
               // continues. The verb sent to the broker is the one set on the parent TLO further
               // down.
               CWConnectorUtil.generateAndLogMsg(32062, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName());
            }
         }

         PABusObjTLO parentTLO;
         String retrievedParentTLOName = null;
         String retrievedWsVerb = null;
         try
         {
            //Obtain the parent TLO name
            retrievedParentTLOName = tempBoAttrWrapper.getParentTlo();
            CWConnectorUtil.generateAndTraceMsg(3, 32043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(retrievedParentTLOName), tempBoAttrWrapper.getBoName());

            //Create PABusObjTLO object based on name
            parentTLO = new PABusObjTLO(retrievedParentTLOName);
            CWConnectorUtil.generateAndTraceMsg(3, 32044, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(retrievedParentTLOName));

            //Populate this attribute since it will be used by the getter {@link #getRequestExecutionType}.
            requestExecutionMethod = parentTLO.getExecutionMethod();
            // requestExecutionMethod is set before the verb lookup, so it stays set even when
            // InvalidVerbException is thrown after this point.
            CWConnectorUtil.generateAndTraceMsg(3, 30060, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName(), PAAgentUtil.objectToString(requestExecutionMethod));
            
            //Get the verb from the TLO
            retrievedWsVerb = parentTLO.getWsVerb();
            // The verb sent with the TLO comes from the TLO itself, not from the child BO whose
            // verb was checked above.
            CWConnectorUtil.generateAndTraceMsg(3, 32045, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(retrievedWsVerb), PAAgentUtil.objectToString(retrievedParentTLOName));

            //Set that verb into the TLO
            parentTLO.getBoRef().setVerb(retrievedWsVerb);
            CWConnectorUtil.generateAndTraceMsg(3, 32046, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(retrievedWsVerb), PAAgentUtil.objectToString(retrievedParentTLOName));
         }
         catch(SpecNameNotFoundException e)
         {
               // A TLO name that matches no spec is reported as NO_SUBSCRIPTION_FOUND rather than
               // FAIL. processRequest passes that code back to its caller.
               CWConnectorUtil.generateAndLogMsg(30003, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, retrievedParentTLOName == null ? PAAgentUtil.NULL_AS_STRING : retrievedParentTLOName, PAAgentUtil.getDetailedInfo(e));
               setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
               setFaultString(agentUtilInstance.getFaultErrorRequestBoNotSubscribed(requestMtr.getMimeType()));
               return NO_SUBSCRIPTION_FOUND;
         }
         catch(InvalidVerbException e)
         {
            CWConnectorUtil.generateAndLogMsg(30019, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, retrievedWsVerb == null ? PAAgentUtil.NULL_AS_STRING : retrievedWsVerb, retrievedParentTLOName == null ? PAAgentUtil.NULL_AS_STRING : retrievedParentTLOName, PAAgentUtil.getDetailedInfo(e));
            setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
            // The fault string is the no-verb message followed directly by the TLO name, with no
            // separator added.
            setFaultString(new StringBuffer().append(agentUtilInstance.getFaultErrorNoVerbOnRequestBo(requestMtr.getMimeType())).append(PAAgentUtil.objectToString(retrievedParentTLOName)).toString());
            return FAIL;
         }
        
         //Set the request bo into its parent TLO.
         try
         {
            CWConnectorUtil.generateAndTraceMsg(3, 32047, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName(), PAAgentUtil.objectToString(retrievedParentTLOName));
            
            if (!parentTLO.setRequestBo(tempBoAttrWrapper))
            {
               CWConnectorUtil.generateAndLogMsg(32057, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName(), retrievedParentTLOName == null ? PAAgentUtil.NULL_AS_STRING : retrievedParentTLOName, "ws_botype", "request");
               setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
               setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
               return FAIL;
            }
              
            CWConnectorUtil.generateAndTraceMsg(3, 32048, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName(), PAAgentUtil.objectToString(retrievedParentTLOName), String.valueOf(tempBoAttrWrapper.getAttributeIndexInTlo()));
         }
         catch(PAProcessingTloException e)
         {
            CWConnectorUtil.generateAndLogMsg(32049, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoAttrWrapper.getBoName(), retrievedParentTLOName == null ? PAAgentUtil.NULL_AS_STRING : retrievedParentTLOName, PAAgentUtil.getDetailedInfo(e), PAAgentUtil.getDetailedInfo(e.getOriginalException()));
            
            setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
            setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
            return FAIL;
         }
      
         // The parent TLO becomes the request bo
         requestBo = parentTLO.getBoRef();
      }
      else //Not a TLO child BO: treated as an independent BO
      {
         requestBoType = 1;

         //Trace enters
         CWConnectorUtil.generateAndTraceMsg(4, 32059, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoRef().getName());

         //Obtain the execution method for the request bo.
         try
         {
            // For an independent BO, the execution method comes from the subclass. It is resolved
            // before the verb check, so it is set even when the verb check below fails.
            requestExecutionMethod = getAsboOrGboRequestExecutionMethod(tempBoWrapper.getBoRef(), this.requestDhConfig); //throws PABoProcessingException
            CWConnectorUtil.generateAndTraceMsg(3, 30060, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoName(), PAAgentUtil.objectToString(requestExecutionMethod));
         }
         catch(PABoProcessingException pabprx)
         {
            CWConnectorUtil.generateAndLogMsg(32081, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoName(), PAAgentUtil.getDetailedInfo(pabprx));
            setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
            setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
            return FAIL;
         }
         
         //Set verb
         String requestBoVerb = tempBoWrapper.getBoRef().getVerb();
         if( (requestBoVerb == null) || (requestBoVerb.trim().length() == 0) )
         {
            CWConnectorUtil.generateAndTraceMsg(5, 32060, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoRef().getName());
            if(tempBoWrapper.setDefaultVerb())
            {
               CWConnectorUtil.generateAndTraceMsg(5, 32061, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoRef().getVerb(), tempBoWrapper.getBoRef().getName());
            }
            else
            {
               // Unlike the TLO branch, an independent BO with no verb and no default verb stops
               // processing here.
               CWConnectorUtil.generateAndLogMsg(32062, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tempBoWrapper.getBoRef().getName());
               setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
               setFaultString(new StringBuffer().append(agentUtilInstance.getFaultErrorNoVerbOnRequestBo(requestMtr.getMimeType())).append(tempBoWrapper.getBoName()).toString());
               return FAIL;
            }
         }
         else
         {
            CWConnectorUtil.generateAndTraceMsg(5, 32063, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBoVerb, tempBoWrapper.getBoName());
         }
         // Here requestBo is the candidate itself, whereas the TLO branch uses the parent TLO. The
         // subscription check in sendRequestBoToBroker sees whichever of the two was chosen.
         requestBo = tempBoWrapper.getBoRef();
      }

      CWConnectorUtil.generateAndTraceMsg(5, 32001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateRequestBo(...)", "Exiting method successfully"); //$NON-NLS-1$
      return SUCCEED;
   }
    
   /**
    * Called from {@link #processRequestBoCandidate() processRequestBoCandidate}, retrieves the execution method for a Business Object that was found as an Independent Business Object.
    * It is protocol-specific and is made in the subclass.
    * @param requestIndependentBo The request business object that was found as an Independent BO and for which the execution method is being sought.
    * @param dhConfig Configuration for the data handler.
    */
   protected abstract PAExecutionMethod getAsboOrGboRequestExecutionMethod(CWConnectorBusObj requestIndependentBo, Object dhConfig) throws PABoProcessingException;

   /**
    * Returns the execution type.
    * @return Execution Type (either SYNC_REQUEST_EXEC, ASYNC_REQUEST_EXEC or UNDETERMINED_REQUEST_EXEC). These are constants defined in this class.
    */
    public int getRequestExecutionType()
    {
      // A null execution method is reported as undetermined, and callers then treat the request
      // like an asynchronous one.
      if(requestExecutionMethod == null)
        return UNDETERMINED_REQUEST_EXEC;
      else
        return requestExecutionMethod.isSync() ? SYNC_REQUEST_EXEC : ASYNC_REQUEST_EXEC;
    }
    
    /**
      * Returns the collaboration name used for synchronous execution, or null if the request execution method is not known.
      * @return Name of the collaboration used for synchronous execution.
      */
    protected String getSyncExecutionCollabName()
    {
      if(requestExecutionMethod == null)
        return null;
      else
        return requestExecutionMethod.getSyncExecutionCollabName();
    }
    
   /**
    * Converts the response Business Object (returned by the synchronous execution of the request)
    * into the response payload to be returned to the listener.
    * Side Effects: Sets, as applicable, responsePayloadAsStream, responsePayloadAsBytes or responsePayloadAsString,
    * as well as the response protocol headers and properties.
    * @param requestPayloadType Payload format for the response that is expected to be returned.
    * @return An integer indicating the success or failure of the method.
    */
    protected int generateResponsePayload(int requestPayloadType)
    {
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Entering method"); //$NON-NLS-1$
      
      //Exception if there is no response bo to generate the payload from
      if(responseBo == null)
      {
         CWConnectorUtil.generateAndLogMsg(32042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Response BO is null."); //$NON-NLS-1$
        
         setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
         setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
         return FAIL;
      }

      //Exception if the response bo is of type not matching the request bo
      String requestBoName = requestBo.getName(); 
      String responseBoName = responseBo.getName();
      // After a synchronous send, responseBo is assigned the requestBo reference, so this test
      // fails only if responseBo was set to another object in between. A null response name counts
      // as a mismatch.
      if( !(requestBoName.equals(responseBoName)) )
      {
         CWConnectorUtil.generateAndLogMsg(32069, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBoName == null ? PAAgentUtil.NULL_AS_STRING : requestBoName, responseBoName == null ? PAAgentUtil.NULL_AS_STRING : responseBoName);
        
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
        return FAIL;
      }
      
      //We also need to know what mime type to use, so that we know with which data handler to convert the output bo
      PAMTEngineOut mtEngine = null;
      PAMTR mtr = null;
      
      //Call mime type engine to obtain the mime type
      try
      {
         // Any exception from the subclass's mime type engine, including
         // PAInitializationException, becomes FAIL with a composing-response fault.
         mtEngine = createMTEngineOut();
        
         //Extract mime type
         mtr = mtEngine.getMTR();
      }
      catch (Exception ex)
      {
         CWConnectorUtil.generateAndLogMsg(32084, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(responseBo.getName()), PAAgentUtil.getDetailedInfo(ex));
        
         setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
         setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
         return FAIL;
      }
     
      String mimeType = mtr.getMimeType();
      String charset = mtr.getCharset();
      HashMap additionalHeaders = mtr.getProtocolHeaders();
      
      //Determine which bo will be our payload.
      //For a TLO, single out the first populated response or fault child BO; otherwise use the response BO itself.
      CWConnectorBusObj payload = null;
      // requestBoType 0 means the request went out as a parent TLO. The response is therefore read
      // as a TLO, and only one of its child BOs becomes the payload.
      if(requestBoType == 0)
      {
         PABusObjTLO paboTlo = new PABusObjTLO(responseBo);
         PABusObjTLOBoAttribute responseOrFaultBoAttr = null;
         try
         {
            responseOrFaultBoAttr = paboTlo.getFirstPopulatedResponseOrFaultBo(); //might not return any populated response/fault bo
            if(responseOrFaultBoAttr == null)
            {
              //Empty response: no payload, only the mime type engine's headers
              CWConnectorUtil.generateAndTraceMsg(3, 32070, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBoName == null ? PAAgentUtil.NULL_AS_STRING : responseBoName);
              // An empty response clears all three payload forms and uses only the mime type
              // engine's headers. responseProtocolProperties and isResponseAFault keep their
              // previous values.
              responsePayloadAsStream = null;
              responsePayloadAsBytes = null;
              responsePayloadAsString = null;
              responseProtocolHeaders = additionalHeaders;
              
              PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Exiting method successfully for empty response"); //$NON-NLS-1$
              return SUCCEED;
            }
          
            // Attribute type 1 is a normal response; any other type is treated as a fault.
            if(responseOrFaultBoAttr.getTloBoAttributeType() == PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_RESPONSE)
            {
              this.setResponseAFault(false);
            }
            else
            {
              this.setResponseAFault(true);
            }
          }
          catch(PAProcessingTloException e)
          {
            CWConnectorUtil.generateAndLogMsg(32071, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBoName == null? PAAgentUtil.NULL_AS_STRING : responseBoName, PAAgentUtil.getDetailedInfo(e), PAAgentUtil.getDetailedInfo(e.getOriginalException()));
            setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
            setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
            return FAIL;
          }
          payload = responseOrFaultBoAttr.getBoRef();
      }
      else //Independent BO
      {
         // A response to an independent BO is never treated as a fault.
         this.setResponseAFault(false);
         payload = responseBo;
      }
      
      //Get the protocol headers and properties from the chosen response payload.
      responseProtocolHeaders = new PABusObjWrapper(payload).getProtocolHeaders(agentUtilInstance.getProtocolSimpleId(listenerProtocolType), false);
      // For a TLO request, headers and properties are read from the chosen child BO, not from the
      // TLO.
      responseProtocolProperties = new PABusObjWrapper(payload).getProtocolProperties(agentUtilInstance.getProtocolSimpleId(listenerProtocolType), false);
            
      //And merge the mime type engine's headers into them
      if(additionalHeaders != null && !additionalHeaders.isEmpty())
      {
         // On a duplicate key, the mime type engine's value replaces the one taken from the
         // business object.
         Set keySet = additionalHeaders.keySet();
         for (Iterator iter = keySet.iterator(); iter.hasNext(); )
         {
            Object key = iter.next();
            responseProtocolHeaders.put(key, additionalHeaders.get(key));
         }   
      }
      
      //Finally call the data handler
      try 
      {
         //Determine responsePayloadType. For JMS, the message body type from the mtr decides it.
         if (listenerProtocolType == PAAgentUtil.PROTOCOL_JMS_TYPE)
         {
            // The cast requires the JMS subclass's mime type engine to return a PAJmsMTR. Any
            // other type raises ClassCastException, which the catch below turns into FAIL.
            String bodyType = ((PAJmsMTR)mtr).getMessageBodyType();
            // The match ignores case, so "BYTES" and "text" are both accepted. A null or any other
            // body type fails the request.
            if ("Bytes".equalsIgnoreCase(bodyType)) //$NON-NLS-1$
               responsePayloadType = PAYLOAD_AS_BYTE_ARRAY;
            else if ("Text".equalsIgnoreCase(bodyType)) //$NON-NLS-1$
               responsePayloadType = PAYLOAD_AS_STRING;
            else
            {
               CWConnectorUtil.generateAndLogMsg(32085, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(payload.getName()), PAAgentUtil.objectToString(bodyType));
               setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
               setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
               return FAIL;               
            }
         }
         else
         {
            // For every listener except JMS, the caller's requested type is used, so the caller
            // decides which getter will hold the payload.
            responsePayloadType = requestPayloadType;
         }
         
         // Only the field matching responsePayloadType is written; the other two keep whatever
         // they held before.
         switch(responsePayloadType)
         {
            case PAYLOAD_AS_INPUT_STREAM:
               responsePayloadAsStream = PABoUtil.boToStream(payload, mimeType, boPrefix, charset, CxContext.getLocale(), createResponseDataHandlerConfig());
               break;
            case PAYLOAD_AS_BYTE_ARRAY:
               responsePayloadAsBytes = PABoUtil.boToByteArray(payload, mimeType, boPrefix, charset, CxContext.getLocale(), createResponseDataHandlerConfig());
               break;
            case PAYLOAD_AS_STRING:
               responsePayloadAsString = PABoUtil.boToString(payload, mimeType, boPrefix, charset, CxContext.getLocale(), createResponseDataHandlerConfig());
               break;
            default:
               // This exception is caught below and returned as FAIL, the same as a data handler
               // error.
               throw new UnsupportedOperationException("Invalid response payload type requested"); //$NON-NLS-1$
         }
      }
      catch (Exception ex)
      {
        CWConnectorUtil.generateAndLogMsg(32072, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(payload.getName()), PAAgentUtil.getDetailedInfo(ex));     
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
        return FAIL;
      }
      
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Exiting method successfully"); //$NON-NLS-1$
      return SUCCEED;
   }
    
   /**
    * Creates the PAMTEngineOut object used by generateResponsePayload. This is the only part of that method that varies from one
    * subclass to another. All the rest of the code is common.
    * @return A PAMTEngineOut object.
    */
    protected abstract PAMTEngineOut createMTEngineOut() throws PAInitializationException;
   
   /**
    * Creates the data handler configuration used by generateResponsePayload. This is the only part of that method that varies from one
    * subclass to another. All the rest of the code is common.
    * @return The data handler configuration.
    */
    protected abstract Object createResponseDataHandlerConfig() throws PAProcessResponseException;
    
   /**
    * Returns the response payload in byte array form.
    * @return A byte array containing the response payload.
    */
    public byte[] getResponsePayloadAsByteArray()
    {
        return responsePayloadAsBytes;
    }
    
   /**
    * Returns the response payload in String form.
    * @return Response payload expressed as a String
    */
    public String getResponsePayloadAsString()
    {
        return responsePayloadAsString;
    }
    
   /**
    * Returns the response payload in stream form.
    * @return An InputStream containing the response payload.
    */
    public InputStream getResponsePayloadAsStream()
    {
        return responsePayloadAsStream;
    }
    
    /**
     * Returns the fault message built from the fault code, fault string and fault actor.
     * @return A String that holds the fault code, fault string and fault actor.
     */
   public String getFaultMessage()
   {
        // Built with the request's mime type, which the constructor has checked to be non-empty.
        return agentUtilInstance.generateFaultMessage(this.faultCode, this.faultString, this.faultActor, requestMtr.getMimeType());
   }
   
    /**
     * Returns the ObjectEventId of the response Business Object.
     * @return A String object, or null if there is no response Business Object.
     */
   public String getResponseBoObjectEventId()
   {
      // Null when there is no response BO, which in this class is the case after an asynchronous
      // send.
      return (responseBo == null ? null : new PABusObjWrapper(responseBo).getAttributeStringValue("ObjectEventId", true));
   }
   
    /**
     * Returns <code>true</code> if the response payload was generated from a Fault Bo.
     * @return <code>true</code> for a Fault Bo, <code>false</code> for a normal Response Bo.
     */
    public boolean isResponseAFault()
    {
        return isResponseAFault;
    }
    
    /**
     * Indicates whether the response payload was generated from a Fault Bo.
     * @param isResponseAFault <code>true</code> for a Fault Bo, <code>false</code> for a normal Response Bo.
     */
    protected void setResponseAFault(boolean isResponseAFault)
    {
        this.isResponseAFault = isResponseAFault;
    }
    
    /**
     * Returns the response protocol headers set by {@link #generateResponsePayload(int) generateResponsePayload(...)}.
     * @return The response protocol headers.
     */
    public HashMap getResponseProtocolHeaders()
    {   
        return responseProtocolHeaders;
    }
    
    /**
     * Returns the response protocol properties set by {@link #generateResponsePayload(int) generateResponsePayload(...)}.
     * @return The response protocol properties.
     */
    public HashMap getResponseProtocolProperties()
    {   
        return responseProtocolProperties;
    }

    /**
     * Sends the request BO to the broker, either by executing a collaboration synchronously or by
     * submitting it as an application event.
     * @return Return status. It can be SUCCEED, FAIL or NO_SUBSCRIPTION_FOUND, which are constants defined in this class.
     */
    protected int sendRequestBoToBroker()
    {
        // In this class requestBo is set only by processRequestBoCandidate, so a null here means
        // that step did not complete.
        if(requestBo == null)
        {
            CWConnectorUtil.generateAndLogMsg(32050, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
            setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
            return FAIL;
        }
      
        String requestBoName = requestBo.getName();
        String requestBoVerb = requestBo.getVerb();
        CWConnectorUtil.generateAndTraceMsg(4, 32016, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBoName);

        //Check if this name and verb are subscribed to.
        if(! PAAgent.getPAEngine().isSubscribed(requestBoName, requestBoVerb))
        {
          // Subscription is checked on requestBo's name and verb. For a TLO request, these are the
          // parent TLO's name and the verb taken from that TLO.
          CWConnectorUtil.generateAndLogMsg(32021, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(requestBoName), PAAgentUtil.objectToString(requestBoVerb)); //$NON-NLS-1$
          setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
          setFaultString(agentUtilInstance.getFaultErrorRequestBoNotSubscribed(requestMtr.getMimeType()));
          return NO_SUBSCRIPTION_FOUND;
        }
      
        String collabName = null;
        String status = null;
        String error = null;
        boolean succeed = false;
        boolean setConnectorInactive = false;

        // An undetermined execution type, where no execution method was set, is handled like an
        // asynchronous one and submitted through gotApplEvent.
        if (this.getRequestExecutionType() == SYNC_REQUEST_EXEC)
        {
            //get the name of the collaboration that should be executed
            collabName = this.getSyncExecutionCollabName();
            
            CWConnectorUtil.generateAndTraceMsg(3, 32022, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(requestBoName), PAAgentUtil.objectToString(requestBoVerb), PAAgentUtil.objectToString(collabName));
            CWConnectorReturnStatusDescriptor returnStatus = new CWConnectorReturnStatusDescriptor();

            PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)",//$NON-NLS-1$
                                            "Calling executeCollaboration(...)");//$NON-NLS-1$
    
            PAAgent.getPAEngine().executeCollaboration(collabName, requestBo, returnStatus);
            
            //The collaboration updates the request bo in place, which becomes the response bo.
            responseBo = requestBo;

            PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)",             //$NON-NLS-1$
                                            "Call to executeCollaboration(...) returned");//$NON-NLS-1$

            // responseBo now refers to the requestBo object itself, so the name and verb read here
            // are the ones left on it after executeCollaboration returned.
            String responseBoName = responseBo.getName();
            String responseBoVerb = responseBo.getVerb();
            if(returnStatus == null) {
              status = PAAgentUtil.NULL_AS_STRING;
              error = PAAgentUtil.NULL_AS_STRING;
            } else {
              String errorString = returnStatus.getErrorString();
              //If the error message string is null, we log "null" to that log call.
              error = (errorString == null) ? PAAgentUtil.NULL_AS_STRING : errorString;
              status = String.valueOf(returnStatus.getStatus());
            }
            //Finally, log the status message
            CWConnectorUtil.generateAndTraceMsg(3, 32025, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(responseBoName), PAAgentUtil.objectToString(responseBoVerb), status, error);
            if (CWConnectorUtil.isTraceEnabled(5))
            {
               CWConnectorUtil.generateAndTraceMsg(5, 32026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBoName == null ? PAAgentUtil.NULL_AS_STRING : responseBoName, responseBo.dump());
            }
            
            //Status 0 or 1 means success; -9 means the application is down
            int statusNumber = returnStatus.getStatus();
            // Synchronous success accepts status 0 or 1, while the gotApplEvent path accepts only
            // 0. A status of -9 fails the request and also marks the connector inactive below.
            succeed = ((statusNumber == 0) || (statusNumber == 1));
            setConnectorInactive = (statusNumber == -9);            
        }
        else
        {
            CWConnectorUtil.generateAndTraceMsg(3, 32023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(requestBoName), PAAgentUtil.objectToString(requestBoVerb));

            PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Calling gotApplEvent(...)"); //$NON-NLS-1$

            //Send the request
            int result = PAAgent.getPAEngine().gotApplEvent(requestBo);
            
            PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Call to gotApplEvent(...) returned"); //$NON-NLS-1$

            // Asynchronous submission returns only a code, so the error text is always logged as
            // the null placeholder.
            status = String.valueOf(result);
            error = PAAgentUtil.NULL_AS_STRING;

            CWConnectorUtil.generateAndTraceMsg(3, 32027, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(result), requestBoName == null ? PAAgentUtil.NULL_AS_STRING : requestBoName);
            
            // Only result 0 counts as success here; the value 1, accepted on the synchronous path,
            // is treated as a failure.
            succeed = (result == 0);
            setConnectorInactive = (result == -9);
        }
        
        // If connector application is down, set activeState to false
        if(setConnectorInactive)
        {
            // The active state is changed while holding PAEngine.connectorStateSemaphore, so it is
            // serialized with other code that synchronizes on that object. The fault below is
            // still produced, because -9 also leaves succeed false.
            synchronized(PAEngine.connectorStateSemaphore)
            {
                PAEngine.setConnectorActiveState(false);
            }
        }
        
        //If submission of request to server has failed, generate a fault now.
        if(! succeed)
        {
            CWConnectorUtil.generateAndLogMsg(32051, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBoName == null ? PAAgentUtil.NULL_AS_STRING : requestBoName,
                                                                    requestBoVerb == null ? PAAgentUtil.NULL_AS_STRING : requestBoVerb,
                                                                    PAAgentUtil.objectToString(status),
                                                                    PAAgentUtil.objectToString(error));
            
            setFaultCode(agentUtilInstance.getFaultServerCode(requestMtr.getMimeType()));
            setFaultString(agentUtilInstance.getFaultErrorCannotInvokeService(requestMtr.getMimeType()));
            return FAIL; 
        }
        else
        { 
            return SUCCEED;
        }
    }
    
    /**
     * Returns the type of response payload that was requested and has been generated.
     * @return An int (either PAYLOAD_AS_INPUT_STREAM, PAYLOAD_AS_BYTE_ARRAY or PAYLOAD_AS_STRING)
     */
    public int getResponsePayloadType()
    {
        return responsePayloadType;
    }
    
}
