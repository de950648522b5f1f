package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.PAThreadController;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Engine for the Protocol Listeners Framework. This is the entry point into the PAF
 * portion of the code.
 */
public abstract class PAProtocolListenerFramework {

	/** Copyright */
	final public static String COPYRIGHT = "(C) Copyright Northwind Labs 2003.";

	private static final int MINIMUM_VALUE_WORKER_THREAD_COUNT = 1;

	private static final int DEFAULT_VALUE_WORKER_THREAD_COUNT = 10;

	private static final int DEFAULT_VALUE_REQUEST_POOL_SIZE = 20;

	private static final int MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT = 1;

	private static final String PAP_WORKER_THREAD_COUNT = "WorkerThreadCount";

	private static final String PAP_REQUEST_POOL_SIZE = "RequestPoolSize";

	private static final String PAP_PL = "ProtocolListeners";

	private static final String PAP_LP_CLASS_NAME = "ClassName";

	private static final String PAP_LP_PROTOCOL = "Protocol";

	protected String plHttpDefaultImplClass = null;

	protected String plHttpsDefaultImplClass = null;

	protected String plJmsDefaultImplClass = null;

	private PAEngine adapterEngine = null;

	private CWProperty plfProperties = null;

	private LinkedList listenersList = new LinkedList();

	private LinkedList listenersProps = new LinkedList();

	private int requestPoolSize = 0;

	private int workerThreadCount = 0;

	private PAThreadController threadController = null;

	private PAAgentUtil agentUtilInstance;

	/**
	 * Default Constructor
	 */
	public PAProtocolListenerFramework() {
		// give control to descendant (subclass) to initialize
		// the protocol-specific (default) implementation class names
		initProtocolDefaultImplClasses();
		
		// initialize PAAgentUtil object
		agentUtilInstance = PAAgent.getAgentUtilInstance();
	}	

	/** 
	 * Method is used to initialize protocol-specific implementation
	 * class of the protocol listener class. The implementation 
	 * class name is be used to instantiate a listener implemenation
	 * object if not specified in the connector configuration. 
	 */
	protected abstract void initProtocolDefaultImplClasses();
	
	/**
	 * Initialize the Protocol Listeners Framework
	 * <p>
	 * @param adapterEngine The Protocol Adapter Engine that initialized the Protocol Listeners Framework
	 * @param plfProperties Set of properties for PAF purposes
	 * <p>
	 * @return true if 1 or more protocol listeners have started, false otherwise
	 */
	public boolean initialize(PAEngine adapterEngine, CWProperty plfProperties)
		throws PAInitializationException {

		CWConnectorUtil.generateAndLogMsg(
			32011,
			2,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		this.adapterEngine = adapterEngine;
		this.plfProperties = plfProperties;

		processPlfRelatedProps();

		// use iterator to go through protocol listeners found in properties
		// and try initializing listeners specified in the configuration
		Iterator listenersIterator = (listenersProps != null) ? listenersProps.iterator() : null;
		while ((listenersIterator != null) && (listenersIterator.hasNext()))
		{
			CWProperty listenerProperties = (CWProperty)listenersIterator.next();

			CWConnectorUtil.generateAndTraceMsg(
				3,
				32017,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				(listenerProperties == null) ? 
					"null/not initialized" : PAAgentUtil.cwPropertyToString(listenerProperties));

			String listenerProtocol = getPlProtocol(listenerProperties);
			String listenerClassName = getPlClassName(listenerProperties);

			String listenerInstanceName = listenerProperties.getName(); 
			String listenerInstanceNameToTrace = 
				(listenerInstanceName == null) ? "null/not initialized" : listenerInstanceName;

			// check the listener class name specified; 
			// if up to protocol listener implementation to specify default class name 
			// in PLF configuration, then skip listener for which default class name
			// was not overwritten 
			if (listenerClassName == null || listenerClassName.trim().length() == 0)
			{
				CWConnectorUtil.generateAndLogMsg(
					32010,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					listenerInstanceNameToTrace, // listener name
					(listenerProtocol == null) ?
						"null/not initialized" : listenerProtocol); // listener protocol

				// A listener with no usable class name is skipped, and initialization continues
				// with the next one. This covers an unknown protocol, or a subclass that left the
				// default class for that protocol null.
				continue;
			}
			
			// instantiate listener implementation object
			PAIListener listener = null;
				
			// Throwable is caught so that a missing class, a linkage error, a failed constructor
			// or a ClassCastException to PAIListener all end initialization with one logged
			// message.
			try {
				listener = 
					(PAIListener)Class.forName(listenerClassName).newInstance();
			}
			catch (Throwable e) {

				String listenerConfig =
					(listenerProperties == null) ? 
						"null/not initialized" : PAAgentUtil.cwPropertyToString(listenerProperties);

				String exceptionStringToInclude = PAAgentUtil.getDetailedInfo(e);

				String errorMessage = CWConnectorUtil.generateMsg(
					32013,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					listenerClassName, // listener implemenation class name 
					listenerConfig, // listener configuration 
					exceptionStringToInclude); // exception string 

				CWConnectorUtil.logMsg(errorMessage);
				// A listener that cannot be instantiated fails the whole initialize, unlike a
				// missing class name, which only skips that listener.
				throw new PAInitializationException(errorMessage);
			}

			// initialize listener implemenation object
			try {
				listener.initialize(this, listenerProperties.getName(), listenerProperties);
			}
			catch (PAInitializationException e) {

				CWConnectorUtil.generateAndLogMsg(
					32082,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(listenerProperties.getName()),
					PAAgentUtil.getDetailedInfo(e));				
				
				// The partly initialized listener is terminated before the failure is rethrown. A
				// termination error here is only logged, so the original initialization failure is
				// still the one thrown.
				try {
					CWConnectorUtil.generateAndTraceMsg(
						5,
						32053,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listenerInstanceNameToTrace);

					listener.terminate();

					CWConnectorUtil.generateAndTraceMsg(
						5,
						32054,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listenerInstanceNameToTrace);						
				}
				catch (PATerminationException ape) {
					CWConnectorUtil.generateAndLogMsg(
						32055,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listenerInstanceNameToTrace,
						PAAgentUtil.getDetailedInfo(ape),
						PAAgentUtil.getDetailedInfo(ape.getOriginalException()));				
				}
					
				String errorMessage = 
					CWConnectorUtil.generateMsg(
						32083,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(listenerProperties.getName()));
				
				throw new PAInitializationException(errorMessage, e);				
			}

			// Only listeners whose initialize succeeded are added. terminate() later walks this
			// list.
			listenersList.add(listener);

			CWConnectorUtil.generateAndTraceMsg(
				3,
				32018,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				(listener.getListenerName() == null) ? 
					"null/not initialized" : listener.getListenerName(),
				(listenerProtocol == null) ? 
					"null/not initialized" : listenerProtocol);
		}

		// The parsed listener properties are not kept after this point, and a later initialize
		// rebuilds them from plfProperties.
		listenersProps.clear();

        boolean success = true;
		
		// Returning false, rather than throwing, signals that the configuration produced no usable
		// listener.
		if(listenersList.isEmpty())
		{
			CWConnectorUtil.generateAndLogMsg(
				32014,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

			success = false;
		}
		else 
		{
			// The thread controller is created only when at least one listener exists. Otherwise
			// threadController stays null, which terminate() and setAgentInitComplete() check for.
			threadController = new PAThreadController();

			// The controller is set up before any listener starts, so requests have a queue to go
			// to. Processing itself begins only in setAgentInitComplete().
			threadController.initialize(this, workerThreadCount, requestPoolSize);

			// Protocol Listeners are all initialized so they can start
			// accepting requests
			listenersIterator = listenersList.iterator();
				
			while(listenersIterator.hasNext())
			{
				PAIListener listener = (PAIListener)listenersIterator.next();
					
				try
				{
					CWConnectorUtil.generateAndTraceMsg(
						3,
						32019,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listener.getListenerName());
						
					// The first listener that fails to start aborts initialize, and the listeners
					// after it in the list are not started.
					listener.startListening();

					CWConnectorUtil.generateAndTraceMsg(
						3,
						32020,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listener.getListenerName());
				}
				catch(PAStartListeningException e)
				{
					String errorMessage = CWConnectorUtil.generateMsg(
						32015,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						listener.getListenerName(),
						PAAgentUtil.getDetailedInfo(e));

					CWConnectorUtil.logMsg(errorMessage);
					throw new PAInitializationException(errorMessage);
				}//catch 
			}//while 
		}//else 

		CWConnectorUtil.generateAndLogMsg(
			32012,
			2,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		return success;
	}//initialize 


	/**
	 * Sets the adapter Shutdown flag
	 */
	public void setShutdownFlag()
	{
		adapterEngine.setShutdownFlag();
	}//setShutdownFlag

	/**
	 * Determines if Adapter is waiting for Shutdown
	 * <p>
	 * @return true if Adapter is waiting for Shutdown; else false
	 */
	public boolean getShutdownFlag()
	{
		return PAEngine.getShutdownFlag();
	}//getShutdownFlag

	/**
	 * Returns the JNDIContext object for the Protocol Adapter
	 * <p>
	 * @return The JNDIContext
	 */
	public PAJNDIContext getJNDIContext()
	{
		return adapterEngine.getJNDIContext();
	}//getJNDIContext()


	/**
	 * Returns the SecurityContext object for the Protocol Adapter
	 * <p>
	 * @return The SecurityContext
	 */
	public PASecurityContext getSecurityContext()
	{
		return adapterEngine.getSecurityContext();
	}//getSecurityContext()

	/**
	 * Reads the top-level PLF properties: the pool size, the thread count and the list of listener
	 * property nodes. It appends to listenersProps, so calling it again without the clear in
	 * initialize would duplicate listener entries.
	 */
	private void processPlfRelatedProps()
	{
		// get top node of all plfProperties
		CWProperty[] cwpTemp = plfProperties.getHierChildProps();
		String requestPoolSizeStr = null;
		String workerThreadCountStr = null;

		for(int i = 0; i < cwpTemp.length; i++)
		{
			// get name of property/node
			String name = cwpTemp[i].getName();

			// if name == workerthreadcount or requestpoolsize
			// it is level 0 element
			if(name.equals(PAP_REQUEST_POOL_SIZE))
			{
				// Only the first value of a multi-valued property is used. A property that has no
				// values leaves the string null, which later selects the default.
				requestPoolSizeStr = ((cwpTemp[i] == null) ||
					(cwpTemp[i].getStringValues() == null)) ? 
						null : cwpTemp[i].getStringValues()[0];
			}
			else if(name.equals(PAP_WORKER_THREAD_COUNT)) {
				workerThreadCountStr = ((cwpTemp[i] == null) ||
					(cwpTemp[i].getStringValues() == null)) ? 
						null : cwpTemp[i].getStringValues()[0];
			}
			else if(name.equals(PAP_PL))
			{
				// get level 1 elements
				CWProperty[] protocolListenerElements = cwpTemp[i].getHierChildProps();

				for(int j=0; 
					(protocolListenerElements != null) && (j < protocolListenerElements.length);
					j++) 
				{
					// Listeners are initialized and started in the order they appear in the
					// configuration.
					listenersProps.add(protocolListenerElements[j]);
				}
			}
			else
			{
				// Unrecognized top-level properties are logged and otherwise ignored.
				CWConnectorUtil.generateAndLogMsg(
					32005,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					name);
			}//else
		}//for 

		// The return values are ignored because both helpers store their result in the fields
		// requestPoolSize and workerThreadCount.
		getRequestPoolSize(requestPoolSizeStr);
		getWorkerThreadCount(workerThreadCountStr);

		// The request pool must hold at least one more slot than there are worker threads. For
		// example, 10 workers with a pool of 20 passes, while 5 workers with a pool of 5 raises
		// the pool to 6. Both fields must already be set by the two calls above, so those calls
		// have to stay ahead of this check.
		if(requestPoolSize - workerThreadCount < MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT)
		{
			CWConnectorUtil.generateAndLogMsg(
				32009,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(requestPoolSize),
				String.valueOf(workerThreadCount),
				String.valueOf(MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT),
				String.valueOf(workerThreadCount+MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT));

			requestPoolSize = workerThreadCount+MINIMUM_RQST_PL_SZ_MINUS_WRKR_THRD_CNT;
		}//if
	}//processPlfRelatedProps

	/**
	 * Returns the protocol type based on the protocol property  
	 *  
	 * @param plProperties    the set of configuration parameters
	 *                        specific to the protocol-specific listener  
	 * @return the type of the protocol; listener types are defined as:
	 *         0 - PP_PL_TYPE_HTTP; 1 - PP_PL_TYPE_HTTPS; 2 - PP_PL_TYPE_JMS; 3  - PP_PL_TYPE_UNKNOWN
	 */
	protected int getPlType(CWProperty plProperties) {
		
		String plProtocol = getPlProtocol(plProperties);
		
		// use agent utility to find protocol type matching full protocol identifier	
		return agentUtilInstance.getProtocolTypeFromFullId(plProtocol);				
	}
	
	/**
	 * Returns the class name for the specified protocol listener 
	 *  
	 * @return protocol listener class name; 
	 *         null if no listener class name was specified and no class name can be defaulted
	 */
	private String getPlClassName(CWProperty plProperties) {
		
		String className = null;
		
		// check if class name was specified in plfProperties for the listener instance
		CWProperty listClassNameProp = plProperties.getHierChildProp(PAP_LP_CLASS_NAME);
		
		// A blank class name is treated as absent, so the protocol default applies.
		if ( (listClassNameProp != null) && (listClassNameProp.getStringValues() != null) ) {
			className = listClassNameProp.getStringValues()[0];
			
			// if class name is specified return the name
			if (className != null && className.trim().length() > 0) {
				return className;
			}	
		}
		
		// if reached here, then className is not specified;
		// use protocol to determine the default class name 

		int plType = getPlType(plProperties);	
		
		// The case values follow the type codes listed for getPlType: 0 is HTTP, 1 is HTTPS and 2
		// is JMS.
		switch (plType) {
			case PAAgentUtil.PROTOCOL_HTTP_TYPE:
								
				// use default implementation class for HTTP
				return plHttpDefaultImplClass;
								
			case PAAgentUtil.PROTOCOL_HTTPS_TYPE:			
								
				// use default implementation class for HTTPS
				return plHttpsDefaultImplClass;
				
			case PAAgentUtil.PROTOCOL_JMS_TYPE:
				
				// use default implementation class for JMS
				return plJmsDefaultImplClass;
				
			// A null return makes initialize skip this listener with a logged message.
			default:
				// return null: unknown protocol or unidentified protocol  
				return null;
		}
	}	
	
	/**
	 * Returns the full protocol id   
	 *  
	 * @return full protocol id of the listener identified in the configuration 
	 */
	private String getPlProtocol(CWProperty plProperties) {
		
		// check if protocol was specified in plfProperties for the listener instance
		String plProtocol = null;
		
		CWProperty listProtocolProp = plProperties.getHierChildProp(PAP_LP_PROTOCOL);
		
		// A missing Protocol property yields null, and that null is passed on to the protocol-type
		// lookup.
		if ( (listProtocolProp != null) && (listProtocolProp.getStringValues() != null) ) {
			plProtocol = listProtocolProp.getStringValues()[0];
		}
		
		return plProtocol;
	}	
	

	/**
	 * Returns the Request Pool Size
	 * <p>
	 * @return The Request Pool Size
	 */
	public int getRequestPoolSize()
	{
		return requestPoolSize;
	}//getRequestPoolSize()

	/**
	 * Returns the WorkerThread Count
	 * <p>
	 * @return The Worker Thread Count
	 */
	public int getWorkerThreadCount()
	{
		return workerThreadCount;
	}//getWorkerThreadCount()

	/**
	 * Terminates all Protocol Listeners
	 * <p>
	 * @return true if all Protocol Listeners terminated successfully; false otherwise
	 */
	public boolean terminate()
	{
		// set Adapter shutdownFlag
		adapterEngine.setShutdownFlag();

		// we're calling terminate() of every protocol listener even if
		// shutDownFlag was set
		boolean success = true;

		String listenerInstanceName = null;
		String listenerInstanceNameToTrace = null;

		CWConnectorUtil.generateAndTraceMsg(
			5,
			32052,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			listenersListToString());

		// iterate through listeners and call listener terminate()
		ListIterator listenersIterator = listenersList.listIterator();

		// Termination is attempted for every listener, and one failure does not stop the rest.
		while(listenersIterator.hasNext())
		{
			PAIListener listener = (PAIListener)listenersIterator.next();

			// if this protocol listener is null, then continue to the next one
			if (listener == null)
				continue;

			listenerInstanceName = listener.getListenerName();
			listenerInstanceNameToTrace = (listenerInstanceName == null) ? "null/not initialized" : listenerInstanceName;				
			
			try {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					32053,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					listenerInstanceNameToTrace);

				// A listener is removed from the list only after its terminate succeeds. Listeners
				// that failed stay listed and show up in the trace after the loop.
				listener.terminate();

				// remove protocol listener from List 
				listenersIterator.remove();
				
				// it seems like listenersIterator.remove() should have same effect 
				// as listenersList.remove(listener), but just to make sure that the 
				// listener was removed from the list, try using listenersList.remove(listener)
				// as well 
				listenersList.remove(listener);

				CWConnectorUtil.generateAndTraceMsg(
					5,
					32054,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					listenerInstanceNameToTrace);								
			}
			catch (PATerminationException plTerminationException) {
				// Any single listener failure makes the overall result false, but the loop and the
				// thread controller shutdown still go ahead.
				success = false;
				
				CWConnectorUtil.generateAndLogMsg(
					32055,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					listenerInstanceNameToTrace,
					PAAgentUtil.getDetailedInfo(plTerminationException),
					PAAgentUtil.getDetailedInfo(plTerminationException.getOriginalException()));				
			}			
		}//while 

		CWConnectorUtil.generateAndTraceMsg(
				5,
				32056,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				listenersListToString());		

		// threadController is null when initialize found no listeners or was never called.
		if (threadController == null) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				32076,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE);			
		}
		else {
			// The thread controller is terminated only after every listener has been asked to
			// stop.
			try {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					32073,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);			

				threadController.terminate();

				CWConnectorUtil.generateAndTraceMsg(
					5,
					32074,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);			
			}
			catch (PATerminationException threadPoolTerminationException) {
				success = false;	
				CWConnectorUtil.generateAndLogMsg(
					32075,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.getDetailedInfo(threadPoolTerminationException),
					PAAgentUtil.getDetailedInfo(threadPoolTerminationException.getOriginalException()));			
			}			
		}		

		CWConnectorUtil.generateAndTraceMsg(
				5,
				32077,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(success));					
		
		return success;
	}//terminate

	/**
	 * Returns a String representation of the listener objects
	 * in the listeners list. 
	 * <p>
	 * @return The list of listener objects as a String 
	 */
	private String listenersListToString() {

		StringBuffer listenerListStrBuf = new StringBuffer();
		Iterator listenersListIterator = listenersList.iterator();

		// Each listener name goes on its own line between start and end markers. Null listeners
		// and null names print as "null/not initialized".
		listenerListStrBuf.append(PAAgentUtil.LINE_SEPARATOR);
		listenerListStrBuf.append("<Start of registered listeners list>");
		
		while (listenersListIterator.hasNext()) {
			listenerListStrBuf.append(PAAgentUtil.LINE_SEPARATOR);

			PAIListener nextListener = (PAIListener)listenersListIterator.next();

			String nextListenerName = 
				((nextListener == null) || (nextListener.getListenerName() == null)) ?  
					"null/not initialized" : nextListener.getListenerName();
				
			listenerListStrBuf.append(nextListenerName);
		}

		listenerListStrBuf.append(PAAgentUtil.LINE_SEPARATOR);
		listenerListStrBuf.append("<End of registered listeners list>");

		return listenerListStrBuf.toString();
	}//listenersListToString

	/**
	 * Retrieves the WorkerThreadCount from the corresponding String
	 * <p>
	 * @param workerThreadCountStr The String representation of the WorkerThreadCount
	 * @return The WorkerThreadCount
	 */
	private int getWorkerThreadCount(String workerThreadCountStr)
	{
		if((workerThreadCountStr == null) || (workerThreadCountStr.trim().length() == 0))
		{
			workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;

			CWConnectorUtil.generateAndLogMsg(
				32003,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT));
		}
		else
		{
			try
			{
				// Integer.valueOf does not trim, although the emptiness test above does. A value
				// of " 5 " therefore throws NumberFormatException and falls back to the default of
				// 10.
				workerThreadCount = Integer.valueOf(workerThreadCountStr).intValue();

			}
			catch(NumberFormatException e)
			{
				workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;

				CWConnectorUtil.generateAndLogMsg(
					32006,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					workerThreadCountStr,
					String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT),
					PAAgentUtil.getDetailedInfo(e));
			}// catch
		}// else

		// A value below the minimum is replaced by the default, not by the minimum. Both "0" and
		// "-3" become 10.
		if(workerThreadCount < MINIMUM_VALUE_WORKER_THREAD_COUNT)
		{
			CWConnectorUtil.generateAndLogMsg(
				32008,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(workerThreadCount),
				String.valueOf(MINIMUM_VALUE_WORKER_THREAD_COUNT),
				String.valueOf(DEFAULT_VALUE_WORKER_THREAD_COUNT));

			workerThreadCount = DEFAULT_VALUE_WORKER_THREAD_COUNT;
		}// if

		return workerThreadCount;
	}//getWorkerThreadCount

	/**
	 * Retrieves the RequestPoolSize from the corresponding String
	 * <p>
	 * @param requestPoolSizeStr The String representation of the RequestPoolSize
	 * @return The RequestPoolSize
	 */
	private int getRequestPoolSize(String requestPoolSizeStr)
	{
		if((requestPoolSizeStr == null) || (requestPoolSizeStr.trim().length() == 0))
		{
			requestPoolSize = DEFAULT_VALUE_REQUEST_POOL_SIZE;

			CWConnectorUtil.generateAndLogMsg(
				32004,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(DEFAULT_VALUE_REQUEST_POOL_SIZE));	
		}
		else
		{
			try
			{
				// Zero or negative pool sizes are accepted here and get no minimum check of their
				// own. Only the check against workerThreadCount raises them, so a pool of "0" with
				// 10 workers becomes 11.
				requestPoolSize = Integer.valueOf(requestPoolSizeStr).intValue();

			}
			catch(NumberFormatException e)
			{
				requestPoolSize = DEFAULT_VALUE_REQUEST_POOL_SIZE;

				CWConnectorUtil.generateAndLogMsg(
					32007,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					requestPoolSizeStr,
					String.valueOf(DEFAULT_VALUE_REQUEST_POOL_SIZE),
					PAAgentUtil.getDetailedInfo(e));
			}// catch
		}// else

		return requestPoolSize;
	}//getRequestPoolSize

	/**
	 * Determines if agent initialization flag is set
	 * <p>
	 * @return true if Protocol Adapter initialization complete; false otherwise
	 */
	public boolean isAgentInitComplete()
	{
		return adapterEngine.isAgentInitComplete();
	}//isAgentInitComplete

	/**
	 * Notifies the framework of agent initialization completion;
	 * starts request processing in the thread controller, if any 
	 */	
	public void setAgentInitComplete() {
		
		CWConnectorUtil.generateAndTraceMsg(
			3,
			32064,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE);				
		
		// When no listeners were started there is no controller, and this call only traces.
		if (threadController != null) {
			threadController.startProcessing();
		}
		
		return;
	}//setAgentInitComplete

	/**
	 * Adds newly constructed service request to queue (Thread Pool instance)
	 * Requests are added with every new request received from a client
	 *
	 * @param serviceRequest    a new service request
	 */
	public void addToQueue(PAIServiceRequest serviceRequest) 
		throws PAShutdownDetectedException {
		
		// threadController is null until initialize has created it with at least one listener.
		threadController.addToQueue(serviceRequest);

		return;
	}	
	
	/**
	 * Returns the connector agent associated with this
	 * framework instance
	 * <p>
	 * @return  connector agent associated with this
	 *          framework instance
	 */
	public CWConnectorAgent getConnectorAgent() {

		return adapterEngine.getConnectorAgent();
	}

} //-- end of PAProtocolListenerFramework class
