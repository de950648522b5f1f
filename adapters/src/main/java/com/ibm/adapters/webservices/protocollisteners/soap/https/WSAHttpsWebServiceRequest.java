package com.ibm.adapters.webservices.protocollisteners.soap.https;

import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsListener;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsServiceRequest;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.webservices.util.WSAEventConfig;
import com.ibm.adapters.webservices.util.WSAEventNotifProcessor;

import java.util.HashMap;

import javax.net.ssl.SSLSocket;

/**
 * The SOAP Service Request class handles one incoming request.
 */
public class WSAHttpsWebServiceRequest extends PAHttpsServiceRequest
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * constructor
   */
  public WSAHttpsWebServiceRequest(SSLSocket clientSocket, PAHttpsListener httpsListener, boolean needClientAuth)
  {
    // needClientAuth is passed to the base class unchanged, and nothing else in this class reads
    // it. The socket must already be an SSLSocket, which the HTTPS listener ensures by casting.
    super(clientSocket, httpsListener, needClientAuth);
  }

  /**
   * This method returns an instance of the class that holds the configuration 
   * information required for creating an object of the request business object 
   * by the data handler. For WebServices DH, this config is an instance of 
   * SOAPBOWrapper.
   *
   * @return config info about request object (@see com.ibm.adapters.datahandlers.soap.SOAPBOWrapper)
   */
  protected Object createRequestDhConfig()
  {
    // This is the same config as the HTTP and JMS requests: three null wrapper fields plus the
    // data handler config from WSAEventConfig. A new wrapper is built on each call.
    return new SOAPBOWrapper(null, null, null, WSAEventConfig.getDHConfig());
  }

  /**
   * This method instantiates a WebServices specific PA object for processing 
   * event notification (publishing a request doc to the connector controller)
   * and receiving a reply doc from the connector controller.
   *
   * @exception PAInitializationException
   * @return an instance of WSAEventNotifProcessor
   *
   */
  protected PAEventNotifProcessor createEventNotifProcessor(byte[] requestPayloadAsBytes, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException
  {
    // This matches the HTTP variant. The processor is built from the raw byte array, its MTR and
    // the two maps, not from a business object as on JMS.
    return new WSAEventNotifProcessor(requestPayloadAsBytes, requestMtr, requestProtocolHeaders, requestProtocolProperties, listenerProtocolType, requestDhConfig);
  }

}
