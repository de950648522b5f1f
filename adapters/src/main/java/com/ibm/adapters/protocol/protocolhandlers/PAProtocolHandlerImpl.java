package com.ibm.adapters.protocol.protocolhandlers;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PAProcessingTloException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * This is the base class for the protocol handlers Each protocol handler has
 * its own "Process" request
 * 
 */
public abstract class PAProtocolHandlerImpl implements PAProtocolHandler
{
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2004.";

  // protocol handler's name.
  protected String             handlerName          = "HANDLER_BaseHandler_0";
  // the properties loaded for the handler.
  protected HashMap            handlerProperties    = null;
  // framework for use of different handlers
  protected PAProtocolHandlerFramework fPhf             = null;

  protected String             protocol             = null;

  protected static final String PROTOCOL             = "Protocol";

  /**
   * A constructor for the PAProtocolHandler implementation.
   */
  public PAProtocolHandlerImpl()
  {
    super();
  }

  /**
   * initialize the protocol handler for use.
   * 
   * @param phf
   * @param rthandlerName
   * @param rthandlerProperties
   * @throws PAInitializationException
   *           on an error during initialization.
   */
  public void initialize(PAProtocolHandlerFramework phf,
      String rthandlerName, CWProperty rthandlerProperties)
      throws PAInitializationException
  {
    // These replace the field defaults. The handler name later appears in trace and log messages,
    // and processResponse needs the framework reference to look up the handler type.
    handlerName = rthandlerName;
    fPhf = phf;
    handlerProperties = PAAgentUtil.cwPropertyToHashMap(rthandlerProperties,
        true);
  }

  /**
   * terminate is called when the adapter is to terminate do clean-up here.
   * 
   * @throws PATerminationException
   *           on an error during termination.
   */
  public void terminate() throws PATerminationException
  {
    // Only traces the handler name and releases nothing, so a subclass holding connections or
    // other resources has to override this.
    CWConnectorUtil.generateAndTraceMsg(5, 40008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getHandlerName());
  }

  /**
   * processRequest allows the Protocol Agent framework to provide the protocol
   * handler with the TLO(ExX_Object).
   * 
   * @param rtbo
   * @throws PAProcessRequestException
   *           on an error during processing.
   */
  abstract public int processRequest(CWConnectorBusObj rtbo) throws PAProcessRequestException, VerbProcessingFailedException;

  /**
   * return the handler name.
   * 
   * @return [in] The handlername
   * 
   */
  public String getHandlerName()
  {
    return handlerName;
  }

  /**
   * This is a protected method to retrieve the request BO attribute at the top
   * of the TLO. If there are no BOs at the top of the BO hierarchy a
   * VerbProcessingFailedException is thrown.
   * 
   * @param tlo
   * @return PABusObjTLOBoAttribute the request BO
   */
  protected PABusObjTLOBoAttribute getRequestBo(PABusObjTLO tlo)
      throws VerbProcessingFailedException
  {
	  // Both failure paths below raise message 33005 with the TLO name and two detail tokens, so a
	  // missing and an unreadable request BO fail the same way. On return, the result and its BO
	  // reference are never null.
	  PABusObjTLOBoAttribute requestBo = null;
    // get the request boattribute that is populated at the top of the BO.
    // this does a depth first search for the "request BO"
    try
    {
      requestBo = tlo.getFirstPopulatedRequestBo();
    }
    catch (PAProcessingTloException e)
    {
      Object[] tokens = new Object[3];
      tokens[0] = tlo.getBoRef().getName();
      tokens[1] = PAAgentUtil.getDetailedInfo(e);
      tokens[2] = PAAgentUtil
          .getDetailedInfo(e.getOriginalException());

      String errStr = CWConnectorUtil.generateMsg(33005,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);
      // The helper builds the exception, and throwing it here ends the verb as failed.
      throw PAAgentUtil.generateDoVerbForFailure(errStr);
    }
    // A found attribute whose BO is not populated counts as not found.
    if ((requestBo == null) || (requestBo.getBoRef() == null))
    {
      Object[] tokens = new Object[3];
      tokens[0] = tlo.getBoRef().getName();
      tokens[1] = "No such attribute found";
      tokens[2] = "null/not initialized";

      String errStr = CWConnectorUtil.generateMsg(33005,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);
      throw PAAgentUtil.generateDoVerbForFailure(errStr);
    }
    CWConnectorUtil.generateAndTraceMsg(5, 33006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef()
        .getName());
    return requestBo;
  }

  /**
   * This method is called by the protocol handler implementation to create a
   * TLO given a top level CWConnectorBusObj.
   * 
   * @param bo
   * @return TLO
   */
  protected PABusObjTLO createTLO(CWConnectorBusObj bo)
  {
    return new PABusObjTLO(bo);
  }

  /**
   * This method is called by the implementation or protocol handler framework
   * to set the protocol headers/responses in the request/response BO.
   * 
   * @param tlo
   * @param response
   * @param requestBo
   * @return - 1 if the TLO was populated, otherwise 0
   * @throws VerbProcessingFailedException
   */
  protected int processResponse(PABusObjTLO tlo, PAConsumeBo response,
      PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException
  {
    // Ends as 0 or 1. It becomes 1 once either the response or the request has been written into
    // the TLO.
    int doVerb = 0;
    PABusObjTLOBoAttribute responseBo = null;
    // check if this is a synchronous execution
    boolean isSync = tlo.isSyncExecution();
    // Both ids come from this TLO's handler type. The full id goes into the failure and outcome
    // messages, and the simple id is passed when setting protocol parameters.
    String fullid = getAgentUtil().getProtocolFullId(fPhf.getPhType(tlo));
    String simpleid = getAgentUtil().getProtocolSimpleId(fPhf.getPhType(tlo));
    // first check if the request itself was aborted.
    // in this case, do not generate a response and fail the doverb right away.
    if (response.isConsumeFailed())
    {
      // Checked before anything else, so a failed consume writes neither response nor request
      // headers into the TLO. The consumer's error text becomes the fourth token.
      Object[] tokens = new Object[4];
      tokens[0] = requestBo.getBoRef().getName();
      tokens[1] = getHandlerName();
      tokens[2] = fullid;
      tokens[3] = response.getConsumeFailedErrorMsg();
      String errStr = CWConnectorUtil.generateMsg(33014,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);
      throw PAAgentUtil.generateDoVerbForFailure(errStr);
    }
    // check if we are expecting a return value
    if (isSync)
    {
      // first check if we were supplied a responsebo entirely
      responseBo = response.getResponseBo();
      // Otherwise, using this method, we will need to find a response BO using
      // the tlo.
      if (responseBo == null)
      {
        try
        {
          // Reached only when the consumer supplied no response BO. Only a BO generated here gets
          // the response headers set below, while a ready-made one goes into the TLO as it is.
          responseBo = generateResponseBo(tlo, response, requestBo);
        }
        catch (PAGetBoFromStringException e)
        {
          // A parse failure reuses the exception's localized text as the verb failure message.
          String errStr = e.getLocalizedMessage();
          throw PAAgentUtil.generateDoVerbForFailure(errStr);
        }
        if (responseBo != null)
        {
          // if we found a response bo, make sure that the protocol headers are
          // populated
          if (CWConnectorUtil.isTraceEnabled(5))
            CWConnectorUtil.generateAndTraceMsg(5, 30034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBo.getBoRef()
                .getName(), PAAgentUtil.hashtableToString(response
                .getResponseProtocolHeaders()));
          // A false result is only traced, and the response BO is still placed in the TLO.
          if (!responseBo.setProtocolParams(simpleid, response
              .getResponseProtocolHeaders(), response
              .getResponseProtocolHeaders()))
          {
            // the headers could not be set on the response bo
            if (CWConnectorUtil.isTraceEnabled(5))
              CWConnectorUtil.generateAndTraceMsg(5, 30036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBo.getBoRef()
                  .getName(), PAAgentUtil.hashtableToString(response
                  .getResponseProtocolHeaders()));
          }
          else
          {
            // the response headers were populated into the response
            if (CWConnectorUtil.isTraceEnabled(5))
              CWConnectorUtil.generateAndTraceMsg(5, 30035, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBo.getBoRef()
                  .getName(), PAAgentUtil.hashtableToString(response
                  .getResponseProtocolHeaders()), responseBo.getBoRef()
                  .dump());
          }
        }
      }
      // For a synchronous call with no response BO found, nothing is written and no error is
      // raised. doVerb then depends only on the request step.
      if (responseBo != null)
      {
        // Next, populate the response into the tlo
        try
        {
          // A false result is turned into the TLO exception so it reaches the same 33020 failure
          // as a thrown one.
          if (!tlo.setResponseOrFaultBo(responseBo))
            throw new PAProcessingTloException(
                "null/not initialized");
          doVerb = 1;
          if (CWConnectorUtil.isTraceEnabled(5))
            CWConnectorUtil.generateAndTraceMsg(5, 33021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, responseBo.getBoRef()
                .getName(), tlo.getBoRef().getName(), tlo.getBoRef()
                .dump());
        }
        catch (PAProcessingTloException e)
        {
          Object[] tokens = new Object[3];
          tokens[0] = requestBo.getBoRef().getName();
          tokens[1] = tlo.getBoRef().getName();
          tokens[2] = PAAgentUtil.getDetailedInfo(e);

          String errStr = CWConnectorUtil.generateMsg(33020,
              6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);
          throw PAAgentUtil.generateDoVerbForFailure(errStr);
        }

      }
    }

    /* Populate the request
     */
    // populate the headers into the request bo
    if (CWConnectorUtil.isTraceEnabled(5))
      CWConnectorUtil.generateAndTraceMsg(5, 30034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef()
          .getName(), PAAgentUtil.hashtableToString(response
          .getRequestProtocolHeaders()));
    // Failing to set request headers is not an error. doVerb keeps its value from the response
    // step, and the request BO is not written back.
    if (!requestBo.setProtocolParams(simpleid, response
        .getRequestProtocolHeaders(), response
        .getRequestProtocolProperties()))
    {
      if (CWConnectorUtil.isTraceEnabled(5))
        CWConnectorUtil.generateAndTraceMsg(5, 30036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef()
            .getName(), PAAgentUtil.hashtableToString(response
            .getRequestProtocolHeaders()));
      // if we did not find a property, do not overwrite the doVerb success
      if (doVerb != 1)
        doVerb = 0;
    }
    else
    {
      // Next, populate this into the request
      if (CWConnectorUtil.isTraceEnabled(5))
        CWConnectorUtil.generateAndTraceMsg(5, 30035, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef()
            .getName(), PAAgentUtil.hashtableToString(response
            .getRequestProtocolHeaders()), requestBo.getBoRef().dump());
      try
      {
        // Writes the updated request BO back at its original attribute index so its headers show
        // in the TLO. Any exception here fails the verb with 33022.
        tlo.getBoRef().setBusObjValue(
            requestBo.getAttributeIndexInTlo(), requestBo.getBoRef());
        // Set even if the response step left 0, so a request-only update still counts as
        // populated.
        doVerb = 1;
        if (CWConnectorUtil.isTraceEnabled(5))
          CWConnectorUtil.generateAndTraceMsg(5, 33023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef()
              .getName(), tlo.getBoRef().getName(), tlo.getBoRef()
              .dump());
      }
      catch (Exception e)
      {
        Object[] tokens = new Object[3];
        tokens[0] = requestBo.getBoRef().getName();
        tokens[1] = tlo.getBoRef().getName();
        tokens[2] = PAAgentUtil.getDetailedInfo(e);

        String errStr = CWConnectorUtil.generateMsg(33022,
            6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);
        throw PAAgentUtil.generateDoVerbForFailure(errStr);
      }
    }
    // log the outcome of the processing
    CWConnectorBusObj rootBo = tlo.getBoRef();
    // Goes through generateAndLogMsg rather than a trace call, so it does not depend on the
    // isTraceEnabled checks above.
    Object[] tokens = new Object[5];
    tokens[0] = requestBo.getBoRef().getName();
    tokens[1] = rootBo.getName();
    tokens[2] = getHandlerName();
    tokens[3] = fullid;
    tokens[4] = String.valueOf(doVerb);
    CWConnectorUtil.generateAndLogMsg(33024, 2,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, tokens);

    // Returns 1 when the response or the request reached the TLO and 0 when neither did. Failures
    // never return; they throw.
    return doVerb;
  }

  /**
   * This method returns the protocol agent util class implementation.
   * 
   * @return
   */
  abstract protected PAAgentUtil getAgentUtil();

  /**
   * This method traces the request BO.
   * 
   * @param requestBo
   * @throws VerbProcessingFailedException
   */
  abstract protected void traceRequest(PABusObjTLOBoAttribute requestBo)
      throws VerbProcessingFailedException;

  /**
   * This method gets the Request configuration protocol object from the
   * given BO attribute.
   * 
   * @param tlo -
   *          the top level object
   * @param requestBo
   * @return
   * @throws VerbProcessingFailedException
   */
  abstract protected Object getRequestConfigObject(PABusObjTLO tlo,
      PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException;

  /**
   * This method gets the Response configuration protocol object from the
   * given BO attribute.
   * 
   * @param tlo -
   *          the top level object
   * @param requestBo
   * @param resp -
   *          the object that was returned from the request/response operation.
   * @return
   * @throws PAGetBoFromStringException
   */
  abstract protected Object getResponseConfigObject(PABusObjTLO tlo,
      PABusObjTLOBoAttribute requestBo, PAConsumeBo resp)
      throws PAGetBoFromStringException;

 

  /**
   * This method is internally called by the processResponse of this class.
   * It is meant to go through the entire TLO to find the location of the response BO (or fault
   * BO if applicable).
   * 
   * @param tlo
   * @param requestBo
   * @param resp
   * @return - the response BO attribute of null if none found to populate.
   * @throws PAGetBoFromStringException
   */
  abstract protected PABusObjTLOBoAttribute generateResponseBo(
      PABusObjTLO tlo, PAConsumeBo resp, PABusObjTLOBoAttribute requestBo)
      throws PAGetBoFromStringException;

}
