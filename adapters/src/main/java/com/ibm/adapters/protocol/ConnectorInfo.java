/*
 * Holds connector type names; getType always reports the web services one.
 */
package com.ibm.adapters.protocol;

public class ConnectorInfo
{

    public final static String CONNECTOR_TYPE_WS = "Web Services Connector";
    public final static String CONNECTOR_TYPE_HTTP = "Http Connector";
    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    public static String getType()
    {

        return CONNECTOR_TYPE_WS;
    }
}
