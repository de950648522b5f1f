package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.PAThreadController;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.loadbalancer.TAThreadController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public abstract class PAProtocolListenerFramework implements ProtocolAdapterConstants {

   public static final String copyright =
   "\n\nLicensed Materials - Property of IBM\n5724-i47\n(C) Copyright IBM Corporation 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

   private static final int MINIMUM_VALUE_WORKER_THREAD_COUNT        = 1;
   private static final int DEFAULT_VALUE_WORKER_THREAD_COUNT        = 2;
   private static final int DEFAULT_VALUE_REQUEST_POOL_SIZE          = 3;
   private static final int MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT   = 1;

   // The following properties represent the connector configuraton properties that determine the settings
   // for request processors and the request pool.

   private static final String PAP_WORKER_THREAD_COUNT   = "MaxRequestProcessors";
   private static final String PAP_REQUEST_POOL_SIZE     = "MaxRequestPoolSize";

   // The following properties represent the connector configuraton properties that determine the
   // settings for listeners.

   private static final String PAP_PL = "ProtocolListeners";
   private static final String PAP_LP_CLASS_NAME  = "ClassName";
   private static final String PAP_LP_PROTOCOL    = "TransportProtocol";

   protected String plTcpipDefaultImplClass = null;

   // Adapter engine
   protected PAEngine adapterEngine = null;

   private CWProperty plfProperties = null;

   private LinkedList listenersList= new LinkedList();
   // Listener properties read from the connector configuration
   private HashMap listenersProps= new HashMap();
   private int requestPoolSize = DEFAULT_VALUE_REQUEST_POOL_SIZE;
   private int workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;

   // Thread Controller which communicate with the work entries to process new requests
   private PAThreadController threadController = null;

   public PAIListener currentPl = null;


   public PAProtocolListenerFramework() {
      // This abstract call runs before the subclass's own field initializers. An implementation
      // must set plTcpipDefaultImplClass here without relying on subclass fields initialized at
      // declaration.
      initProtocolDefaultImplClasses();
   }

   protected abstract void initProtocolDefaultImplClasses();

   public abstract TAThreadController getTAThreadController();


   /**
    * This method creates a listener (the class held in plTcpipDefaultImplClass) and
    * initializes it. It also initializes the thread controller (threadController) for request
    * processing.
    *
    * @param      adapterEngine Reference to the <code>PAEngine</code> object
    * @param      plfProperties The property group containing the connector properties specific to
    *             the ProtocolListenerFramework settings.
    * @return     true, if successfully initialized listener  framework.
    */
   public boolean initialize(PAEngine adapterEngine, CWProperty plfProperties) throws PAInitializationException {
      String         transportProtocol = null;

      // Get connector configuration properties that belong to the ListenerFramework
      CWConnectorUtil.generateAndLogMsg(50000, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAProtocolListenerFramework:initialize");
      this.adapterEngine = adapterEngine;
      this.plfProperties = plfProperties;

      // Properties must be processed first: listenersProps and the worker and pool sizes are
      // filled here and used below.
      processPlfRelatedProps();

      // Now, Create the appropriate listener
      if(listenersProps != null && listenersProps.size() > 0) {
         if (listenersProps.containsKey(PAP_LP_PROTOCOL)) // 'TransportProtocol' property
         {
            transportProtocol = (String) listenersProps.get(PAP_LP_PROTOCOL);
         }
      }

      CWConnectorUtil.generateAndTraceMsg(3, 50001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

      String plClassName = null;
      // NOTE: getPlClassName always returns plTcpipDefaultImplClass
      plClassName = getPlClassName( null );
      // An empty class name is only logged. Execution continues, and Class.forName then throws,
      // which the catch below turns into a PAInitializationException.
      if(plClassName == null || plClassName.trim().length() == 0) {
         // NOTE: protocol value may be null at this point
         CWConnectorUtil.generateAndLogMsg( 50002, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Listener", (transportProtocol == null) ? "" : (transportProtocol));
      }
      try {
         // The listener class needs a public no-argument constructor. Any failure, including a
         // wrong type in the cast, is wrapped in PAInitializationException.
         Class plClass = Class.forName(plClassName);
         currentPl = (PAIListener)plClass.newInstance();
      } catch (Throwable ex) {
         String logStr = "";
         logStr = CWConnectorUtil.generateMsg(50003, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  plClassName, ex.getMessage() );
         CWConnectorUtil.logMsg(logStr);
         throw new PAInitializationException(logStr);
      }
      try {
	      // Every listener gets the fixed name "listener1" and the shared listenersProps map
	      // itself.
	      currentPl.initialize(this, "listener1", listenersProps);
	   } catch (PAInitializationException e) {
          try{
             // Clean up the listener that failed to initialize, then rethrow.
             CWConnectorUtil.generateAndTraceMsg(5,
                                                 50004,
                                                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                 "Listener");
             // A failure during this cleanup is only logged, so the caller always sees the
             // original initialization exception.
             currentPl.terminate();
             CWConnectorUtil.generateAndTraceMsg(5,
                                                 50005,
                                                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                 "Listener");
          } catch(PATerminationException te) {
             CWConnectorUtil.generateAndLogMsg(50006,
                                               4,
                                               CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                               "Listener",
                                               te.getMessage(),
                                               te.getOriginalExceptionStackTrace());
          }
          throw e;
       }
      // The listener is registered only after it initialized, so terminate() never sees a
      // half-built listener from this call.
      listenersList.add(currentPl);
      CWConnectorUtil.generateAndTraceMsg(3,
                                          50007,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          ( (currentPl.getListenerName() == null)?"":( currentPl.getListenerName())),
                                          ( (transportProtocol == null)?"":( transportProtocol )));

      // If no listeners were defined then log message
      boolean retVal = false;
      if(listenersList.isEmpty()) {
         CWConnectorUtil.generateAndLogMsg(50008,
                                           4,
                                           CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         retVal = false;
      } else {
          // The subclass hook runs before the thread controller exists, so it cannot queue
          // requests through addToQueue.
          adapterSpecificInit();

          threadController = new PAThreadController();
          // Workers and pool are built from the values fixed by processPlfRelatedProps, where the
          // pool size is at least workers + 1.
          threadController.initialize(this, workerThreadCount, requestPoolSize);

          retVal = true;
      }

      CWConnectorUtil.generateAndLogMsg( 50011, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAProtocolListenerFramework:initialize");
      return retVal;

   }

    public abstract void adapterSpecificInit();

   /**
    * This method sets the shutdownFlag to true so ListenerFramework recognizes that the termination
    * process has been started and Listeners stop listening for any other requests.
    */

   public void setShutdownFlag()
   {
      // adapterEngine is set only by initialize(), so calling this earlier throws
      // NullPointerException.
      adapterEngine.setShutdownFlag();
   }

   /**
    * This method returns the value of shutdownFlag parameter so worker threads can recognize if a
    * shutdown is requested and they should simply stop processing.
    * @return     boolean representing whether a shutdown is requested.
    */
   public static boolean getShutdownFlag()
   {
      // The flag lives statically in PAEngine, so this works without an instance and reflects
      // every engine in the JVM.
      return PAEngine.getShutdownFlag();
   }

   /**
    * Accepts any non-negative decimal int, so "0" passes. Anything negative or unparseable is
    * logged and ends the whole JVM with status -1; no exception reaches the caller.
    */
   public static void checkValidIntValue( String name, String value ) {
       try{
           Integer.parseInt(value);
           int checkPlus = Integer.parseInt(value);
           if(checkPlus < 0) {
               CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50012,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,value,name));
               System.exit(-1);
           }
       } catch(NumberFormatException nfe) {
           CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50012,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,value,name));
           System.exit(-1);
       }
       return;
   }

   public static void checkValidBoolValue( String name, String value ) {
       // The match is exact and case-sensitive: "TRUE" or " true" exits the JVM.
       if(value.equals("true") || value.equals("false")) {
           return;
       }
         CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50012,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,value,name));
         System.exit(-1);
       return;
   }

   private void processPlfRelatedProps() {
      CWProperty[] xChildProps = null;

      String propValue = null;
      // Get connector configuration properties that belong to the ProtocolListenerFramework.
      if (plfProperties != null) {
         xChildProps = plfProperties.getHierChildProps();
         for (int j = 0; j < xChildProps.length; j++) {
            // Get the property name and verify if the property has been supplied.
            String propName = xChildProps[j].getName();

            if (propName.equals(PAP_REQUEST_POOL_SIZE)) {
               String requestPoolSizeStr = null;
               if ((xChildProps[j] != null) && xChildProps[j].getStringValues() != null) {
                 requestPoolSizeStr = xChildProps[j].getStringValues()[0];
              }
               // A value of "0" counts as unset, so it gets the default (3 for the pool size)
               // rather than reaching the size checks.
               if(requestPoolSizeStr != null && requestPoolSizeStr.trim().equals("0")) requestPoolSizeStr = null;
               // getRequestPoolSize stores the parsed value in the requestPoolSize field as a side
               // effect. This local copy only feeds the trace line below.
               int requestPoolSize = getRequestPoolSize(requestPoolSizeStr);
               CWConnectorUtil.traceWrite(4, "PAPLF Req pool size = " + requestPoolSize);
            } else if (propName.equals(PAP_WORKER_THREAD_COUNT)) {
               String workerThreadCountStr = null;
               if ((xChildProps[j] != null) && xChildProps[j].getStringValues() != null) {
                  workerThreadCountStr = xChildProps[j].getStringValues()[0];
              }
               // A value of "0" counts as unset, so the worker count falls back to the default of
               // 2.
               if(workerThreadCountStr != null && workerThreadCountStr.trim().equals("0")) workerThreadCountStr = null;
               // getWorkerThreadCount stores the result in the workerThreadCount field. This local
               // copy is used only for the trace.
               int workerThreadCount = getWorkerThreadCount(workerThreadCountStr);
               CWConnectorUtil.traceWrite(4, "PAPLF Worker count = " + workerThreadCount);
            } else if (propName.equals("KeepAlive") || propName.equals("NumberOfRetries") || propName.equals("Port") || propName.equals("ReceiveBufferSize") || propName.equals("RetryInterval") || propName.equals("SendBufferSize") || propName.equals("ServerQueueLength") || propName.equals("SocketTimeout") || propName.equals("ServerSocketTimeout") || propName.equals(PAP_LP_PROTOCOL) || propName.equals("EnableBase64Encoding")) {
                try {
                    // A property with no string values surfaces here as a NullPointerException,
                    // which triggers the fallback. Port and TransportProtocol are required, and
                    // their absence exits the process.
                    propValue = xChildProps[j].getStringValues()[0];
                } catch(NullPointerException npe) {
                    // The default value will be null so set it to empty if it is not explicitly set in property.xml
                    if(propName.equals("Port") || propName.equals(PAP_LP_PROTOCOL)) {
                        CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50013,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,propName));
                        System.exit(-1);
                    } else {
                        propValue = "";
                    }

                } finally {
                    // These checks are in finally, so they apply both to a value read from the
                    // property and to the "" fallback. The transport protocol must equal "tcp"
                    // (any case), or the process exits.
                    if(propName.equals(PAP_LP_PROTOCOL) && !(propValue.equalsIgnoreCase("tcp"))) {
                        CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50014,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,propValue));
                        System.exit(-1);
                    }
                    if(propName.equals("Port")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("KeepAlive") && !propValue.equals("")) {
                        checkValidBoolValue(propName,propValue);
                    }
                    if(propName.equals("NumberOfRetries") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("ReceiveBufferSize") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("RetryInterval") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("SendBufferSize") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("ServerQueueLength") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("SocketTimeout") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                   if(propName.equals("ServerSocketTimeout") && !propValue.equals("")) {
                        checkValidIntValue(propName,propValue);
                    }
                    if(propName.equals("EnableBase64Encoding") && !propValue.equals("")) {
                        checkValidBoolValue(propName,propValue);
                    }
                    // Empty optional values are swapped for defaults from PABoUtil only after
                    // validation, so defaults are never passed through the checks above.
                    if(propValue.equals("")) {
                        propValue = PABoUtil.getDefaultValueForListenerProperty(propName);
                    }
                }
                if(listenersProps != null) {
                  listenersProps.put(propName, propValue );
               }
            } else  {
               // Log an error for each unknown property; properties from the raw user section
               // also end up here because their names are not known in advance.
               CWConnectorUtil.generateAndLogMsg( 50015, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propName);
               continue;
            }
         }

         // Ensure the request pool holds at least MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT more
         // entries than there are worker threads.
         if ((requestPoolSize - workerThreadCount) < MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT) {
            CWConnectorUtil.generateAndLogMsg(50016,
                                              4,
                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                              String.valueOf(requestPoolSize),
                                              String.valueOf(workerThreadCount),
                                              String.valueOf(MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT),
                                              String.valueOf(workerThreadCount + 1));
            // This check runs after the loop, so it sees both values whatever order the properties
            // come in. For example, 5 workers and a pool size of 3 raise the pool to 6. A pool of
            // "-1" with the default 2 workers becomes 3.
            requestPoolSize = workerThreadCount + 1;
         }
      }

   }

/**
    * This method returns the protocol type for the Listener; only TCP/IP is supported.
    * <br><br>
    * @param lisOptProps property that contains the protocol value
    */
   protected int getPlType(CWProperty lisOptProps) {
      // getPlProtocol dereferences lisOptProps, so a null argument throws NullPointerException.
      // Otherwise the result is 3 whatever the protocol value.
      String protocol = getPlProtocol( lisOptProps );
      return 3;
   }

   /**
    * This method returns the class name of the listener. Only TCP/IP listeners are supported,
    * so this is always plTcpipDefaultImplClass.
    */
   private String getPlClassName(CWProperty lisOptProps) {
      return plTcpipDefaultImplClass;
   }

   /**
    * This method returns the protocol value for Listener option from the given property.
    */
   private String getPlProtocol(CWProperty lisOptProps) {
      String plProtocol = null;

      // This property has only one string value so get the value and return it
      CWProperty propProtocol = lisOptProps.getHierChildProp( this.PAP_LP_PROTOCOL);
      // Only the first string value is used. A missing property or missing values give null.
      plProtocol = (propProtocol != null && propProtocol.getStringValues() != null) ? propProtocol.getStringValues()[0] : null;

      return plProtocol;
   }

   /**
    * This method returns the requestPoolSize property defined in the connector configuration
    * file under ProtocolListenerFramework property group. If property is not set, then the default value
    * DEFAULT_VALUE_REQUEST_POOL_SIZE is used. The size is raised if needed to keep at least
    * MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT more entries than worker threads.
    *
    */
   public int getRequestPoolSize()
   {
      return requestPoolSize;
   }

   /**
    * This method returns the workerThreadCount property defined in the connector configuration
    * file under ProtocolListenerFramework property group. If property is not set, then the default value
    * DEFAULT_VALUE_WORKER_THREAD_COUNT is used.
    *
    */
   public int getWorkerThreadCount()
   {
      return workerThreadCount;
   }

   /**
    * This method terminates all listeners previously created.
    * It also terminates worker threads  in thread controller.
    *
    * @return     <code>true</code> A flag indicating the success of the Listener termination.
    */
   public boolean terminate()
   {
      CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAProtocolListenerFramework:terminate");

      // Set shutdownFlag flag to true in the adapter engine
      if (adapterEngine != null)
         adapterEngine.setShutdownFlag();

      // Terminate all listeners
      boolean terminationStatus = true;
      PAIListener listener;
      ListIterator listenersIterate = null;
      String listenerName = null;

      CWConnectorUtil.generateAndTraceMsg(5, 50017, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenersListToString());

      listenersIterate = listenersList.listIterator();
      if (listenersIterate != null) {
         // A failing listener is logged and left in the list, and the loop goes on with the rest.
         // Only successfully terminated listeners are removed.
         while (listenersIterate.hasNext()) {
            listener = (PAIListener)listenersIterate.next();
            if (listener == null) { continue; }
            listenerName = listener.getListenerName();
            if (listenerName == null) { listenerName = ""; }
            try {
               // Log and trace
               CWConnectorUtil.generateAndTraceMsg(5, 50004,
                                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);

               listener.terminate();
               // Removal goes through the iterator, so the list can change while it is walked
               // without ConcurrentModificationException.
               listenersIterate.remove();
               listenersList.remove(listener);

               // Log and trace
               CWConnectorUtil.generateAndTraceMsg(5, 50018,
                                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
            } catch (PATerminationException e) {
               terminationStatus = false;
               CWConnectorUtil.generateAndLogMsg(50019,
                                                              4,
                                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                              listenerName,
                                                              e.getMessage(),
                                                              e.getOriginalExceptionStackTrace());
            }
         }
      }

      CWConnectorUtil.generateAndTraceMsg(5, 50020, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenersListToString());

      // Terminate the thread controller
      if (threadController == null) {
         CWConnectorUtil.generateAndTraceMsg(5, 50021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      } else {
         try {
            CWConnectorUtil.generateAndTraceMsg(5, 50022, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            threadController.terminate();
            CWConnectorUtil.generateAndTraceMsg(5, 50023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         }
         catch (PATerminationException e) {
            terminationStatus = false;
            CWConnectorUtil.generateAndLogMsg(50024, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getMessage(), e.getOriginalExceptionStackTrace());
         }
      }

      CWConnectorUtil.generateAndTraceMsg(5, 50025, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(terminationStatus));
      CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAProtocolListenerFramework:terminate");

      // False if any listener or the thread controller failed to terminate. Every step is still
      // attempted.
      return terminationStatus;
   }

   /**
    * This method returns a printable string containing all registered listeners in the framework.
    *
    * @return     java.lang.String
    */
   private String listenersListToString()
   {
      StringBuffer sb = new StringBuffer();
      Iterator iterate = listenersList.iterator();

      sb.append(LINE_SEPARATOR);
      sb.append("<Start of registered listeners list>");

      while(iterate.hasNext()) {
         sb.append(LINE_SEPARATOR);

         PAIListener curPL = (PAIListener)iterate.next();
         // Null listeners or names print as empty lines, so building this string never throws on
         // them.
         sb.append((curPL != null) && (curPL.getListenerName() != null) ? curPL.getListenerName() : "");
      }

      sb.append(LINE_SEPARATOR);
      sb.append("<End of registered listeners list>");

      return sb.toString();
   }

   private int getWorkerThreadCount( String propValue ) {
      if (propValue == null || propValue.trim().length() == 0) {
          workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;
          CWConnectorUtil.generateAndLogMsg( 50026, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT));
        } else {
            // value has been set in property for workerThreadCount
            try {
                workerThreadCount = new Integer(propValue);
            } catch (NumberFormatException nfe) {
                workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;
                CWConnectorUtil.generateAndLogMsg( 50027, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propValue, String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT),
                        nfe.getMessage());
            }
        }
        // Negative counts reach this point, because only "0" is mapped to unset upstream. For
        // example, "-4" becomes the default 2, not the minimum 1.
        if(workerThreadCount < MINIMUM_VALUE_WORKER_THREAD_COUNT) {
            CWConnectorUtil.generateAndLogMsg( 50028,
                    4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    String.valueOf(workerThreadCount),
                    String.valueOf(MINIMUM_VALUE_WORKER_THREAD_COUNT),
                    String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT));
            workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;
       }
        return workerThreadCount;
   }

   /**
    * There is no lower bound here; a small or negative pool size is raised after all properties
    * are read.
    */
   private int getRequestPoolSize( String propValue ) {
      if ((propValue == null) || (propValue.trim().length() == 0)) {
         //set default value
         requestPoolSize = DEFAULT_VALUE_REQUEST_POOL_SIZE;
         CWConnectorUtil.generateAndLogMsg( 50030, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(DEFAULT_VALUE_REQUEST_POOL_SIZE));
         }
      else {
         // value has been set in property for requestPoolSize
         try {
            requestPoolSize = new Integer(propValue);
         }
         catch (NumberFormatException nfe) {
            requestPoolSize = DEFAULT_VALUE_REQUEST_POOL_SIZE;
            CWConnectorUtil.generateAndLogMsg( 50031, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propValue, String.valueOf(DEFAULT_VALUE_REQUEST_POOL_SIZE),
                                                  nfe.getMessage());
         }
      }
      return requestPoolSize;
   }

   public boolean isAgentInitComplete() {
      return adapterEngine.isAgentInitComplete();
   }

   public void setAgentInitComplete() {
      CWConnectorUtil.generateAndTraceMsg(3, 50029, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      // Before a successful initialize() there is no thread controller, and this only traces.
      if (threadController != null) {
         threadController.startProcessing();
      }
   }

   public void addToQueue(PAIServiceRequest request) {
      // Requires a successful initialize(); before that, threadController is null and this throws
      // NullPointerException.
      threadController.addToQueue(request);
   }

   public CWConnectorAgent getConnectorAgent() {
      return adapterEngine.getConnectorAgent();
   }

   public PAEngine getPLFEngine() {
      return adapterEngine;
   }

   public HashMap getListenersProps() {
      // This is the live map used by the listener, not a copy; changes are seen by the framework.
      return listenersProps;
   }
}
