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

/**
 * The protocol agent encapsulation of the lifecycle of a
 * request and response in a request/response integration scenario.
 *
 */
public abstract class PAEventNotifProcessor
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

  /**
  * Successful completion code.
  */
  public static final int SUCCEED = 0;

  /**
   * Failure code.
   */
  public static final int FAIL = -1;

  /**
   * Failed to find a matching verb/BO subscription.
   */
  public static final int NO_SUBSCRIPTION_FOUND = -10;

  /**
   * Payload type indicating the payload is delivered
   * as an input stream.
   */
  public static final int PAYLOAD_AS_INPUT_STREAM = 0;

  /**
   * Payload type indicating the payload is delivered
   * as a byte array.
   */
  public static final int PAYLOAD_AS_BYTE_ARRAY = 1;

  /**
   * Payload type indicating the payload is delivered
   * as a String.
   */
  public static final int PAYLOAD_AS_STRING = 2;

  /**
   * Indicate a synchronous request execution method.
   */
  public static final int SYNC_REQUEST_EXEC = 0;

  /**
   * Indicate an asynchronous request execution method.
   */
  public static final int ASYNC_REQUEST_EXEC = 1;

  /**
   * Indicate that the request execution method could
   * not be determined yet.
   */
  public static final int UNDETERMINED_REQUEST_EXEC = -1;

  /**
   * A reference to the owning PAIListener.
   */
  protected PAIListener listener;

  // Fault members
  protected String faultCode = null;
  /**
   * faultCode and faultString are set together on every failure path in this class. faultActor is
   * set only through setFaultActor.
   */
  protected String faultString = null;
  protected String faultActor = null;

  /**
   * The prefix to use on bo attributes.
   */
  protected String boPrefix = null;

  /**
   * An instance of the PAAgentUtil utilities class.
   */
  protected PAAgentUtil agentUtilInstance = null;

  /**
   * A constant indicating the protocol type of the
   * listener that spun up this PAEventNotifProcessor
   * instance. Constant must be a constant in the PAAgentUtil
   * that indicates a valid protocol.
   * @see com.ibm.adapters.protocol.util.PAAgentUtil 
   */
  protected int listenerProtocolType = -1;

  /**
   * The CWConnectorBusObj reference to the original business
   * object instance received by the connector framework
   * for execution.
   */
  protected CWConnectorBusObj requestBo = null;

  /**
   * Used to hold the candidate request bo.
   */
  protected CWConnectorBusObj requestBoCandidate = null;

  /**
   * Used to to indicate the type of the request bo:
   * 0 for a TLO bo attribute, 1 for a regular bo.
   */
  protected int requestBoType = -999;

  /**
   * The request execution method for the operation
   * represented by this response instance.
   */
  protected PAExecutionMethod requestExecutionMethod = null;

  /**
   * The source of the request.
   */
  protected PAMTR requestMtr;

  /**
   * The configuration of the Data Handler that
   * will be used to handle the request.
   */
  protected Object requestDhConfig;

  /**
   * The request payload, as an InputStream.
   */
  protected InputStream requestPayloadAsStream = null;

  /**
   * The request payload, as an array of bytes.
   */
  protected byte[] requestPayloadAsBytes = null;

  /**
   * The request protocol headers specific to this
   * instance of PAEventNotifProcessor.
   */
  protected HashMap requestProtocolHeaders = null;

  /**
   * The request protocol properties specific to this
   * instance of PAEventNotifProcessor.
   */
  protected HashMap requestProtocolProperties = null;

  /**
   * The response payload, as an InputStream.
   */
  protected InputStream responsePayloadAsStream = null;

  /**
   * The response payload, as an array of bytes.
   */
  protected byte[] responsePayloadAsBytes = null;

  /**
   * The response payload, as a String.
   */
  protected String responsePayloadAsString = null;

  /**
   * Indicated if the reponse is a fault.  This should
   * be the case if a fault bo is the response of the
   * service invocation.
   */
  protected boolean isResponseAFault = false;

  /**
   * The response bo.
   */
  protected CWConnectorBusObj responseBo = null;

  /**
   * The response protocol headers.
   */
  protected HashMap responseProtocolHeaders = null;

  /**
   * The response protocol properties.
   */
  protected HashMap responseProtocolProperties = null;

  /**
   * The type of payload to use for the response.
   * Should be one of the protocol-specific constants
   * or <pre>PAEventNotifProcessor.PAYLOAD_AS_INPUT_STREAM</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_STRING</pre>
   */
  protected int responsePayloadType;

  /**
   * This is an internal constructor that is used to
   * construct an instance.
   * 
   * @param requestMtr A reference to the MTR that
   * describes the source of the request or call.
   * @param listenerProtocolType The protocol that
   * the listener that construjcted this instance
   * manages.  Must be one of the PAAgentUtil.PROTOCOL_*
   * protocol type constants.
   * @param requestDhConfig The config of the Data
   * Handler that will be used to process the request.
   * @throws PAInitializationException In case of a validation failure
   */
  protected PAEventNotifProcessor(PAMTR requestMtr, int listenerProtocolType, Object requestDhConfig)
    throws PAInitializationException
  {
    // Get the PAAgentUtil instance
    agentUtilInstance = PAAgent.getAgentUtilInstance();
    this.requestMtr = requestMtr;
    this.listenerProtocolType = listenerProtocolType;
    this.requestDhConfig = requestDhConfig;
    // Validate the protocol type and the request MTR
    
    if (!PAAgentUtil.isProtocolTypeValid(this.listenerProtocolType))
    {
      // The protocol type is checked before the MTR, so when both are invalid the protocol type
      // error is the one reported.
      String errorMsg = CWConnectorUtil.generateMsg(32079, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(errorMsg);
      throw new PAInitializationException(errorMsg);
    }
    // The MTR must be non-null and have a non-blank MIME type. Every failure path in this class
    // builds its fault from requestMtr.getMimeType(), so this check is what lets those calls
    // proceed.
    if(this.requestMtr != null && (this.requestMtr.getMimeType() != null &&
        this.requestMtr.getMimeType().trim().length() != 0))
      return;
    else {
      String errorMsg = CWConnectorUtil.generateMsg(32080, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(errorMsg);
      throw new PAInitializationException(errorMsg);
    }
  }

  /**
   * Constructs an instance for a request payload
   * delivered as an InputStream.
   * 
   * @param requestPayloadAsStream The InputStream holding
   * the request payload.
   * @param requestMtr A reference to the MTR that
   * describes the source of the request or call.
   * @param requestProtocolHeaders The protocol headers
   * for the request.
   * @param requestProtocolProperties The protocol
   * properties for the request.
   * @param listenerProtocolType The protocol that
   * the listener that construjcted this instance
   * manages.  Must be one of the PAAgentUtil.PROTOCOL_*
   * protocol type constants.
   * @param requestDhConfig The config of the Data
   * Handler that will be used to process the request.
   * @throws PAInitializationException In case of a validation failure
   */
  public PAEventNotifProcessor(InputStream requestPayloadAsStream, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object requestDhConfig)
    throws PAInitializationException
  {
    // Call the internal constructor.
    this(requestMtr, listenerProtocolType, requestDhConfig);
    // Set the request payload and protocol headers/properties.
    this.requestPayloadAsStream = requestPayloadAsStream;
    this.requestProtocolHeaders = requestProtocolHeaders;
    this.requestProtocolProperties = requestProtocolProperties;

    // Only null is rejected here. An empty stream passes and fails later, in the data handler if
    // at all.
    if(this.requestPayloadAsStream == null)
    {
      String errorMsg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(errorMsg);
      throw new PAInitializationException(errorMsg);
    }
  }

  /**
   * Constructs an instance for a request payload
   * delivered as a byte array.
   * 
   * @param requestPayloadAsBytes The byte array holding
   * the request payload.
   * @param requestMtr A reference to the MTR that
   * describes the source of the request or call.
   * @param requestProtocolHeaders The protocol headers
   * for the request.
   * @param requestProtocolProperties The protocol
   * properties for the request.
   * @param listenerProtocolType The protocol that
   * the listener that construjcted this instance
   * manages.  Must be one of the PAAgentUtil.PROTOCOL_*
   * protocol type constants.
   * @param requestDhConfig The config of the Data
   * Handler that will be used to process the request.
   * @throws PAInitializationException In case of a validation failure
   */
  public PAEventNotifProcessor(byte[] requestPayloadAsBytes, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object requestDhConfig)
    throws PAInitializationException
  {
    // Call the internal constructor.
    this(requestMtr, listenerProtocolType, requestDhConfig);
    // Set the request payload and protocol headers/properties.
    this.requestPayloadAsBytes = requestPayloadAsBytes;
    this.requestProtocolHeaders = requestProtocolHeaders;
    this.requestProtocolProperties = requestProtocolProperties;
    // An empty array is rejected with the same message as null. For example, new byte[0] fails at
    // construction.
    if(this.requestPayloadAsBytes == null || this.requestPayloadAsBytes.length == 0)
    {
      String errorMsg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(errorMsg);
      throw new PAInitializationException(errorMsg);
    }
  }

  /**
   * Constructs an instance for a request delivered
   * as a candidate request BO.
   * 
   * @param requestBoCandidate The candidate request BO.
   * @param requestMtr A reference to the MTR that
   * describes the source of the request or call.
   * @param listenerProtocolType The protocol that
   * the listener that construjcted this instance
   * manages.  Must be one of the PAAgentUtil.PROTOCOL_*
   * protocol type constants.
   * @param requestDhConfig The config of the Data
   * Handler that will be used to process the request.
   * @throws PAInitializationException In case of a validation failure
   */
  public PAEventNotifProcessor(CWConnectorBusObj requestBoCandidate, PAMTR requestMtr, int listenerProtocolType, Object requestDhConfig)
    throws PAInitializationException
  {
    // Call the internal constructor.
    this(requestMtr, listenerProtocolType, requestDhConfig);
    // Set the request bo candidate.
    this.requestBoCandidate = requestBoCandidate;
    // A non-null candidate makes processRequest skip payload parsing altogether. No headers or
    // properties are stored for this form.
    if(this.requestBoCandidate == null)
    {
      String errorMsg = CWConnectorUtil.generateMsg(32078, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(errorMsg);
      throw new PAInitializationException(errorMsg);
    }
  }

  /**
   * Sets the string that will be pre-pended to all
   * attributes in the Bo Families.
   */
  public void setBoPrefix(String boPrefix)
  {
    // The prefix is passed to the data handler for both the request and the response, so it must
    // be set before processRequest.
    this.boPrefix = boPrefix;
  }

  /**
   * Gets the fault actor to include in the SOAP Fault
   * generated in case of a fault situation.
   * 
   * @return The Fault actor.
   */
  protected String getFaultActor()
  {
    return faultActor;
  }

  /**
   * Gets the fault code to include in the SOAP Fault
   * generated in case of a fault situation.
   * 
   * @return The SOAP Fault code.
   */
  protected String getFaultCode()
  {
    return faultCode;
  }

  /**
   * Gets the fault string to include in the SOAP Fault
   * generated in case of a fault situation.
   * 
   * @return The fault string.
   */
  protected String getFaultString()
  {
    return faultString;
  }

  /**
   * Sets the fault actor to include in the SOAP Fault
   * generated in case of a fault situation.
   */
  public void setFaultActor(String faultActor)
  {
    this.faultActor = faultActor;
  }

  /**
   * Sets the fault code to include in the SOAP Fault
   * generated in case of a fault situation.
   */
  protected void setFaultCode(String faultCode)
  {
    this.faultCode = faultCode;
  }

  /**
   * Sets the fault string to include in the SOAP Fault
   * generated in case of a fault situation.
   */
  protected void setFaultString(String faultString)
  {
    this.faultString = faultString;
  }

  /**
   * Gets a summary information string describing
   * the important data in this instance.  Mostly
   * intended as a pretty-print method for non-fatal
   * errors.
   * 
   * @return A summary information string describing the
   * important data in this instance.
   */
  public String getSummaryInfo()
  {
    // responseBo is set only by a synchronous send; without it its name and verb show as null.
    StringBuffer buffer = new StringBuffer();

    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Request Bo Name: ");
    buffer.append(PAAgentUtil.objectToString(requestBo.getName()));
    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Request Bo Verb: ");
    buffer.append(PAAgentUtil.objectToString(requestBo.getVerb()));
    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Request Bo Execution Method: ");
    buffer.append(PAAgentUtil.objectToString(requestExecutionMethod));
    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Response Bo Name: ");
    buffer.append(PAAgentUtil.objectToString(responseBo == null ? null : responseBo.getName()));
    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Response Bo Verb: ");
    buffer.append(PAAgentUtil.objectToString(responseBo == null ? null : responseBo.getVerb()));
    buffer.append(PAAgentUtil.LINE_SEPARATOR);
    buffer.append("Response Bo Object Event ID: ");
    buffer.append(PAAgentUtil.objectToString(this.getResponseBoObjectEventId()));
    
    return buffer.toString();
  }

  /**
   * Performs all actions in order, from processing the request to
   * sending it to InterChange Server, and finally to generating
   * the response.
   * 
   * @param responsePayloadType The type of payload to use for the response.
   * Should be one of the protocol-specific constants
   * or <pre>PAEventNotifProcessor.PAYLOAD_AS_INPUT_STREAM</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_STRING</pre>
   * @return the integer result of the operation.  Representable constants:
   * <UL>
   * <LI> PAEventNotifProcessor.SUCCEED
   * <LI> PAEventNotifProcessor.FAIL
   * <LI> PAEventNotifProcessor.NO_SUBSCRIPTION_FOUND
   * </UL>
   */
  public int processRequest(int responsePayloadType)
  {
    /**
     * The integer result of the generate BO operation, and of
     * the operation that sends the BO to the broker.
     * Check for the 0 value to identify success.
     */
    int boCandidateStatus;
    int brokerSendStatus;
    int responseGenerationStatus;

    // Convert Request Bo Candidate to Request Bo
    if(this.requestBoCandidate != null)
      boCandidateStatus = processRequestBoCandidate();
    else
    {
      // Without a candidate bo, the payload is parsed first, and the candidate is converted only
      // if parsing succeeded. Instances built from a candidate bo never reach the data handler.
      boCandidateStatus = generateRequestBoCandidateFromPayload();
      if(boCandidateStatus == SUCCEED)
        // If generation succeeded, process the bo candidate.
        boCandidateStatus = processRequestBoCandidate();
    }
    // The status is returned unchanged, so the caller can tell NO_SUBSCRIPTION_FOUND apart from
    // FAIL. The fault code and string were already set by the step that failed.
    if(boCandidateStatus != SUCCEED)
    {
      // If no request bo could be generated, fault!
      CWConnectorUtil.generateAndLogMsg(32030, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getFaultString());
      return boCandidateStatus;
    }
    
    CWConnectorUtil.generateAndTraceMsg(
      3,
      32031,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    
    // Send generated Request Bo to broker.
    // The execution could be sync (in the case
    // of a request/response integration) or async
    // (in the case of a publish/subscribe or
    // one-way integration).
    brokerSendStatus = sendRequestBoToBroker();
    // sendRequestBoToBroker can also return NO_SUBSCRIPTION_FOUND, and it is passed through here
    // as it is.
    if(brokerSendStatus != SUCCEED)
    {
      // If no bo was sent to the broker, fault!
      CWConnectorUtil.generateAndLogMsg(32032, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getFaultString());
      return brokerSendStatus;
    }
    
    CWConnectorUtil.generateAndTraceMsg(
        3,
        32033,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    
    // Process request and populate response instance.
    // If this is a synchronous request execution, or in other words,
    // the response was populated, then populate the response payload.
    if(getRequestExecutionType() == SYNC_REQUEST_EXEC)
    {
      responseGenerationStatus = generateResponsePayload(responsePayloadType);
      if(responseGenerationStatus != SUCCEED)
      {
        // If no response payload could be generated, fault!
        CWConnectorUtil.generateAndLogMsg(32035, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getFaultString());
        return responseGenerationStatus;
      }
      else
      {
        CWConnectorUtil.generateAndTraceMsg(
            3,
            32036,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        return responseGenerationStatus;
      }
    }
    else
    {
      CWConnectorUtil.generateAndTraceMsg(
          3,
          32034,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      // A failed send has already returned above, so this value is always SUCCEED.
      return brokerSendStatus;
    }
  }
  
  /**
   * Parses the request payload with the data handler selected by the request MIME type, then lets
   * the subclass apply protocol parameters. Any failure returns FAIL with a client fault code and
   * a parse-error fault string.
   */
  protected int generateRequestBoCandidateFromPayload()
  {
    PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateRequestBoCandidateFromPayload(...)", "Entering method");
    
    // The trace level is checked first, so the header and property maps are not converted to
    // strings when tracing is off.
    if (CWConnectorUtil.isTraceEnabled(5))
    {
      CWConnectorUtil.generateAndTraceMsg(
        5,
        32000,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(requestMtr.getMimeType()),
        agentUtilInstance.getProtocolFullId(listenerProtocolType),
        PAAgentUtil.hashtableToString(requestProtocolHeaders),
        PAAgentUtil.hashtableToString(requestProtocolProperties));
    }

    // The bo being processed. Don't set into instance
    // field right away because validation might fail.
    CWConnectorBusObj candidateBo = null;
    
    try
    {
      // The stream is used in preference to the byte array. Each public constructor sets only one
      // of them, and if neither is set candidateBo stays null and is rejected below.
      if( requestPayloadAsStream != null )
        candidateBo = PABoUtil.streamToBo(
        	requestPayloadAsStream, 
            requestMtr.getMimeType(), 
            boPrefix, 
            requestMtr.getCharset(), 
        	CxContext.getLocale(),
            requestDhConfig);	
      else if( requestPayloadAsBytes != null )
        candidateBo = PABoUtil.byteArrayToBo(
        	requestPayloadAsBytes, 
            requestMtr.getMimeType(), 
            boPrefix,
            requestMtr.getCharset(), 
   	        CxContext.getLocale(),
            requestDhConfig);
    }
    catch(Exception e)
    {
      CWConnectorUtil.generateAndLogMsg(
        32041,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.getDetailedInfo(e));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
      return FAIL;
    }
    
    if(candidateBo == null)
    {
      CWConnectorUtil.generateAndLogMsg(
        32041,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        "Got NULL bo out of Data Handler.");
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
      return FAIL;
    }
    
    // The dump is built only when level 5 tracing is enabled.
    if (CWConnectorUtil.isTraceEnabled(5))
    {
      CWConnectorUtil.generateAndTraceMsg(
        5,
        32040,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        candidateBo.dump());
    }

    try
    {
      setProtocolParamsOnRequestBo(candidateBo);
    }
    catch(PAProcessRequestException e)
    {
      CWConnectorUtil.generateAndLogMsg(
        30141,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(candidateBo.getName()),
        PAAgentUtil.getDetailedInfo(e));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorParsingRequestPayload(requestMtr.getMimeType()));
      return FAIL;
    }
    
    // The field is assigned only after every check has passed, so a failed call leaves
    // requestBoCandidate null.
    requestBoCandidate = candidateBo;
    return SUCCEED;
  }

  /**
   * Subclass hook that copies protocol headers and properties onto the parsed bo. Throwing here
   * fails the request with a client fault.
   */
  protected abstract void setProtocolParamsOnRequestBo(CWConnectorBusObj requestBo) throws PAProcessRequestException;

/**
   * Converts the request bo candidate into the request bo
   * that is sent to the broker.
   * 
   */
  protected int processRequestBoCandidate()
  {
    // Wrap the bo in a wrapper to determine its type.
    PABusObjWrapper wrapper = new PABusObjTLOBoAttribute(requestBoCandidate);

    // requestBoType records which branch was taken: 0 for a TLO bo attribute and 1 for a regular
    // bo. generateResponsePayload uses it to decide whether to unwrap the response as a TLO.
    if(((PABusObjTLOBoAttribute)wrapper).isTLOBoAttribute())
    {
      // Is TLOBoAttribute
      requestBoType = 0;
      // The generated business object
      PABusObjTLOBoAttribute tloboAttrBo = (PABusObjTLOBoAttribute) wrapper;
      // The tlo responsibile for routing the generated business object to InterChange Server
      PABusObjTLO tloBo;
      // The actual Web Service verb to exeute
      String wsVerb = null;
      // The name of the parent TLO
      String parentTloName = null;

      CWConnectorUtil.generateAndTraceMsg(4,
                                          32058,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          tloboAttrBo.getBoName());

      if(tloboAttrBo.getBoRef().getVerb() == null ||
         tloboAttrBo.getBoRef().getVerb().trim().length() == 0)
      {
        CWConnectorUtil.generateAndTraceMsg(5,
                                            32060,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            tloboAttrBo.getBoName());
        if(tloboAttrBo.setDefaultVerb())
          CWConnectorUtil.generateAndTraceMsg(
              5,
              32061,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              tloboAttrBo.getBoRef().getVerb(),
              tloboAttrBo.getBoName());
        else
          CWConnectorUtil.generateAndLogMsg(
              32062,
              4,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              tloboAttrBo.getBoName());
      }

      try
      {
        // Retrieve parent tlo.
        parentTloName = tloboAttrBo.getParentTlo();

        CWConnectorUtil.generateAndTraceMsg(
          3,
          32043,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          PAAgentUtil.objectToString(parentTloName),
          tloboAttrBo.getBoName());
          // A SpecNameNotFoundException from this block is reported as NO_SUBSCRIPTION_FOUND
          // rather than FAIL.
          tloBo = new PABusObjTLO(parentTloName);
        // Set request execution method
        CWConnectorUtil.generateAndTraceMsg(3,
                                            32044,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PAAgentUtil.objectToString(parentTloName));
        requestExecutionMethod = tloBo.getExecutionMethod();
        CWConnectorUtil.generateAndTraceMsg(3,
                                            30060,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            tloboAttrBo.getBoName(),
                                            PAAgentUtil.objectToString(requestExecutionMethod));
        wsVerb = tloBo.getWsVerb();
        // Set the correct verb on the tlo bo before generation
        CWConnectorUtil.generateAndTraceMsg(3,
                                            32045,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PAAgentUtil.objectToString(wsVerb),
                                            PAAgentUtil.objectToString(parentTloName));
        // The TLO's verb is overwritten with its web service verb, and that is the verb sent to
        // the broker. This is why a missing default verb on the attribute bo is only logged above,
        // while the same case fails the request in the regular bo branch.
        tloBo.getBoRef().setVerb(wsVerb);
        CWConnectorUtil.generateAndTraceMsg(3,
                                            32046,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PAAgentUtil.objectToString(wsVerb),
                                            PAAgentUtil.objectToString(parentTloName));
      }
      catch(SpecNameNotFoundException e)
      {
        CWConnectorUtil.generateAndLogMsg(30003,
                                          4,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          (parentTloName == null ? "null/not initialized" : parentTloName),
                                          PAAgentUtil.getDetailedInfo(e));
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorRequestBoNotSubscribed(requestMtr.getMimeType()));
        return NO_SUBSCRIPTION_FOUND;
      }
      catch(InvalidVerbException e)
      {
        CWConnectorUtil.generateAndLogMsg(30019,
                                          4,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          (wsVerb == null ? "null/not initialized" : wsVerb),
                                          (parentTloName == null ? "null/not initialized" : parentTloName),
                                          PAAgentUtil.getDetailedInfo(e));
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        // The parent TLO name is appended to the fault string, so it identifies the bo that lacks
        // a usable verb.
        setFaultString(agentUtilInstance.getFaultErrorNoVerbOnRequestBo(
          requestMtr.getMimeType()) + PAAgentUtil.objectToString(parentTloName));
        return FAIL;
      }

      try
      {
        // And set the business object into the tlo.
        CWConnectorUtil.generateAndTraceMsg(
          3,
          32047,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          tloboAttrBo.getBoName(),
          PAAgentUtil.objectToString(parentTloName));
        // A false return from setRequestBo fails the request just as the exception below does.
        // Both use the generating-request-bo fault string.
        if(!tloBo.setRequestBo(tloboAttrBo))
        {
          CWConnectorUtil.generateAndLogMsg(
            32057,
            4,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            tloboAttrBo.getBoName(),
            (parentTloName == null ? "null/not initialized" : parentTloName),
            "ws_botype",
            "request");
          setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
          setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
          return FAIL;
        }
        CWConnectorUtil.generateAndTraceMsg(
          3,
          32048,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          tloboAttrBo.getBoName(),
          PAAgentUtil.objectToString(parentTloName),
          String.valueOf(tloboAttrBo.getAttributeIndexInTlo()));
      }
      catch(PAProcessingTloException e)
      {
        CWConnectorUtil.generateAndLogMsg(
          32049,
          4,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          tloboAttrBo.getBoName(),
          (parentTloName == null ? "null/not initialized" : parentTloName),
          PAAgentUtil.getDetailedInfo(e),
          PAAgentUtil.getDetailedInfo(e.getOriginalException()));
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
        return FAIL;
      }
      // The bo sent to the broker is the parent TLO, not the attribute bo that was parsed. The
      // subscription check, the collaboration call and the later response-name comparison all see
      // the TLO's name and verb.
      requestBo = tloBo.getBoRef();
    }
    else
    {
      // Attribute is not a TLOBoAttribute
      requestBoType = 1;
      
      CWConnectorUtil.generateAndTraceMsg(
          4,
          32059,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          wrapper.getBoRef().getName());
      // Set request execution method
      try
      {
        // The execution method is fixed before the verb is defaulted, so a bo with no verb still
        // fails here first if its execution method cannot be found.
        requestExecutionMethod = getAsboOrGboRequestExecutionMethod(wrapper.getBoRef(), requestDhConfig);
        CWConnectorUtil.generateAndTraceMsg(3,
                                            30060,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            wrapper.getBoName(),
                                            PAAgentUtil.objectToString(requestExecutionMethod));
      }
      catch(PABoProcessingException e)
      {
        CWConnectorUtil.generateAndLogMsg(
          32081,
          4,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          wrapper.getBoName(),
          PAAgentUtil.getDetailedInfo(e));
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
        return FAIL;
      }

      if(wrapper.getBoRef().getVerb() == null ||
         wrapper.getBoRef().getVerb().trim().length() == 0)
      {
        CWConnectorUtil.generateAndTraceMsg(5,
                                            32060,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            wrapper.getBoRef().getName());
        // For a regular bo there is no TLO verb to fall back on, so a bo with no verb and no
        // default verb fails. Its name is appended to the fault string.
        if(wrapper.setDefaultVerb())
          CWConnectorUtil.generateAndTraceMsg(
            5,
            32061,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            wrapper.getBoRef().getVerb(),
            wrapper.getBoRef().getName());
        else
        {
          CWConnectorUtil.generateAndLogMsg(
              32062,
              4,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              wrapper.getBoRef().getName());
          setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
          setFaultString(agentUtilInstance.getFaultErrorNoVerbOnRequestBo(requestMtr.getMimeType()) + wrapper.getBoName());
          return FAIL;
        }
      }
      else
        CWConnectorUtil.generateAndTraceMsg(
            5,
            32063,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            wrapper.getBoRef().getVerb(),
            wrapper.getBoName());
      requestBo = wrapper.getBoRef();
    }
    // Marker for benchmark
    CWConnectorUtil.generateAndTraceMsg(
      5,
      32001,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateRequestBo(...)", "Exiting method successfully");
    return SUCCEED;
  }

  protected abstract PAExecutionMethod getAsboOrGboRequestExecutionMethod(CWConnectorBusObj requestBo, Object requestDhConfig) throws PABoProcessingException;

  /**
   * Returns the type of execution used in interacting with
   * InterChange Server.
   * Returned value is either
   * <pre><UL>
   * <LI>PAEventNotifProcessor.SYNC_REQUEST_EXEC
   * <LI>PAEventNotifProcessor.ASYNC_REQUEST_EXEC
   * <LI>PAEventNotifProcessor.UNDETERMINED_REQUEST_EXEC
   * </UL>
   * </pre>
   */
  public int getRequestExecutionType()
  {
    // This returns UNDETERMINED_REQUEST_EXEC until processRequestBoCandidate has set the execution
    // method.
    if(requestExecutionMethod == null)
      return UNDETERMINED_REQUEST_EXEC;
    else
      return (requestExecutionMethod.isSync()?SYNC_REQUEST_EXEC:ASYNC_REQUEST_EXEC);
  }

  /**
   * Returns the name of the collaboration used for
   * synchronous execution, or null if the request
   * execution method is not known.
   */
  protected String getSyncExecutionCollabName()
  {
    if(requestExecutionMethod == null)
      return null;
    else
      return requestExecutionMethod.getSyncExecutionCollabName();
  }

  /**
   * Populates the response instance to be used to generate
   * the response back to the target.
   * 
   * @param responsePayloadType The type of payload to use for the response.
   * Should be one of the protocol-specific constants
   * or <pre>PAEventNotifProcessor.PAYLOAD_AS_INPUT_STREAM</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY</pre>,
   * <pre>PAEventNotifProcessor.PAYLOAD_AS_STRING</pre>
   */
  protected int generateResponsePayload(int responsePayloadType)
  {
    PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Entering method");
    // responseBo is set only by a synchronous send, or by a subclass.
    if(responseBo == null)
    {
      CWConnectorUtil.generateAndLogMsg(
        32042,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        "Response BO is null.");
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
      return FAIL;
    }
    
    // Make sure the response bo has the same name
    // as the request bo.
    String requestBoName = requestBo.getName();
    String responseBoName = responseBo.getName();
    
    // The response must carry the request bo's name, so a response of a different business object
    // type is rejected. After a plain synchronous send both names come from the same object.
    if(!requestBoName.equals(responseBoName))
    {
      CWConnectorUtil.generateAndLogMsg(
        32069,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        (requestBoName == null ? "null/not initialized" : requestBoName),
        (responseBoName == null ? "null/not initialized" : responseBoName));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
      return FAIL;
    }

    PAMTR responseMTR = null;
    PAMTEngineOut mteOut = null;
    try
    {
      // The response is serialized with the response MTR's MIME type and charset, which may differ
      // from the request's. Fault codes and strings still use the request MIME type, so a fault is
      // reported in the caller's format.
      mteOut = createMTEngineOut();
      responseMTR = mteOut.getMTR();
    }
    catch(Exception e)
    {
      CWConnectorUtil.generateAndLogMsg(
        32084,
        6,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(responseBo.getName()),
        PAAgentUtil.getDetailedInfo(e));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
      return FAIL;
    }
    String responseMimeType = responseMTR.getMimeType();
    String responseCharset = responseMTR.getCharset();
    // These are the response MTR protocol headers.
    // They can contain agent-specific information.
    HashMap responseMTRProtHeaders = responseMTR.getProtocolHeaders();

    /**
     * The actual response bo to use in generating
     * the response.  If the request bo was a TLO bo
     * attribute, then this object will contain the first
     * populated response or fault bo of the response tlo.
     * Otherwise, this object will be the actual
     * response bo.
     */
    CWConnectorBusObj responseBoToUse = null;

    // 0: the request bo was a TLO bo attribute
    if(requestBoType == 0)
    {
      PABusObjTLO tlo = new PABusObjTLO(responseBo);
      // Get first populated TLOBoAttribute in response bo,
      // to see if this is a fault or a successful response,
      // or if we're sending an empty response.
      PABusObjTLOBoAttribute firstPopulatedResponseOrFaultBo;
      try
      {
        firstPopulatedResponseOrFaultBo = tlo.getFirstPopulatedResponseOrFaultBo();

        if(firstPopulatedResponseOrFaultBo == null)
        {
          // Send empty response back to client.
          CWConnectorUtil.generateAndTraceMsg(3,
            32070,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            (responseBoName == null ? "null/not initialized" : responseBoName));
          responsePayloadAsStream = null;
          responsePayloadAsBytes = null;
          responsePayloadAsString = null;
          responseProtocolHeaders = responseMTRProtHeaders;

          // Marker for benchmark
          PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Exiting method successfully for empty response");
          return SUCCEED;
        }

        // Set whether the first bo in the response tlo is a fault or a regular bo (type 1).
        if(firstPopulatedResponseOrFaultBo.getTloBoAttributeType() == 1)
          setResponseAFault(false);
        else
          // It is fault - field specific
          setResponseAFault(true);
      }
      catch(PAProcessingTloException e)
      {
        CWConnectorUtil.generateAndLogMsg(
          32071,
          4,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          (responseBoName == null ? "null/not initialized" : responseBoName),
          PAAgentUtil.getDetailedInfo(e),
          PAAgentUtil.getDetailedInfo(e.getOriginalException()));
        setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
        setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
        return FAIL;
      }
      responseBoToUse = firstPopulatedResponseOrFaultBo.getBoRef();
    }
    else
    {
      // A non-TLO response is never treated as a fault.
      responseBoToUse = responseBo;
      setResponseAFault(false);
    }
    // Read in both protocol headers and properties.
    responseProtocolHeaders = (new PABusObjWrapper(responseBoToUse)).getProtocolHeaders(
      agentUtilInstance.getProtocolSimpleId(listenerProtocolType),
      false);
    responseProtocolProperties = (new PABusObjWrapper(responseBoToUse)).getProtocolProperties(
      agentUtilInstance.getProtocolSimpleId(listenerProtocolType),
      false);
    // We apply any response MTR protocol headers that might
    // exist to the response bo protocol headers.
    if(responseMTRProtHeaders != null && !responseMTRProtHeaders.isEmpty())
    {
      Iterator protocolHeaderKeySetIt = responseMTRProtHeaders.keySet().iterator();
      while(protocolHeaderKeySetIt.hasNext())
      {
        Object headerKey = protocolHeaderKeySetIt.next();
        responseProtocolHeaders.put(headerKey, responseMTRProtHeaders.get(headerKey));
      }
    }

    // Determine the payload type and serialize the response bo.
    try
    {
      // 2: JMS listener, the payload type follows the message body type
      if(listenerProtocolType == 2)
      {
        String bodyType = ((PAJmsMTR)responseMTR).getMessageBodyType();
        if("Bytes".equalsIgnoreCase(bodyType))
          this.responsePayloadType = PAYLOAD_AS_BYTE_ARRAY;
        else if("Text".equalsIgnoreCase(bodyType))
          this.responsePayloadType = PAYLOAD_AS_STRING;
        else
        {
          CWConnectorUtil.generateAndLogMsg(
            32085,
            4,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            PAAgentUtil.objectToString(responseBoToUse.getName()),
            PAAgentUtil.objectToString(bodyType));
          setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
          setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
          return FAIL;
        }
      }
      else
        this.responsePayloadType = responsePayloadType;

      // The cases are literal values and must stay equal to PAYLOAD_AS_INPUT_STREAM (0),
      // PAYLOAD_AS_BYTE_ARRAY (1) and PAYLOAD_AS_STRING (2). Any other value, including a
      // protocol-specific one, reaches the default branch. There it throws, is caught below and
      // returns FAIL, but this.responsePayloadType keeps the rejected value.
      switch(this.responsePayloadType)
      {
      case 0: // PAYLOAD_AS_INPUT_STREAM
        responsePayloadAsStream = PABoUtil.boToStream(
            responseBoToUse, 
            responseMimeType, 
            boPrefix, 
            responseCharset, 
        	CxContext.getLocale(),
            createResponseDataHandlerConfig());
        break;
      case 1:
        responsePayloadAsBytes = PABoUtil.boToByteArray(
            responseBoToUse, 
            responseMimeType, 
            boPrefix, 
            responseCharset, 
        	CxContext.getLocale(),
            createResponseDataHandlerConfig());
        // The byte array is only rendered in the given charset for the trace when level 5 is
        // enabled.
        if (CWConnectorUtil.isTraceEnabled(5))
        {
          CWConnectorUtil.generateAndTraceMsg(
            5,
            32088,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            PAAgentUtil.arrayToString(responsePayloadAsBytes, responseCharset));
        }
        break;
      case 2:
        responsePayloadAsString = PABoUtil.boToString(
            responseBoToUse, 
            responseMimeType, 
            boPrefix, 
            responseCharset, 
        	CxContext.getLocale(),
            createResponseDataHandlerConfig());
        if (CWConnectorUtil.isTraceEnabled(5))
        {
          CWConnectorUtil.generateAndTraceMsg(
            5,
            32088,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            PAAgentUtil.objectToString(responsePayloadAsString));
        }
        break;
      default:
        throw new UnsupportedOperationException("Invalid response payload type requested");
      }
    }
    catch (Exception e)
    {
      CWConnectorUtil.generateAndLogMsg(
        32072,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(responseBoToUse.getName()),
        PAAgentUtil.getDetailedInfo(e));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorComposingResponsePayload(requestMtr.getMimeType()));
      return FAIL;
    }
    // Marker for benchmark
    PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.generateResponsePayload(...)", "Exiting method successfully");
    return SUCCEED;
  }

  protected abstract PAMTEngineOut createMTEngineOut() throws PAInitializationException;
  protected abstract Object createResponseDataHandlerConfig() throws PAProcessResponseException;

  /**
   * Returns the response payload of the service invocation
   * as a byte array.
   * 
   * @return The response payload as a byte array.
   */
  public byte[] getResponsePayloadAsByteArray()
  {
    return responsePayloadAsBytes;
  }

  /**
   * Returns the response payload of the service invocation
   * as a String.
   * 
   * @return The response payload as a String.
   */
  public String getResponsePayloadAsString()
  {
    return responsePayloadAsString;
  }

  /**
   * Returns the response payload of the service invocation
   * as an InputStream.
   * 
   * @return The response payload as an InputStream.
   */
  public InputStream getResponsePayloadAsStream()
  {
    return responsePayloadAsStream;
  }

  /**
   * Generates the fault message.
   * 
   * @return The generated fault message.
   */
  public String getFaultMessage()
  {
    // The fault is formatted for the request MIME type. Any of the three fault parts may still be
    // null if no failure path has run.
    return agentUtilInstance.generateFaultMessage(faultCode, faultString, faultActor, requestMtr.getMimeType());
  }

  /**
   * Return the object event id from the response bo returned
   * by InterChange Server. May be null if the field does not
   * exist in the bo or the response bo is null.
   * 
   * @return The object event id from the response bo return by InterChange Server.
   */
  public String getResponseBoObjectEventId()
  {
    // This reads the "ObjectEventId" attribute and gives null when there is no response bo.
    return (responseBo == null?null:(new PABusObjWrapper(responseBo)).getAttributeStringValue("ObjectEventId", true));
  }

  /**
   * Returns true if the response bo is a fault.
   * 
   * @return true if the response bo is a fault.
   */
  public boolean isResponseAFault()
  {
    return isResponseAFault;
  }

  protected void setResponseAFault(boolean isResponseAFault)
  {
    this.isResponseAFault = isResponseAFault;
  }

  /**
   * Get the response protocol headers.
   * 
   * @return the response protocol headers.
   */
  public HashMap getResponseProtocolHeaders()
  {
    return responseProtocolHeaders;
  }

  /**
   * Gets the response protocol properties.
   * 
   * @return the response protocol properties.
   */
  public HashMap getResponseProtocolProperties()
  {
    return responseProtocolProperties;
  }

  /**
   * Sends the request bo to the broker.
   * 
   */
  protected int sendRequestBoToBroker()
  {
    // The request BO should have been set at
    // this point, in the processRequestBoCandidate()
    // method.
    if(requestBo == null)
    {
      CWConnectorUtil.generateAndLogMsg(
        32050,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()));
      return FAIL;
    }

    String boName;
    String boVerb;
    // The returned status and error string
    int brokerSendStatus = 0;
    boolean sendStatusIsSuccessful = false;
    CWConnectorReturnStatusDescriptor rsd = null;
    // This placeholder stays as the error text in the async path, because no return status
    // descriptor is used there.
    String errorString = "null/not initialized";
    
    boName = requestBo.getName();
    boVerb = requestBo.getVerb();

    CWConnectorUtil.generateAndTraceMsg(4,
                                        32016,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        boName);
    // Subscription is checked on name and verb before anything is sent. An unsubscribed bo returns
    // NO_SUBSCRIPTION_FOUND (-10) rather than FAIL (-1), and nothing reaches the broker.
    boolean isSubscribed = PAAgent.getPAEngine().isSubscribed(boName, boVerb);
    if(!isSubscribed)
    {
      CWConnectorUtil.generateAndLogMsg(
        32021,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(boName),
        PAAgentUtil.objectToString(boVerb));
      setFaultCode(agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorRequestBoNotSubscribed(requestMtr.getMimeType()));
      return NO_SUBSCRIPTION_FOUND;
    }
    
    boolean serverLostCxnException = false;
    
    // Only SYNC_REQUEST_EXEC takes the collaboration path. UNDETERMINED_REQUEST_EXEC is delivered
    // through gotApplEvent, the same as an asynchronous bo.
    if(getRequestExecutionType() == PAEventNotifProcessor.SYNC_REQUEST_EXEC)
    {
      // If we're here, the business object is
      // a synchronous execution request bo.
      // Perform a synchronous execution: result bo
      // or fault bo will be returned!
      // Always send the current bo that
      // represents a request and it will generate the correct response bo.
      
      String collaborationName = getSyncExecutionCollabName();
      
      CWConnectorUtil.generateAndTraceMsg(3,
                                        32022,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        PAAgentUtil.objectToString(boName),
                                        PAAgentUtil.objectToString(boVerb),
                                        PAAgentUtil.objectToString(collaborationName));
      rsd = new CWConnectorReturnStatusDescriptor();
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Calling executeCollaboration(...)");
      PAAgent.getPAEngine().executeCollaboration(
        collaborationName, 
        requestBo, 
        rsd);
      
      // If executeCollaboration executed successfully, then
      // the business object it is passed in the actual response.
      responseBo = requestBo;
      
      // Status -9 indicates a lost server connection
      brokerSendStatus = rsd.getStatus();
      if(brokerSendStatus == -9)
        serverLostCxnException = true;

      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Call to executeCollaboration(...) returned");
      
      // Cache response from connector
      String responseBoName = responseBo.getName();
      String responseBoVerb = responseBo.getVerb();
      String returnStatusAsString = String.valueOf(rsd.getStatus());
      if(rsd == null)
        errorString = "null/not initialized";
      else
      {
        errorString = rsd.getErrorString();
        if(errorString == null)
          errorString = "null/not initialized";
      }
      
      CWConnectorUtil.generateAndTraceMsg(
        3, 
        32025, 
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        PAAgentUtil.objectToString(responseBoName),
        PAAgentUtil.objectToString(responseBoVerb),
        returnStatusAsString,
        errorString);
      
      if(CWConnectorUtil.isTraceEnabled(5))
        CWConnectorUtil.generateAndTraceMsg(
          5, 
          32026, 
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          (responseBoName == null? "null/not initialized":responseBoName),
          responseBo.dump());
      
      // Status 0 and 1 are both successful outcomes
      if(brokerSendStatus == 0 || brokerSendStatus == 1)
        sendStatusIsSuccessful = true;
    }
    else
    {
      // If we're here, the business object is
      // an asynchronous business object.
      CWConnectorUtil.generateAndTraceMsg(3,
                                        32023,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        PAAgentUtil.objectToString(boName),
                                        PAAgentUtil.objectToString(boVerb));
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Calling gotApplEvent(...)");
      brokerSendStatus = PAAgent.getPAEngine().gotApplEvent(requestBo);
      
      PAAgentUtil.logBenchmarkMessage("PAEventNotifProcessor.sendRequestToBroker(...)", "Call to gotApplEvent(...) returned");
      
      CWConnectorUtil.generateAndTraceMsg(3,
                                        32027,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        String.valueOf(brokerSendStatus),
                                        (boName == null ? "null/not initialized":boName));
      
      // In the async path only status 0 is success, whereas the sync path also accepts 1.
      if(brokerSendStatus == 0)
        sendStatusIsSuccessful = true;
      
      if(brokerSendStatus == -9)
        serverLostCxnException = true;
    }
    
    /* If the server connection was lost, then
     * set the connector to the inactive state
     */
    if(serverLostCxnException)
    {
      // The connector is marked inactive under the shared engine semaphore. This happens before
      // the failure return below, so a lost connection changes the connector state in both the
      // sync and async paths.
      synchronized(PAEngine.connectorStateSemaphore)
      {
        PAEngine.setConnectorActiveState(false);
      }
    }
    
    if(!sendStatusIsSuccessful)
    {
      // This is the only failure in the class that sets a server fault code. Every other failure
      // path reports a client fault code.
      CWConnectorUtil.generateAndLogMsg(
        32051,
        4,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        (boName == null ? "null/not initialized" : boName),
        (boVerb == null ? "null/not initialized" : boVerb),
        PAAgentUtil.objectToString(String.valueOf(brokerSendStatus)),
        PAAgentUtil.objectToString(errorString));
      // If processing the Bo failed.
      setFaultCode(agentUtilInstance.getFaultServerCode(requestMtr.getMimeType()));
      setFaultString(agentUtilInstance.getFaultErrorCannotInvokeService(requestMtr.getMimeType()));
      return FAIL;
    }
    return SUCCEED;
  }

  /**
   * Returns the type of payload used for the response. 
   * @return the response payload type
   */
  public int getResponsePayloadType() {
	  // This stays 0 until generateResponsePayload sets it, and 0 equals PAYLOAD_AS_INPUT_STREAM,
	  // so an asynchronous request also reports the stream type.
	  return this.responsePayloadType;
  }


}
