package com.ibm.adapters.webservices.util;

import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.webservices.WSAAgent;

import java.util.HashMap;

import javax.jms.JMSException;

/**
 * This class provides utility methods for the Agent to be able to construct
 * the appropriate protocol-specific Fault messages to be sent back to the
 * application in case of errors. These methods are called mainly in the 
 * event notifcation (EventNotifProcessor) code.
 */
public class WSAAgentUtil extends PAAgentUtil
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * VERY IMPORTANT. The full Ids of the Protocols ids and parent protocol ids
   * for all the protocols supported by the adapter have to be set/initialized
   */
  protected void initProtocolIds()
  {
    // Each field takes its matching constant below. The full ids carry the soap/ prefix, while the
    // simple ids do not.
    protocolHttpFullId = PROTOCOL_SOAP_HTTP_FULL_ID;
    protocolHttpSimpleId = PROTOCOL_SOAP_HTTP_SIMPLE_ID;
    protocolHttpsFullId = PROTOCOL_SOAP_HTTPS_FULL_ID;
    // There is no separate HTTPS simple constant, so changing the HTTP simple id changes the HTTPS
    // one too.
    protocolHttpsSimpleId = PROTOCOL_SOAP_HTTP_SIMPLE_ID; // HTTPS uses the same simple ID as HTTP
    protocolJmsFullId = PROTOCOL_SOAP_JMS_FULL_ID;
    protocolJmsSimpleId = PROTOCOL_SOAP_JMS_SIMPLE_ID;
  }

  //Protocol Ids
  public static final String PROTOCOL_SOAP_HTTP_FULL_ID = "soap/http";
  public static final String PROTOCOL_SOAP_HTTP_SIMPLE_ID = "http";
  public static final String PROTOCOL_SOAP_HTTPS_FULL_ID = "soap/https";
  public static final String PROTOCOL_SOAP_JMS_FULL_ID = "soap/jms";
  public static final String PROTOCOL_SOAP_JMS_SIMPLE_ID = "jms";

  //Fault Tags for SOAP Messages
  private static final String SFM_OPENING_TAGS = "<SOAP-ENV:Envelope "
                                           + "xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>"
                                           + "<SOAP-ENV:Body><SOAP-ENV:Fault>";
  /**
   * These tags are used only when WSAAgent has no fault generator. The opening tags declare the
   * SOAP 1.1 envelope namespace.
   */
  private static final String SFM_CLOSING_TAGS = "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
  private static final String SFM_FAULT_CODE_OPENING_TAG = "<faultcode>";
  private static final String SFM_FAULT_CODE_CLOSING_TAG = "</faultcode>";
  private static final String SFM_FAULT_STRING_OPENING_TAG = "<faultstring>";
  private static final String SFM_FAULT_STRING_CLOSING_TAG = "</faultstring>";
  private static final String SFM_FAULT_ACTOR_OPENING_TAG = "<faultactor>";
  private static final String SFM_FAULT_ACTOR_CLOSING_TAG = "</faultactor>";

  /**
   * generate a fault message for the specified error.
   * @param faultCode The fault code of this error
   * @param faultString The fault string (error message) of this error
   * @param faultActor The fault actor of this error
   * @return the complete fault message.
   */
  public String generateFaultMessage(String faultCode, String faultString, String faultActor, String contentType)
  {
    // A configured generator takes over entirely. Note that it receives contentType first, not
    // last. Without a generator, the fault is built by hand below.
    WSASoapFaultGenerator faultGenerator = WSAAgent.getFaultGenerator();
    if (faultGenerator != null)
      return faultGenerator.generateFaultMessage(contentType, faultCode, faultString, faultActor);
    else {
      // A null part is left out entirely, while an empty string still yields an empty element. For
      // example, code "SOAP-ENV:Client", string "x" and actor null give Envelope, Body and Fault
      // holding only faultcode and faultstring.
      StringBuffer faultBuff = new StringBuffer(SFM_OPENING_TAGS);
      if (faultCode != null)
        faultBuff.append(SFM_FAULT_CODE_OPENING_TAG).append(faultCode).append(SFM_FAULT_CODE_CLOSING_TAG);
      if (faultString != null)
        faultBuff.append(SFM_FAULT_STRING_OPENING_TAG).append(faultString).append(SFM_FAULT_STRING_CLOSING_TAG);
      if (faultActor != null)
        faultBuff.append(SFM_FAULT_ACTOR_OPENING_TAG).append(faultActor).append(SFM_FAULT_ACTOR_CLOSING_TAG);
      faultBuff.append(SFM_CLOSING_TAGS);
      return (faultBuff.toString());
    }
  }

  /**
   * generate a set of headers to be sent over the protocol to the application when 
   * a fault message is sent.
   * @param transportType Transport type (see PAAgentListener for definitions)
   */
  public HashMap generateFaultMessageProtocolHeaders(int transportType, String contentType)
  {
    // Delegation works as in generateFaultMessage: the generator gets contentType first, then
    // transportType.
    WSASoapFaultGenerator faultGenerator = WSAAgent.getFaultGenerator();
    if (faultGenerator != null)
      return faultGenerator.generateFaultMessageProtocolHeaders(contentType, transportType);
    else {
      HashMap protocolHeaders = new HashMap();
      // Transport types 0 and 1 (HTTP, HTTPS) get Content-Type text/xml. Any other type yields an empty map,
      // never null.
      switch (transportType) {
        case 0:
        case 1:
          protocolHeaders.put("Content-Type", "text/xml");
          break;
        default:
          break;
      }
      return (protocolHeaders);
    }
  }

  //Fault Code Strings for SOAP Messages Construction
  private final String FAULT_CODE_CLIENT = "SOAP-ENV:Client";
  /**
   * These codes are returned only when no fault generator is configured.
   */
  private final String FAULT_CODE_SERVER = "SOAP-ENV:Server";

  public String getFaultClientCode(String contentType)
  {
    WSASoapFaultGenerator faultGenerator = WSAAgent.getFaultGenerator();
    if (faultGenerator != null)
      return faultGenerator.getFaultClientCode(contentType);
    else
      return FAULT_CODE_CLIENT;
  }

  public String getFaultServerCode(String contentType)
  {
    WSASoapFaultGenerator faultGenerator = WSAAgent.getFaultGenerator();
    if (faultGenerator != null)
      return faultGenerator.getFaultServerCode(contentType);
    else
      return FAULT_CODE_SERVER;
  }

  //Fault String constants / error messages
  private final String FAULT_STRING_ERROR_GENERATING_REQUEST_OBJECT = "Failure in generating request object out of the request message.";
  /**
   * This text ends in ": " so that a detail can be appended after it.
   */
  private final String FAULT_STRING_ERROR_NO_VERB_ON_REQUEST_BO = "Failure in generating request object - no verb could be set on the request bo: ";
  private final String FAULT_STRING_ERROR_PARSING_REQUEST = "Cannot Parse the message";
  private final String FAULT_STRING_REQUEST_NOT_SUBSCRIBED = "Message Not Subscribed";
  private final String FAULT_STRING_ERROR_COMPOSING_RESPONSE = "Web Service executed. Processor cannot compose response message";
  private final String FAULT_STRING_CANNOT_INVOKE_SERVICE = "Internal Error. Requested Web Service cannot be invoked";

  /**
   * None of the fault string getters below read contentType or consult the fault generator,
   * unlike the fault code getters above.
   */
  public String getFaultErrorGeneratingRequestBo(String contentType)
  {
    return FAULT_STRING_ERROR_GENERATING_REQUEST_OBJECT;
  }

  public String getFaultErrorNoVerbOnRequestBo(String contentType)
  {
    return FAULT_STRING_ERROR_NO_VERB_ON_REQUEST_BO;
  }

  public String getFaultErrorParsingRequestPayload(String contentType)
  {
    return FAULT_STRING_ERROR_PARSING_REQUEST;
  }

  public String getFaultErrorRequestBoNotSubscribed(String contentType)
  {
    return FAULT_STRING_REQUEST_NOT_SUBSCRIBED;
  }

  public String getFaultErrorComposingResponsePayload(String contentType)
  {
    return FAULT_STRING_ERROR_COMPOSING_RESPONSE;
  }

  public String getFaultErrorCannotInvokeService(String contentType)
  {
    return FAULT_STRING_CANNOT_INVOKE_SERVICE;
  }

  /**
   * Get linked exception if exists.
   */
  protected Throwable getLinkedException(Throwable e)
  {
    Throwable le = null;

    // The base class is asked first. The JMS linked exception is used only when the base class
    // returns null.
    le = super.getLinkedException(e);

    if (null == le) {
      // If e is not a JMSException, or carries no linked exception, le stays null and null is
      // returned.
      if (e instanceof JMSException) {
        JMSException je = (JMSException) e;
        le = je.getLinkedException();
      }
    }
    return (le);
  }

}
