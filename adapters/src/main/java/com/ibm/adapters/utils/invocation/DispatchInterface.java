package com.ibm.adapters.utils.invocation;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

/**
 * This interface defines how the proper object (implementation) on the application side
 * is found for a given business object.
 */
public interface DispatchInterface
{
    /**
     * This is copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //-------------------------------------------------------------------------
    // Dispatch mode flags

    /**
     * No automatic load or store
     */
    public final static int DISPATCH_NOAUTO = 0;
    /**
     * Automatic load
     */
    public final static int DISPATCH_AUTOLOAD = 1;
    /**
     * Automatic store
     */
    public final static int DISPATCH_AUTOSTORE = 2;

    /**
     * Dispatch an object based on the current verb and its attributes
     * @param current_object The current business object
     * @param processingContext The current VerbProcessingContext of the framework
     * @param modeFlags A flag that determines what auto-function is necessary
     * @return A TypedObject returned by the dispatched object.
     * @throws VerbProcessingFailedException error occurred during the dispatching processing
     */

    public TypedObject dispatch(CWConnectorBusObj current_object,
                                VerbProcessingContext processingContext,
                                int modeFlags)
        throws VerbProcessingFailedException;

    /**
     * Dispatch an object based on an input value and the verb attributes
     * @param current_object The current business object
     * @param processingContext The current VerbProcessingContext of the framework
     * @param input_object A TypedObject sent by the verb processing context
     * @param modeFlags A flag that determines what auto-function is necessary
     * @return A TypedObject returned by the dispatched object.
     * @throws VerbProcessingFailedException error occurred during the dispatching processing
     */

    public TypedObject dispatch(CWConnectorBusObj current_object,
                                VerbProcessingContext processingContext,
                                TypedObject input_object,
                                int modeFlags)
        throws VerbProcessingFailedException;
}
