package com.ibm.adapters.webservices.protocollisteners.soap.http;

import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.webservices.util.WSAEventConfig;
import com.ibm.adapters.webservices.util.WSAEventNotifProcessor;

import java.net.Socket;
import java.util.HashMap;

/**
 * The Service Request class handles one incoming request.
 */
public class WSAHttpWebServiceRequest extends PAHttpServiceRequest
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * constructor
   */
  public WSAHttpWebServiceRequest(Socket clientSocket, PAHttpListener httpListener)
  {
    super(clientSocket, httpListener);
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
    // The first three wrapper arguments are left null, and only the data handler config from
    // WSAEventConfig is supplied. A new wrapper is built on every call. The HTTPS and JMS requests
    // build the same config.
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
    // All six arguments are passed through in the same order. HTTP and HTTPS use this form with
    // the byte array and two maps. JMS uses the four-argument form, which takes a business object
    // instead.
    return new WSAEventNotifProcessor(requestPayloadAsBytes, requestMtr, requestProtocolHeaders, requestProtocolProperties, listenerProtocolType, requestDhConfig);
  }

}
