package com.ibm.adapters.protocol.protocolhandlers;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

/**
 * The interface that the protocol handler framework uses to drive a protocol handler:
 * it is initialized with its configuration, processes the TLOs of its protocol and is
 * terminated when the adapter stops.
 */
public interface PAProtocolHandler
{
  /**
   * return the handler name.
   */
  public String getHandlerName();

  /**
   * initialize the protocol handler for use.
   */
  public void initialize(PAProtocolHandlerFramework phf, String rthandlerName,
      CWProperty rthandlerProperties) throws PAInitializationException;

  /**
   * terminate is called when the adapter is to terminate.
   */
  public void terminate() throws PATerminationException;

  /**
   * processRequest hands the TLO to the protocol handler.
   */
  public int processRequest(CWConnectorBusObj rtbo)
      throws PAProcessRequestException, VerbProcessingFailedException;
}
