/*
 * Specializes PAEngine by overriding its two factory methods to return the TA listener and handler
 * frameworks, and leaves the adapter-specific initialization hook empty.
 */
package com.ibm.adapters.tcpip;

import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

  public class TAEngine extends PAEngine {
    
    public static final String copyright =
          "\n\nLicensed Materials - Property of Acme Holdings\n5724-i47\n(C) Copyright " +
          "Acme Holdings 2004. All Rights Reserved.\nUS Government Users " +
          "Restricted Rights - Use, duplication or disclosure\nrestricted by " +
          "GSA ADP Schedule Contract with Acme Holdings.\n\n";


    /**
     * Builds a new TAProtocolListenerFramework on every call, so repeated calls never share an
     * instance.
     */
    protected PAProtocolListenerFramework createPLF() {
      return new TAProtocolListenerFramework();
    }

  
    protected PAProtocolHandlerFramework createPHF() {
      return new TAProtocolHandlerFramework();
    }
  
    /**
     * Empty body: adds no setup and never throws the declared PAInitializationException.
     */
    protected void adapterSpecificInit() throws PAInitializationException {
    }
    
  }
