package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

/**
 * Handles all the business objects passed to the protocol adapter by
 * validating them and handing them on to the protocol engine.
 */

public class PABOHandler extends CWConnectorBOHandler
{

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    private PAEngine paEngine;

    /**
     * The engine is kept so every call can be handed on to it, and so fatal failures can be raised
     * against it.
     */
    public PABOHandler(PAEngine paEngine)
    {
            super();
        this.paEngine = paEngine;
    }


    /*
     * @see com.valredor.cwconnectorapi.CWConnectorBOHandler#doVerbFor(com.valredor.cwconnectorapi.CWConnectorBusObj)
     */
    public int doVerbFor(CWConnectorBusObj bo)
        throws ConnectionFailureException,
            VerbProcessingFailedException
    {
        PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)", "Entering method");
        
        CWConnectorUtil.generateAndTraceMsg(
            2,
            31000, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

        // If the connector has acknowledged that it should terminate, do not process the incoming business object,
        // throw an error instead
        if (PAEngine.getShutdownFlag())
        {
            String msg = CWConnectorUtil.generateMsg(
                31007,
              8,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            // While the shutdown flag is set but termination has not been registered, the failure
            // is raised as fatal with the engine. Once terminate() has started, the same rejection
            // is an ordinary failure.
            if (!PAEngine.isTerminating()) {
                throw PAAgentUtil.generateFatalDoVerbForFailure(msg, paEngine);
            } else {
                throw PAAgentUtil.generateDoVerbForFailure(msg);
            }
        }
        // If the business object that was passed into the doVerbFor method was null, then we cannot process it,
        // throw an error instead
        if (bo == null)
        {
            // This check comes after the shutdown check, so during shutdown a null business object
            // is reported as a shutdown error.
            throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(
                31002, 
                6,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE));            
        }
        // Next, output a dump of the input business object, if warranted by the tracing configuration
        if (CWConnectorUtil.isTraceEnabled(5))
        {
            CWConnectorUtil.generateAndTraceMsg(
                5,
                31003,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                bo.dump());
        }

        try
        {
            // Initialize and validate the properties of this business object's verbs and attributes
            PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)", "Calling initAndValidateAttributes(...) method");
            CWConnectorUtil.initAndValidateAttributes(bo);
            PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)", "Call to initAndValidateAttributes(...) method returned");
        }
        catch (Exception e)
        {
            // Any exception from validation, checked or not, becomes an ordinary failure (message
            // 31005), and the engine is never called.
            throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(
                31005,
                6,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                PAAgentUtil.getDetailedInfo(e)));
        }
        // Next, output a dump of the input business object, if warranted by the tracing configuration
        if (CWConnectorUtil.isTraceEnabled(5))
        {
            // This second dump comes after validation, so it can be compared with the first one.
            CWConnectorUtil.generateAndTraceMsg(
                5,
                31004,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                bo.dump());
        }

        // Pass the business object into the adapter-specific doVerbFor processor
        int status = 0;
        try
        {
            // Only PADoVerbForException is caught. VerbProcessingFailedException from the engine,
            // including its rejection when consuming is not allowed, passes up unchanged and does
            // not shut the connector down.
            status = paEngine.doVerbFor(bo);
        }
        catch (PADoVerbForException e)
        {
            // A failure from the engine is treated as fatal: the shutdown flag is set
            // and a fatal doVerbFor failure is raised.
            paEngine.setShutdownFlag();
            // The message carries details of both the engine exception and its original cause.
            throw PAAgentUtil.generateFatalDoVerbForFailure(CWConnectorUtil.generateMsg(
                31006, 
                8, 
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                PAAgentUtil.getDetailedInfo(e),
              PAAgentUtil.getDetailedInfo(e.getOriginalException())), paEngine);
        }

        // Output a dump of the input business object, if warranted by the tracing configuration
        if (CWConnectorUtil.isTraceEnabled(5))
        {
            CWConnectorUtil.generateAndTraceMsg(
                5,
              31008,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                bo.dump());
        }
        CWConnectorUtil.generateAndTraceMsg(
            2,
            31001, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)", "Exiting method");
        // The engine's status is returned unchanged. The initial 0 is never returned, because
        // every failure path throws.
        return status;
    }            
}
