package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.util.Hashtable;

/**
 * This class implements a generic pool of reusable objects, stored under a string key.
 * The pool is implemented as a hash table.
 */

public class ObjectPool
{
    /**
     * This is copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //=========================================================================
    //The pool of helper objects that can be reused.

    private Hashtable objectPool = new Hashtable();

    //=========================================================================
    /**
     * Returns the object saved under the indicated key if one is available.
     * @param objectName The key of the object.
     * @return The cached object, or null if no object is saved under the key.
     */

    public Object retrieve(String objectName)
    {
        LogAndTrace.traceMethodEntrance();

        CWConnectorUtil.generateAndTraceMsg(5,
            600013,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            objectName);

        Object returnRef = null;
        // Hashtable throws NullPointerException on a null key; a missing key returns null. Each
        // call is synchronized, but a retrieve followed by save is not atomic, so two threads may
        // both miss and both save.
        returnRef = objectPool.get(objectName);
        // Can get null
        LogAndTrace.traceMethodExit();
        return returnRef;
    }

    //-------------------------------------------------------------------------
    /**
     * Save an object in the object pool, with the indicated key.
     * @param objectName The key of the object
     * @param dynamicHelperInstance The object
     */

    public void save(String objectName, Object dynamicHelperInstance)
    {
        LogAndTrace.traceMethodEntrance();
        CWConnectorUtil.generateAndTraceMsg(5,
            600012,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            objectName);
        // put replaces any earlier object under the same key, and a null object throws
        // NullPointerException.
        objectPool.put(objectName, dynamicHelperInstance);
        LogAndTrace.traceMethodExit();
    }
}
