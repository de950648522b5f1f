/*
 * A connector exception that wraps a CWConnectorExceptionObject, or nothing when the no-argument
 * constructor is used; both constructors simply delegate to CWException.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.CWException;

public class Document2BOException extends CWException {
    /**
     *  Class variables
     */
    private String jtest = TEST;

    public Document2BOException(CWConnectorExceptionObject awbexceptobj)
    {
        super(awbexceptobj);
    }

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    private static final String TEST = "test";

    /**
     *  Constructor
     */
    public Document2BOException()
    {
        super();
    }
}
