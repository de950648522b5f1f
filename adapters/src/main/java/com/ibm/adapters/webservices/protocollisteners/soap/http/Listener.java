package com.ibm.adapters.webservices.protocollisteners.soap.http;

import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.webservices.util.http.WSAHttpMTEngineIn;

import java.net.Socket;

/**
 * This class is part of the HTTP Listener for Soap calls. The SOAP protocol
 * is responsible to translate the soap message to a data handler specfic
 * request business object, invoke event notification, get response/error from 
 * teh SOAP server and compose SOAP reply out of the complete business object. 
 * This Listener Class is the main driver class and is responsible to instantiate
 * the ServiceRequest object which will process each event. It also has knowledge
 * about the HTTP Protocol and knowledge about the MTEngine for dispatching the 
 * SoapServiceRequest to a threaded pool of SoapServiceRequest processors.
 */
public class Listener extends PAHttpListener
{
	// Copyright Notice
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * Create an WSAService object to process the SOAP service request coming 
   * from the client. These requests are placed as tasks in the TaskQueue 
   * which is processed by ServiceRequest objects from the threaded pool 
   * for the given protocol.
   */
  protected PAHttpServiceRequest createHttpServiceRequest(Socket socket, PAHttpListener httpListener)
  {
	  // Each call builds a new request object for one accepted client socket. The listener
	  // argument is passed on unchanged, and this listener is not substituted for it.
	  return new WSAHttpWebServiceRequest(socket, httpListener);
  }

  /**
   * Create an MTEngineIn object (with the appropriate work threads pool) for
   * the given protocol.
   */
  protected void initMTEngine() throws PAInitializationException
  {
	  // The engine is given this listener. The HTTPS listener builds the same engine class, so
	  // only the request objects differ between the two transports.
	  mtEngine = new WSAHttpMTEngineIn(this);
  }

}
