/*
 * Sets the default implementation class name for the handler framework by filling the
 * phTcpipDefaultImplClass field inherited from PAProtocolHandlerFramework.
 */
package com.ibm.adapters.tcpip;

import com.ibm.adapters.protocol.PAProtocolHandlerFramework;

public class TAProtocolHandlerFramework extends PAProtocolHandlerFramework
{

  public static final String copyright =
          "\n\nLicensed Materials - Property of Acme Holdings\n5724-i47\n(C) Copyright " +
          "Acme Holdings 2004. All Rights Reserved.\nUS Government Users " +
          "Restricted Rights - Use, duplication or disclosure\nrestricted by " +
          "GSA ADP Schedule Contract with Acme Holdings.\n\n";


  // Default implementation class names
  private static final String PH_TCPIP_TYPE_DEFAULT_IMPL_CLASS = "com.ibm.adapters.tcpip.protocolhandlers.TcpipProtocolHandler";

  /**
   * Assigns only the fully qualified class name as a string; nothing here loads or checks that
   * class.
   */
  protected void initProtocolDefaultImplClasses()
  {
    phTcpipDefaultImplClass = PH_TCPIP_TYPE_DEFAULT_IMPL_CLASS;
  }
}
