package com.ibm.adapters.webservices.protocollisteners.soap.jms;

import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.jms.PAJmsListener;
import com.ibm.adapters.protocol.protocollisteners.jms.PAJmsServiceRequest;
import com.ibm.adapters.webservices.util.jms.WSAJmsMTEngineIn;

/**
 * This class is part of the JMS Listener for Soap calls. The SOAP protocol
 * is responsible to translate the soap message to a data handler specfic
 * request business object, invoke event notification, get response/error from 
 * teh SOAP server and compose SOAP reply out of the complete business object. 
 * This Listener Class is the main driver class and is responsible to instantiate
 * the ServiceRequest object which will process each event. It also has knowledge
 * about the JMS Protocol and knowledge about the MTEngine for dispatching the 
 * WSAJmsServiceRequest to a threaded pool of SoapServiceRequest processors.
 */
public class Listener extends PAJmsListener
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";
  /**
   * Create an MTEngineIn object (with the appropriate work threads pool) for
   * the given protocol.
   */
  protected void initMTEngine() throws PAInitializationException
  {
    // Unlike the HTTP and HTTPS listeners, the JMS engine is built from configProps rather than
    // from this listener. The engine is therefore not handed a reference to this object when it is
    // created.
    mtEngine = new WSAJmsMTEngineIn(configProps);
  }

  /**
   * This method creates a WebServices Listener specific JMS Request object. 
   * This request object is supposed to interact with the Queue on
   * behalf of the engine to process the requests.
   * This task is put into the TaskList of the TPE by the MTEngine.
   * The TPE creates a new thread for the task and it is on this task
   * object that the run method is invoked to process the request.
   * 
   * @param  listener            the listener that created this request
   * @param  requestMessageId    id of the request message
   * @return a new WSAJmsWebServiceRequest
   */

  protected PAJmsServiceRequest createJmsServiceRequest(PAJmsListener listener, String requestMessageId)
  {
    // One request object is built per incoming message id. The listener argument is passed on
    // instead of this, so the caller decides which listener the request is tied to.
    return new WSAJmsWebServiceRequest(listener, requestMessageId);
  }

}
