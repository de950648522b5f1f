package com.ibm.adapters.webservices.protocollisteners.soap.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.jms.PAJmsListener;
import com.ibm.adapters.protocol.protocollisteners.jms.PAJmsServiceRequest;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.webservices.util.WSAEventConfig;
import com.ibm.adapters.webservices.util.WSAEventNotifProcessor;

/**
 * Soap protocol service object specific to Jms Protocol. So far it has knowledge
 * of receiving request from the MTEngine thread pool and invoking methods on the 
 * generic PASoapService class in order to do the processing. It is the current
 * design that this (or derivative) is the only place that protocol specific details
 * are brought in.
 */
public class WSAJmsWebServiceRequest extends PAJmsServiceRequest
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * constructor
   */
  public WSAJmsWebServiceRequest(PAJmsListener jmsListener, String requestMessageId)
  {
    super(jmsListener, requestMessageId);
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
    // The data handler config is the same as for HTTP and HTTPS: three null wrapper fields plus
    // WSAEventConfig's data handler config, built anew on each call.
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
  protected PAEventNotifProcessor createEventNotifProcessor(CWConnectorBusObj requestObj, PAMTR requestObjMTR, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException
  {
    // The JMS path already holds a built business object and its MTR. It therefore uses the
    // four-argument processor constructor, not the byte-and-map form the HTTP requests use.
    return new WSAEventNotifProcessor(requestObj, requestObjMTR, listenerProtocolType, requestDhConfig);
  }

}
