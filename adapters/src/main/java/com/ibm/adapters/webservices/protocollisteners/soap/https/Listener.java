package com.ibm.adapters.webservices.protocollisteners.soap.https;

import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsListener;
import com.ibm.adapters.webservices.util.http.WSAHttpMTEngineIn;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * This class is part of the HTTPS Listener for Soap calls. The SOAP protocol
 * is responsible to translate the soap message to a data handler specfic
 * request business object, invoke event notification, get response/error from 
 * teh SOAP server and compose SOAP reply out of the complete business object. 
 * This Listener Class is the main driver class and is responsible to instantiate
 * the ServiceRequest object which will process each event. It also has knowledge
 * about the HTTP Protocol and knowledge about the MTEngine for dispatching the 
 * SoapServiceRequest to a threaded pool of SoapServiceRequest processors.
 */
public class Listener extends PAHttpsListener
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * Create an WSService object to process the SOAP service request coming 
   * from the client. These requests are placed as tasks in the TaskQueue 
   * which is processed by ServiceRequest objects from the threaded pool 
   * for the given protocol.
   */
  protected PAHttpServiceRequest createHttpServiceRequest(Socket clientSocket, PAHttpListener httpListener)
  {
    // The casts hold only if the base listener hands over SSL sockets and a PAHttpsListener; any
    // other type throws ClassCastException here. The inherited needClientAuth value is read each
    // time a request is created.
    return new WSAHttpsWebServiceRequest((SSLSocket) clientSocket, (PAHttpsListener) httpListener, needClientAuth);
  }

  /**
   * Create an MTEngineIn object (with the appropriate work threads pool) for
   * the given protocol.
   */
  protected void initMTEngine() throws PAInitializationException
  {
	  // This reuses the HTTP engine class, constructed from this listener. HTTPS differs from HTTP
	  // only in the request object created above.
	  mtEngine = new WSAHttpMTEngineIn(this);
  }

}
