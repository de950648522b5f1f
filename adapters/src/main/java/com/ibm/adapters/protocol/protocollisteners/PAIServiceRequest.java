package com.ibm.adapters.protocol.protocollisteners;

import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;

/**
 * This interface provides the method to execute the service request.
 *
 */
public interface PAIServiceRequest {

    /**
     * Executes the request. 
     *
     * @exception PAExecuteRequestException this is thrown in case execution 
     * of the request fails
     */
    public void executeRequest() throws PAExecuteRequestException;
}
