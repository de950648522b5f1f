/*
 * Reads a hierarchical configuration property, collects the handler entries under its
 * ProtocolHandlers child, and for each one resolves a protocol type and an implementation class,
 * either an explicit ClassName or a default that the subclass supplies. Each class is created by
 * reflection, initialized with a reference back to this framework, and registered in a table keyed
 * by protocol type. doVerbFor then sends each business object to the handler registered for the
 * type it carries, and terminate shuts every registered handler down. The engine reference is null
 * until initialize runs, so the engine-delegating methods depend on that call coming first.
 */
package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandler;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * abstract class that represents the protocol handler framework
 * </p>
 */
public abstract class PAProtocolHandlerFramework
{
  
  public static final String COPYRIGHT = "(C) Copyright Example Corporation 2003.";

  /**
   * initialization property related constants
   */
  public static final String PAP_PH                  = "ProtocolHandlers";
  public static final String PAP_PH_PROTOCOL         = "Protocol";
  public static final String PAP_PH_CLASS_NAME       = "ClassName";
  
  /**
   * reference to the PAEngine object
   */
  private  PAEngine               adapterEngine       = null;
  
  /**
   * handlers table
   */
  private  HashMap                handlersTable       = new HashMap();
  /**
   * Holds the handler entries that processPhfRelatedProps gathers; initialize walks this list and
   * then clears it once the loop completes.
   */
  private  LinkedList             handlersProps       = new LinkedList();
  
  private  CWProperty phfProperties    = null;
  /**
   * Recomputed by initialize to whether any handler was registered; setConsumesAllowed can
   * override it until the next initialize.
   */
  private  boolean                consumesAllowed     = true;
  
  /**
   * default protocol handler implementation class per protocol
   */
  protected String	                phHttpDefaultImplClass;
  /**
   * The three default-class fields are filled by initProtocolDefaultImplClasses; getPhClassName
   * falls back to them when an entry has no usable ClassName.
   */
  protected String	                phHttpsDefaultImplClass;
  protected String	                phJmsDefaultImplClass;
  
  private PAAgentUtil agentUtilInstance = null;
  
  /**
   * constructor
   */
  public PAProtocolHandlerFramework(){
    // Runs inside the superclass constructor, before the subclass's own field initializers, so an
    // implementation can rely only on state declared in this class, such as the default-class
    // fields.
    initProtocolDefaultImplClasses();
    agentUtilInstance = PAAgent.getAgentUtilInstance();
  }
  
  protected abstract void initProtocolDefaultImplClasses();
  
  /**
   * initializes the framework and the configured protocol handlers
   *
   * @param  adapterEngine - the owning engine
   * @param  phfProps      - the framework configuration properties
   * @return true if at least one protocol handler was registered
   */
  public boolean initialize(PAEngine adapterEngine, CWProperty phfProps) throws PAInitializationException
  {
    CWConnectorUtil.generateAndLogMsg(33028, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    
    // Both are stored before processPhfRelatedProps, which reads phfProperties; a null phfProps
    // fails there with a NullPointerException.
    phfProperties    = phfProps;
    this.adapterEngine  = adapterEngine;
    
    //process framework related properties
    processPhfRelatedProps();
    
    //initialize protocol handlers
    Iterator     it = handlersProps == null ?
                           null : handlersProps.iterator();
    CWProperty             handlerProp;
    int               phType;
    Object            o      ;
    PAProtocolHandler handler      ;
    String            phClassName;
    String            phProtocol ;
    
    while (it != null && it.hasNext())
    {
    	handlerProp = (CWProperty)it.next();
      
      CWConnectorUtil.generateAndTraceMsg(3, 33033, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              handlerProp == null ? PAAgentUtil.NULL_AS_STRING :
                                               PAAgentUtil.cwPropertyToString(handlerProp));
      // The type comes from the entry's Protocol child string, mapped through the agent utility.
      phType       = getPhType(handlerProp);
      
     // -1 means no protocol defined
     if (phType == PAAgentUtil.PROTOCOL_UNKNOWN_TYPE)
     {
    	 // An entry whose protocol cannot be mapped is logged and skipped rather than failing the
    	 // whole initialization.
    	 CWConnectorUtil.generateAndLogMsg(33000, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                                handlerProp == null ? PAAgentUtil.NULL_AS_STRING :
                                			PAAgentUtil.cwPropertyToString(handlerProp));
  		 continue;
     }
    
     // Only one handler per protocol type: the first entry registered for a type wins, and later
     // entries for the same type are logged with the existing handler's name and skipped.
     if ((o = handlersTable.get(new Integer(phType))) != null)
    {
    	CWConnectorUtil.generateAndLogMsg(33001, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                           agentUtilInstance.getProtocolFullId(phType),
                           handlerProp == null ? PAAgentUtil.NULL_AS_STRING :
                                               handlerProp.getName(),
                           ((PAProtocolHandler)o).getHandlerName());
      continue;
    }
    
    phClassName = getPhClassName(handlerProp);
    phProtocol  = getPhProtocol(handlerProp);
    
    // A null result covers both a missing ClassName with no default for the protocol type and a
    // default field the subclass left unset.
    if (phClassName == null || phClassName.trim().length() == 0)
    {
    	CWConnectorUtil.generateAndLogMsg(33038, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                           handlerProp.getName() == null ?
                                           PAAgentUtil.NULL_AS_STRING :
                                           handlerProp.getName(),
                           phProtocol == null ?
                                           PAAgentUtil.NULL_AS_STRING :
                                           phProtocol);
      continue;
    }
  
    try
    {
    	// Any failure here, including a class that is not a PAProtocolHandler, since the cast is
    	// inside the try, aborts initialize with an exception; handlers already put in the table
    	// stay registered.
    	handler = (PAProtocolHandler)Class.forName(phClassName).newInstance();
    }
    catch (Exception exc)
    {
    	String errorMessage =
    			CWConnectorUtil.generateMsg(33032, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                           phClassName, PAAgentUtil.cwPropertyToString(handlerProp),
                           PAAgentUtil.getDetailedInfo(exc));
  		CWConnectorUtil.logMsg(errorMessage);
  		throw new PAInitializationException(errorMessage);
    }
    
    try
    {	
    	// The handler receives this framework so it can later call back for the shutdown flag and
    	// the JNDI, security and proxy contexts.
    	handler.initialize(this, handlerProp.getName(), handlerProp);
    }
    catch (PAInitializationException exc)
    {
      String protocolFullId = agentUtilInstance.getProtocolFullId(phType);
    
      try
      {
          	CWConnectorUtil.generateAndTraceMsg(5, 33010, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            handler.getHandlerName(), protocolFullId);
        	// A handler that failed to initialize is terminated before the original exception is
        	// rethrown; a failure while terminating is only logged, so the caller still sees the
        	// initialization error.
        	handler.terminate();
        	CWConnectorUtil.generateAndTraceMsg(5, 33011, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                             handler.getHandlerName(), protocolFullId);
      }
      catch (PATerminationException exc2)
      {
    	  CWConnectorUtil.generateAndLogMsg(33012, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            handler.getHandlerName(), protocolFullId,
                            PAAgentUtil.getDetailedInfo(exc2),
                            PAAgentUtil.getDetailedInfo(exc2.getOriginalException()));
      }
        
      throw exc;
    }
    
    	// A handler is registered only after its initialize succeeded, so the table never holds a
    	// handler whose setup failed.
    	handlersTable.put(new Integer(phType), handler);
    	CWConnectorUtil.generateAndTraceMsg(3, 33034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                         handler.getHandlerName() == null ?
                                         PAAgentUtil.NULL_AS_STRING :
                                         handler.getHandlerName(),
                             phProtocol == null ?
                                         PAAgentUtil.NULL_AS_STRING :
                                         phProtocol);
    }
    
    // Reached only when the loop ends without throwing; after this, the configured handlers exist
    // only in handlersTable.
    handlersProps.clear();
    
    // With no handlers registered, consumes are disabled and initialize returns false, for example
    // when every entry had an unknown protocol.
    if (handlersTable.isEmpty())
    {
    	consumesAllowed = false;
    	CWConnectorUtil.generateAndLogMsg(33031, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    }
    else
      consumesAllowed = true;
    
    CWConnectorUtil.generateAndLogMsg(33029, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    
    return consumesAllowed;
  }
  
  
  /**
   * helper methods to get protocol handler properties
   */
  public int getPhType(CWProperty handlerProperty)
  {
    String phProtoc       = getPhProtocol(handlerProperty);
    return agentUtilInstance.getProtocolTypeFromFullId(phProtoc);
  }
  
  public int getPhType(PABusObjTLO transferObject)
  {
    return transferObject.getProcessingHandlerType();
  }
  
  protected String getPhProtocol(CWProperty handlerProperty)
  {
    CWProperty childProp;
    
    // Returns the first string value of the Protocol child, or null when that child or its values
    // are absent.
    return (childProp = handlerProperty.
                            getHierChildProp(PAP_PH_PROTOCOL)) != null &&
                            childProp.getStringValues() != null ?
                            childProp.getStringValues()[0] : null;
  }
  
  private String getPhClassName(CWProperty handlerProperty)
  {
    CWProperty childProp;
    String    phClassName = null;
    
    // An explicit ClassName wins only when it is non-blank; a value of only spaces falls through
    // to the protocol default.
    if ((childProp = handlerProperty.getHierChildProp(PAP_PH_CLASS_NAME)) != null &&
          childProp.getStringValues() != null &&
          (phClassName = childProp.getStringValues()[0]) != null &&
          phClassName.trim().length() > 0)
      return phClassName;
    
    // fall back to the default implementation for the protocol type
    switch (getPhType(handlerProperty))
    {
      case PAAgentUtil.PROTOCOL_HTTP_TYPE:
    	phClassName = phHttpDefaultImplClass;
  		break;
      case PAAgentUtil.PROTOCOL_HTTPS_TYPE:
    	phClassName = phHttpsDefaultImplClass;
  		break;
      case PAAgentUtil.PROTOCOL_JMS_TYPE:
    	phClassName = phJmsDefaultImplClass;
  		break;
	    // An unknown protocol yields null, which initialize reports as a missing class name.
	    default:
	        return null;
    }
    
    return phClassName;
  }
  
  private void processPhfRelatedProps()
  {
    CWProperty curProp ;
    String curPropName ;
    // Only top-level children named ProtocolHandlers are recognized, and each of their children is
    // one handler entry; several such groups all accumulate, and any other child name is logged
    // and ignored.
    CWProperty[] phfChildProps = phfProperties.getHierChildProps();
    
    for (int i = 0; i < phfChildProps.length; i++)
    {
    	curProp = phfChildProps[i];
    	curPropName = curProp.getName();
      
    	if (curPropName.equals(PAP_PH))
    	{
    		CWProperty[] phPropsArr = curProp.getHierChildProps();
    		for (int j = 0; phPropsArr != null && j < phPropsArr.length; j++)
    			handlersProps.add(phPropsArr[j]);
    	}
    	else
    		CWConnectorUtil.generateAndLogMsg(33002, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, curPropName);
    }
  }
  
  /**
   * helper methods to shutdown the agent
   */
  public void setShutdownFlag()
  {
    // Setting the flag goes through the engine instance and needs initialize first, while
    // getShutdownFlag reads a static on PAEngine and works at any time.
    adapterEngine.setShutdownFlag();
  }
  
  public boolean getShutdownFlag()
  {
    return PAEngine.getShutdownFlag();
  }
  
  /**
   * getter methods of various security contexts
   */
  public PAJNDIContext getJNDIContext()
  {
    // The context getters delegate to the engine and therefore also require initialize to have
    // run.
    return adapterEngine.getJNDIContext();
  }
  
  public PASecurityContext getSecurityContext()
  {
    return adapterEngine.getSecurityContext();
  }
  
  /**
   * doVerbFor
   */
  public int doVerbFor(CWConnectorBusObj busobj) throws PADoVerbForException, VerbProcessingFailedException
  {
	  PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)", 
			  						  "Entering method");
	  // The protocol type is taken from the transfer object wrapping the business object, not from
	  // the business object directly.
	  PABusObjTLO transferObject = new PABusObjTLO(busobj);
	  int processingHandlerType = transferObject.getProcessingHandlerType();
	  // A business object carrying no recognizable protocol type is rejected before any handler
	  // lookup.
	  if (processingHandlerType == PAAgentUtil.PROTOCOL_UNKNOWN_TYPE)	  
		  throw PAAgentUtil.generateDoVerbForFailure(
				  CWConnectorUtil.generateMsg(33062, 6, 
                          					  CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
    
	  PAProtocolHandler handler = 
		(PAProtocolHandler)handlersTable.get(new Integer(processingHandlerType));
    
	  String protocolFullId = agentUtilInstance.getProtocolFullId(processingHandlerType);
	   
	  // When no handler is registered for the type, the failure message lists every registered
	  // handler to help diagnose configuration mismatches.
	  if (handler == null)
		  throw PAAgentUtil.generateDoVerbForFailure(
				  CWConnectorUtil.generateMsg(33003, 6, 
                          					  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                          					  protocolFullId == null ? 
		  				  					  PAAgentUtil.NULL_AS_STRING : protocolFullId,
		  				  					  handlersTableToString()));
    
	  CWConnectorUtil.generateAndTraceMsg(2, 33004, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                       handler.getHandlerName(), protocolFullId);
	  
	  try {
		  PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)",
		  								  "Calling handler.processRequest(...) method");
		  // The handler's return value is passed back unchanged as the verb status.
		  int toReturn = handler.processRequest(busobj);
		  PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)",
		  								  "Call to handler.processRequest(...) method returned");
		  PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)",
		  		  						  "Exiting method successfully");		  
		  return toReturn;
	  } catch (PAProcessRequestException e) {
		  // Only PAProcessRequestException is wrapped; VerbProcessingFailedException and unchecked
		  // exceptions from the handler propagate as they are.
		  throw new PADoVerbForException(e);
	  }
  }
  
  /**
   * builds a printable list of the registered handlers
   */
  private String handlersTableToString(){
   
	  // Produces a start marker, then one line per handler such as "Name: h1, Type: p;", then an
	  // end marker, all separated by the agent line separator; handler order follows HashMap
	  // iteration and is unspecified.
	  StringBuffer handlersList = new StringBuffer();
	  Iterator keys = handlersTable.keySet().iterator();
    handlersList.append(PAAgentUtil.LINE_SEPARATOR);
    handlersList.append("<Start of registered handlers list>");
  
    while(keys.hasNext())
    {
    	handlersList.append(PAAgentUtil.LINE_SEPARATOR);
    	// the key is the protocol type, use it to look up the handler in handlersTable
    	Integer phType = (Integer)keys.next(); 
    	PAProtocolHandler handler = (PAProtocolHandler)handlersTable.get(phType);
    	// A key with no handler is skipped, so the list never prints a null name.
    	if (handler == null)
    		continue;
      
    	String handlerName = handler.getHandlerName();
      
    	handlersList.append(new StringBuffer().append("Name: ").append(handlerName).append(", ").toString());
    	handlersList.append(new StringBuffer().append("Type: ")
    			.append(agentUtilInstance.getProtocolFullId(phType.intValue())).append(";").toString());
    
    }
    handlersList.append(PAAgentUtil.LINE_SEPARATOR);
    handlersList.append("<End of registered handlers list>");
    return handlersList.toString();
  }
  
  /**
   * terminate
   */
  public boolean terminate()
  {
    // The shutdown flag is raised before handlers stop, so handlers checking getShutdownFlag see
    // it while terminating.
    adapterEngine.setShutdownFlag();
    
    boolean exitStatus = true;
    String protocolFullId;
    PAProtocolHandler handler;
    HashMap handlersTableCopy;
    
    CWConnectorUtil.generateAndTraceMsg(5, 33009, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                     handlersTableToString());
 
    // iterate over a copy so handlers can be removed from the table
    handlersTableCopy = (HashMap)handlersTable.clone();
      
    // Keys come from the clone while removals hit the original table, which avoids a
    // ConcurrentModificationException from removing during iteration.
    for (Iterator it = handlersTableCopy.keySet().iterator(); it.hasNext(); )
    {
    	Integer phType = (Integer)it.next();
    	protocolFullId = agentUtilInstance.getProtocolFullId(phType.intValue());          
    	handler          = (PAProtocolHandler)handlersTable.get(phType);
          
    	try
    	{
    		CWConnectorUtil.generateAndTraceMsg(5, 33010, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                       	   					handler.getHandlerName(), protocolFullId);
    		handler.terminate();
    		// Removal happens only after a clean terminate, so a handler that throws stays in the
    		// table and appears in the closing trace list.
    		handlersTable.remove(phType);
    		CWConnectorUtil.generateAndTraceMsg(5, 33011, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                       						handler.getHandlerName(), protocolFullId);
    	}
    	catch (PATerminationException exc)
    	{
    		// One failing handler marks the result false, but the loop goes on so the remaining
    		// handlers are still terminated.
    		exitStatus = false;
              
    		CWConnectorUtil.generateAndLogMsg(33012, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                          					handler.getHandlerName(), protocolFullId,
                          					PAAgentUtil.getDetailedInfo(exc),
                          					PAAgentUtil.getDetailedInfo(exc.getOriginalException()));
    	}    
      }
      
      CWConnectorUtil.generateAndTraceMsg(5, 33013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                       									 handlersTableToString());       
      // True only when every registered handler terminated without a PATerminationException.
      return exitStatus;
    }
 
    public boolean isAgentInitComplete()
    {
        return adapterEngine.isAgentInitComplete();
    }
 
    public boolean isConsumesAllowed()
    {
    	return consumesAllowed;
    }
 
  public void setConsumesAllowed(boolean consumesAllowed)
  {
    // Lets callers stop or resume consumes independently of whether handlers are registered; the
    // next initialize recomputes it.
    this.consumesAllowed = consumesAllowed;
  }
 
  public PAProxyContext getProxyContext()
  {
    // Delegates to the engine like the other context getters, so it also needs initialize first.
    return adapterEngine.getProxyContext();
  }
}
