package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.InProgressEventRecoveryFailedException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.ibm.adapters.oneworld.exceptions.OneWorldSessionPoolException;
import com.ibm.adapters.oneworld.utils.LogAndTrace;
import com.ibm.adapters.oneworld.utils.TypeMapDatabase;
import com.jdedwards.application.interop.ibmevents.D5501005;
import com.jdedwards.system.connector.Connector;
import com.jdedwards.system.connector.OneWorldInterface;
import com.jdedwards.system.connector.reject;

import java.util.Hashtable;

/**
 * This class overrides the standard CWConnectorAgent. The agentInit() method
 *       is implemented to recover all in doubt events if configured to do so.
 */
public class OneWorldAdapterAgent extends CWConnectorAgent {
	/**
	 * The copyright.
	 */
	public static final String COPYRIGHT = "\n" + //$NON-NLS-1$
			"Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
			"5724-H27 (C) Copyright IBM Corporation 2003, 2004. All Rights Reserved.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" + //$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n" + //$NON-NLS-1$
			"\n"; //$NON-NLS-1$

	/**
	 * The connector agent instance.
	 */
	static CWConnectorAgent conAgent = null;

	/**
	 * ReferenceSourceDependancy hashtable.
	 */
	public static Hashtable RSDHashtable = null;
	/**
	 * connector properties.
	 * Usage: 
	 * Holds the Connector configuration properties
	 */
	public static Hashtable connectorProperties = new Hashtable();
	/**
	 * jas session pool manager.
	 * Usage: 
	 * Pool of JAS sessions to be used by the agent and BO handlers
	 */
	public static OneWorldSessionPool sessionPool = null;
	/**
	 * JAS polling session.
	 * Usage: 
	 * A session used by the adapter's polling thread
	 */
	private static OneWorldSessionPool.SessionInfo pollingSessionInfo = null;
	/**
	 * type mapping database.
	 * Usage: 
	 * Connection to the type mapping database
	 */
	private static TypeMapDatabase typeDB = null;
	/**
	 * Application Specific Information Retriever.
	 * Usage: 
	 * Connection to the AppSpecInfo retriever
	 */
	private OneWorldASIRetriever asiRetriever = null;

	/**
	* returns the CWConnectorAgent
	* 
	* @return CWConnectorAgent the CWConnectorAgent instance
	*/
	public static CWConnectorAgent getConnectorAgent() 
	{
		return conAgent;
	}

	/**
	* Initializes the agent. Reads the configuration properties, creates the session
	* pool and the type mapping database, and recovers in doubt events if
	* InDoubtEvents requires it.
	* 
	* @throws PropertyNotSetException   when a required configuration property is not set
	* @throws InProgressEventRecoveryFailedException   when recovery of in doubt events fails
	* @throws ConnectionFailureException   when a connection to the application cannot be made
	*/
	public void agentInit()
		throws	PropertyNotSetException,
				InProgressEventRecoveryFailedException,
				ConnectionFailureException
	{
		LogAndTrace.traceMethodEntrance();
		// One exception object is shared by every failure path below. Property failures set status
		// -2 and put the thread name in the message.
		CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
		String username = CWConnectorUtil.getConfigProp("Username");

		String inDoubtEvents = null;
		// Username and Password are rejected only when null, so empty strings pass. Environment is
		// also rejected when empty.
		if (username == null) {
			/*32000 Missing required configuration property '[ARG1]'. */
			LogAndTrace.logError(32000, "Username");
			exceptionObj.setMsg(Thread.currentThread().getName());
			exceptionObj.setStatus(-2);
			throw new PropertyNotSetException(exceptionObj);
		}
		connectorProperties.put("Username", username);
		String password = CWConnectorUtil.getConfigProp("Password");
		if (password == null) {
			/*32000 Missing required configuration property '[ARG1]'. */
			LogAndTrace.logError(32000, "Password");
			exceptionObj.setMsg(Thread.currentThread().getName());
			exceptionObj.setStatus(-2);
			throw new PropertyNotSetException(exceptionObj);
		}
		connectorProperties.put("Password", password);
		String environment = CWConnectorUtil.getConfigProp("Environment");
		if (environment == null || environment.equals("")) {
			/*32000 Missing required configuration property '[ARG1]'. */
			LogAndTrace.logError(32000, "Environment");
			exceptionObj.setMsg(Thread.currentThread().getName());
			exceptionObj.setStatus(-2);
			throw new PropertyNotSetException(exceptionObj);
		}
		connectorProperties.put("Environment", environment);
		// The keys set in this block are stored only when the agent can poll. A non-polling agent
		// has none of them in connectorProperties.
		if (isAgentCapableOfPolling()) {

			String poolSize = CWConnectorUtil.getConfigProp("PoolSize");
			if (poolSize == null || poolSize.equals("")) {
				poolSize = "5";
				connectorProperties.put("PoolSize", poolSize);
			} else {
				// Only integer syntax is checked, so zero or negative sizes pass. The value is
				// stored as the original string.
				try {
					// validate that the pool size is an integer
					Integer.parseInt(poolSize);
				} catch (Exception e) {
					LogAndTrace.logException(e);
					/*31005 Size is not valid for session pool . Size must be set to a valid
					 * integer.*/
					LogAndTrace.logError(31005, "");
					exceptionObj.setMsg(Thread.currentThread().getName());
					exceptionObj.setStatus(-2);
					throw new PropertyNotSetException(exceptionObj);
				}
				connectorProperties.put("PoolSize", poolSize);
			}
			CWConnectorUtil.traceWrite(5, "PoolSize " + poolSize);
			inDoubtEvents = CWConnectorUtil.getConfigProp("InDoubtEvents");
			// The default is Ignore. A value taken from the configuration is used below but is not
			// put in connectorProperties.
			if (inDoubtEvents == null || inDoubtEvents.equals("")) {
				inDoubtEvents = "Ignore";
				connectorProperties.put("InDoubtEvents", inDoubtEvents);
			}
			CWConnectorUtil.traceWrite(5, "InDoubtEvents " + inDoubtEvents);

			// These are fixed business function names. Recover_WBIAEvents is also hardcoded in
			// initInProgressEvents, so the two must stay in step.
			connectorProperties.put("EventRetrievalFunction", "Retrieve_WBIAEvents");			
			connectorProperties.put("EventUpdateFunction", "Update_WBIAEvent");
			connectorProperties.put("EventArchiveFunction", "Archive_WBIAEvent");
			connectorProperties.put("EventDeleteFunction", "Delete_WBIAEvent");
			connectorProperties.put("EventRecoverFunction", "Recover_WBIAEvents");
			String archiveProcessed = CWConnectorUtil.getConfigProp("ArchiveProcessed");
			if (archiveProcessed == null || archiveProcessed.equals("")) {
				archiveProcessed="true";
			}
			connectorProperties.put("ArchiveProcessed", archiveProcessed);
			CWConnectorUtil.traceWrite(5, "ArchiveProcessed " + archiveProcessed);
			// PollQuantity defaults to "1" and the delimiter to ";". Neither value is validated
			// here.
			String pollQuantity = CWConnectorUtil.getConfigProp("PollQuantity");
			if (pollQuantity == null || pollQuantity.equals("")) {
				connectorProperties.put("PollQuantity", "1");
			} else {
				connectorProperties.put("PollQuantity", pollQuantity);
			}
			String pollAttributeDelimiter = CWConnectorUtil.getConfigProp("PollAttributeDelimiter");
			if (pollAttributeDelimiter == null || pollAttributeDelimiter.equals("")) {
				connectorProperties.put("PollAttributeDelimiter", ";");
			} else {
				connectorProperties.put("PollAttributeDelimiter", pollAttributeDelimiter);
			}
		}
		
		String serverName = CWConnectorUtil.getConfigProp("ServerName");
		// ServerName and PortNo are optional and stored only when non-null. Empty strings are
		// stored as given.
		if (serverName != null) {
			connectorProperties.put("ServerName", serverName);
		}
		String portNo = CWConnectorUtil.getConfigProp("PortNo");
		if (portNo != null) {
			connectorProperties.put("PortNo", portNo);
		}

		sessionPool = new OneWorldSessionPool();
		/*acquire a polling session here so that the agent will
		 * fail with an error if it can't properly connect
		 */
		if (isAgentCapableOfPolling()) {
			try {
				pollingSessionInfo = sessionPool.getSession();
			} catch (OneWorldSessionPoolException e) {
				LogAndTrace.logException(e);
				// The cause is matched by class name. A FatalException whose message starts with
				// "Connection failed" gives status -2 and 32200. Any other FatalException gives -1
				// and 32100. Any other cause, or none, throws with the exception object as
				// constructed.
				Class errorClass = e.getExceptionClass();
				if (errorClass != null) {
					if (errorClass.getName().equals("com.jdedwards.system.connector.FatalException")) {
						if (e.getMessage().startsWith("Connection failed")) {							
							exceptionObj.setMsg(Thread.currentThread().getName()+" "+e.getMessage());
							exceptionObj.setStatus(-2);
							/*32200 Fatal Error, unable to connect to the EnterpriseOne
							 * Server.*/
							LogAndTrace.logFatalError(32200, "");
						} else {
							exceptionObj.setStatus(-1);
							/*32100 Fatal Error, unable to load the EnterpriseOne .jar
							 * files.*/
							LogAndTrace.logFatalError(32100, "");
						}
					}
				}
				throw new ConnectionFailureException(exceptionObj);
			}
		}
		/*initialize the TypeDB object*/
		typeDB = new TypeMapDatabase();
		// inDoubtEvents is non-null here because the polling branch above always assigns it. Any
		// value other than Ignore triggers recovery through the polling session.
		if (isAgentCapableOfPolling()) {
			/*initialize (recover) all in doubt events*/
			if (inDoubtEvents.equals("Ignore")) {
				/*33005 No call made to recover In Doubt Events.*/
				LogAndTrace.logInfo(33005, "");
			} else {
				this.initInProgressEvents(pollingSessionInfo, inDoubtEvents);
			}
		}
		
		// This is created last, so if any step above throws, getASIRetriever returns null. All
		// instances share one static cache.
		asiRetriever = new OneWorldASIRetriever();
		LogAndTrace.traceMethodExit();
	} // end agentInit


	/**
	* retrieves the instance of OneWorldSessionPool associated with this
	* adapter.
	* 
	* @return OneWorldSessionPool   the instance of the jas session manager
	*/
	public OneWorldSessionPool getSessionPool()
	{
		return sessionPool;
	}

	/**
	* retrieves the instance of OneWorldASIRetriever associated with this
	*   adapter.
	* 
	* @return OneWorldASIRetriever   the instance of the appspecinfo retriever
	*/
	public OneWorldASIRetriever getASIRetriever()
	{
		return asiRetriever;
	}

	/**
	* terminates the adapter.
	* 
	* @return int   the status code to indicate that the process has terminated
	*/
	public int terminate()
	{
		int statusCode = 0;
		LogAndTrace.traceMethodEntrance();
		/*Close the session pool*/
		try {
			// Close failures, including a pool that was never created, are logged and not
			// rethrown. The status is always 0.
			sessionPool.close();
		} catch (Exception e) {
			LogAndTrace.logException(e);
		}
		LogAndTrace.traceMethodExit();
		return statusCode;
	} // end terminate


	/**
	* Returns a new business object handler for this agent.
	* 
	* @return CWConnectorBOHandler   the business object handler
	*/
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName)
	{
		// Every call returns a new handler bound to this agent. boName does not affect the result.
		return new OneWorldAdapterBOHandler(this);
	}

	/**
	* return the session to be used for polling
	* 
	* @return OneWorldSessionPool.SessionInfo  the session used by the polling thread
	*/
	public static OneWorldSessionPool.SessionInfo getPollingSession()
	{
		// This stays null until agentInit runs on a polling-capable agent, unless
		// setPollingSession assigns one.
		return pollingSessionInfo;
	}

	/**
	 * set the polling session to a new session (use when/in case the old polling session expires)
	 * @param pollingSessionInfo the new session to be used for polling the adapter
	 */
	public static void setPollingSession(OneWorldSessionPool.SessionInfo pollingSessionInfo) {
		// The session is static, so the replacement applies to every caller of getPollingSession.
		OneWorldAdapterAgent.pollingSessionInfo = pollingSessionInfo;
	}

	/**
	 * Recovers all in doubt events.
	 * 
	 * @return int - AIS status code
	 * 
	 * @param sessionInfo - established OneWorld session and its OneWorldInterface
	 * @param inDoubtEvents - string for how adapter should handle In Doubt Events
	 * @exception InProgressEventRecoveryFailedException
	 */
	public int initInProgressEvents (OneWorldSessionPool.SessionInfo sessionInfo, String inDoubtEvents)
		throws InProgressEventRecoveryFailedException
	{
		LogAndTrace.traceMethodEntrance();
		int aisStatus;
		com.jdedwards.system.connector.Connector oneWorldConnector = new Connector();
		int sessionId = sessionInfo.sessionId;
		OneWorldInterface owi = sessionInfo.owi;
		String functionName = "Recover_WBIAEvents";
		/*31004 Recovering In Doubt Events using business function '[ARG1]'.*/
		CWConnectorUtil.generateAndTraceMsg(4,31004,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,functionName);

		D5501005 payloadEvent = new D5501005();		
		try {
			// Only FailOnStartup and LogError send "DontFetch". Any other value leaves the field
			// unset before the call.
			if (inDoubtEvents.equals("FailOnStartup") || inDoubtEvents.equals("LogError")) {
				payloadEvent.setszDS_MISC("DontFetch"); // this code means do not retrieve events
			}

		} catch (reject r) {
			LogAndTrace.logError(31010, r.getMessage());
			throw new InProgressEventRecoveryFailedException();
		}
		
		try {
			// A reject from the call is logged as 31007 and stops recovery. The ExecuteBSFN result
			// is passed back as the return value.
			aisStatus = owi.ExecuteBSFN(functionName, sessionId, payloadEvent, oneWorldConnector);
		} catch (reject r) {
			LogAndTrace.logError( 31007,functionName);
			throw new InProgressEventRecoveryFailedException();
		}
		
		// The business function reports its result in the same field it was given, and "Fetched"
		// is the value checked below.
		String data = payloadEvent.getszDS_MISC();

		// With FailOnStartup, fetched events make agentInit fail. With LogError, the same
		// condition is only logged as 33004 and startup continues.
		if (data.equals("Fetched") && inDoubtEvents.equals("FailOnStartup") ) {
			LogAndTrace.logFatalError(33004, "");
			throw new InProgressEventRecoveryFailedException();
		}
		if (data.equals("Fetched") && inDoubtEvents.equals("LogError") ){
			LogAndTrace.logError(33004, "");
		}
        LogAndTrace.traceMethodExit();
		return aisStatus;
	}
	
	/**
	 * gets type mapping database
	 * @return TypeMapDatabase   the type mapping database
	 */
	public static TypeMapDatabase getTypeMapDatabase() {
		return typeDB;
	}

}
