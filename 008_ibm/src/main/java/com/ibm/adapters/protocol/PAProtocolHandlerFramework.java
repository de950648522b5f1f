/*
 * Loads a set of protocol handlers from a hierarchical property tree, dispatches each incoming
 * business object to the handler registered for its protocol type, and shuts the handlers down.
 * The constructor calls a subclass hook that supplies a default handler class name per protocol.
 * initialize() then gathers the entries of the "ProtocolHandlers" group, creates and initializes
 * one handler per distinct protocol type, and stores it in handlersTable. doVerbFor() looks up
 * that table by the type carried in the business object. terminate() removes handlers from the
 * table as they stop. initialize() must run first, because it sets the engine reference that most
 * delegating methods use.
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
 * Subclasses only have to fill the default implementation class names; discovery, dispatch and
 * shutdown are handled here.
 */
public abstract class PAProtocolHandlerFramework {

  public static final String COPYRIGHT = "(C) Copyright Acme Ltd. 2003.";

    
  /**
   * Child property names read from the framework configuration: the group holding handler entries,
   * and each entry's class name and protocol.
   */
  public static final String PAP_PH = "ProtocolHandlers";
  public static final String PAP_PH_CLASS_NAME = "ClassName";
  public static final String PAP_PH_PROTOCOL = "Protocol";
  
  /**
   * Set only by initialize(), so setShutdownFlag(), getJNDIContext(), getSecurityContext(),
   * isAgentInitComplete(), getProxyContext() and terminate() need initialize() to have been called
   * before.
   */
  private PAEngine adapterEngine = null;
  
  /**
   * Keys are Integer protocol types and values are initialized handlers, so there is at most one
   * handler per type; a later entry with a type already present is skipped.
   */
  private HashMap handlersTable = new HashMap();

  // add CWProperty objects
  private LinkedList handlersProps = new LinkedList();
  
  /**
   * Root property passed to initialize(); processPhfRelatedProps() reads its direct children.
   */
  private CWProperty phfProperties = null;
  
  /**
   * Recomputed at the end of initialize() from whether any handler got registered, and can be
   * overridden through setConsumesAllowed().
   */
  private boolean consumesAllowed = true;
  
  /**
   * Default class names used when a handler entry has no usable ClassName; they stay null unless
   * initProtocolDefaultImplClasses() assigns them.
   */
  protected String phHttpDefaultImplClass = null;
  protected String phHttpsDefaultImplClass = null;
  protected String phJmsDefaultImplClass = null;
  
  private PAAgentUtil agentUtilInstance;

  /**
   * The abstract hook runs here, inside the superclass constructor, so a subclass override
   * executes before the subclass's own constructor body.
   */
  public PAProtocolHandlerFramework(){
    // set Default Implementation Class Names
    initProtocolDefaultImplClasses();
    agentUtilInstance = PAAgent.getAgentUtilInstance();
  }

  protected abstract void initProtocolDefaultImplClasses();
  
  /**
   * For each handler entry, the protocol is resolved to a type, unknown or already registered
   * types are logged and skipped, and a class name is chosen. The class is then instantiated and
   * initialized, and the handler is registered. Example: two entries whose Protocol resolves to
   * the same type register only the first and log the second. The table is not reset here, so on a
   * repeated call, types registered earlier count as duplicates. The return value is the same as
   * isConsumesAllowed().
   */
  public boolean initialize(PAEngine adapterEngine, CWProperty phfProperties) throws PAInitializationException {
	    
    CWConnectorUtil.generateAndLogMsg(33028, 2,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
	
    this.phfProperties = phfProperties;
    this.adapterEngine = adapterEngine;

    CWProperty onePHProp = null;
    String phClassName = null;
    String phProtocol = null;
    PAProtocolHandler onePH = null;
    
    // Fills handlersProps from the configuration before the loop; the list is cleared after the
    // loop so entries are not carried into a later call.
    processPhfRelatedProps();
  
    Iterator propsIterator = handlersProps != null? handlersProps.iterator(): null;
    
    while(propsIterator != null && propsIterator.hasNext()){
      onePHProp = (CWProperty) propsIterator.next();
      
      // trace protocol handler properties
      CWConnectorUtil.generateAndTraceMsg(3, 33033,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
          onePHProp == null? "null/not initialized": PAAgentUtil.cwPropertyToString(onePHProp));
      
      // Resolved before anything else, so entries with an unknown protocol never reach class
      // loading.
      int type = getPhType(onePHProp);
      
      // -1 means the protocol is unknown
      if (type == -1) {
        CWConnectorUtil.  generateAndLogMsg(33000, 4,
                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                 onePHProp == null? "null/not initialized": PAAgentUtil.cwPropertyToString(onePHProp));
        continue;

      } else if (handlersTable.get(new Integer(type)) != null) {
        onePH = (PAProtocolHandler)handlersTable.get(new Integer(type));
        CWConnectorUtil.generateAndLogMsg(33001, 4,
                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                 agentUtilInstance.getProtocolFullId(type),
                 onePHProp == null? "null/not initialized": onePHProp.getName(),
                 onePH.getHandlerName());
        continue;
      }

      // The class name is either the explicit ClassName value or the default for the resolved
      // type, which may be null when neither exists.
      phClassName = getPhClassName(onePHProp);
      phProtocol = getPhProtocol(onePHProp);
      // A missing or blank class name is only logged and the entry is skipped, while a class that
      // cannot be loaded, created or cast aborts the whole loop by throwing; handlers registered
      // before that point stay in the table.
      if(phClassName != null && phClassName.trim().length() != 0) {
        try{
          // Reflective creation needs an accessible no-argument constructor; a class that is not a
          // PAProtocolHandler fails the cast, which the catch below also handles.
          onePH = (PAProtocolHandler) Class.forName(phClassName).newInstance();
        }catch(Exception e){
          String msg = CWConnectorUtil.generateMsg(33032, 4,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, phClassName, 
              PAAgentUtil.cwPropertyToString(onePHProp), PAAgentUtil.getDetailedInfo(e));
          CWConnectorUtil.logMsg(msg);
          throw new PAInitializationException(msg);
        }

        try{
          // The handler receives this framework as a back reference, so it can reach the shutdown
          // flag and the contexts delegated below.
          onePH.initialize(this, onePHProp.getName(), onePHProp);
        }catch(PAInitializationException ex){
          // try to terminate just failed Protocol Handler before to throw exception
          String protocolFullId = agentUtilInstance.getProtocolFullId(type);
          // A failure to terminate is only logged, so the original initialization exception is the
          // one that reaches the caller.
          try{
            // deinitialize failed Protocol Handler
            CWConnectorUtil.generateAndTraceMsg(5, 33010,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, onePH.getHandlerName(), protocolFullId);
            onePH.terminate();
            CWConnectorUtil.generateAndTraceMsg(5, 33011,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, onePH.getHandlerName(), protocolFullId);
          }catch(PATerminationException ex1){
            // log message about failed termination of failed Protocol Handler
            CWConnectorUtil.generateAndLogMsg(33012, 4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, onePH.getHandlerName(), 
                protocolFullId, PAAgentUtil.getDetailedInfo(ex1), 
                PAAgentUtil.getDetailedInfo(ex1.getOriginalException()));                            
          }
          // rethrow PAInitializationException to the upper layer
          throw ex;
        }
        
        // Registration happens only after the handler initialized successfully, so doVerbFor()
        // never dispatches to a half-initialized handler.
        handlersTable.put(new Integer(type), onePH);

        // trace onePH
        CWConnectorUtil.generateAndTraceMsg(3, 33034,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
            onePH.getHandlerName() == null? "null/not initialized": onePH.getHandlerName(),
            phProtocol == null? "null/not initialized": phProtocol);
        }else{
          // log error message due to absense of the object class name
         CWConnectorUtil.generateAndLogMsg(33038, 4, 
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              onePHProp.getName() == null? "null/not initialized": onePHProp.getName(),
              phProtocol == null? "null/not initialized": phProtocol);          
        }
      }
      // clear linked list
      handlersProps.clear();
      
      // Is there any registered protocol handler?
      if(handlersTable.isEmpty()){
        // consumesAllowed flag must set when agent knows about
        // there is no any protocol handlers in the PhF
        consumesAllowed = false;
        
        // Logged as an error when no handler is usable.
        CWConnectorUtil.generateAndLogMsg(33031, 4, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);          
      }else{
        consumesAllowed = true;
      }
    
    CWConnectorUtil.generateAndLogMsg(33029, 2,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

    // Callers receive false when no handler was registered.
    return consumesAllowed;
  }
  
  /**
   * Maps the entry's Protocol string to a numeric type through the agent utility; the initialize()
   * loop treats -1 as unknown.
   */
  public int getPhType(CWProperty phProp){
    String protocol = getPhProtocol(phProp);
    return agentUtilInstance.getProtocolTypeFromFullId(protocol);
  }
  
  /**
   * For dispatch, the type comes from the business object wrapper instead of from configuration.
   */
  public int getPhType(PABusObjTLO boTlo){
    return boTlo.getProcessingHandlerType();
  }
  
  /**
   * Only the first string value of the Protocol child is used; the result is null when that child
   * or its values are absent.
   */
  protected String getPhProtocol(CWProperty phProp){
    String protocol = null;
    CWProperty protocolProp = 
      phProp.getHierChildProp(PAP_PH_PROTOCOL);
    if(protocolProp != null &&
        protocolProp.getStringValues() != null){
      protocol = protocolProp.getStringValues()[0];
    }
    return protocol;
  }
  /**
   * An explicit non-blank ClassName wins; otherwise the class is chosen by protocol type. Example:
   * an entry whose Protocol resolves to 2 and has no ClassName gets phJmsDefaultImplClass, and an
   * unmatched type gets null.
   */
  private String getPhClassName(CWProperty phProp){
    String className = null;
    int phType;
    // try to get class name from class name property
    CWProperty classNameProp =
      phProp.getHierChildProp(PAP_PH_CLASS_NAME);
    // verify class name got from property
    if(classNameProp != null &&
        classNameProp.getStringValues() != null){
      // check found class name
      className = classNameProp.getStringValues()[0];
      if(className != null && className.trim().length() > 0){
        return className;
      }
      // if class name is invalid, it will be defined by 
      // default implemenation class lower in the logic
    }
    phType = getPhType(phProp);
    switch(phType){
      case 0: // HTTP
        className = phHttpDefaultImplClass;
        break;
      case 1: // HTTPS
        className = phHttpsDefaultImplClass;
        break;
      case 2: // JMS
        className = phJmsDefaultImplClass;
        break;
      default:
        className = null;
        break;      
    }
    return className;
  }
  
  /**
   * Every "ProtocolHandlers" child contributes all of its entries in order, so several such groups
   * are merged; any other child name is logged and ignored. phfProperties must already be set,
   * which initialize() does just before calling this.
   */
  private void processPhfRelatedProps(){
    
    // get Protocol Handler Framework properties
    CWProperty[] phfChilds = phfProperties.getHierChildProps();
    for(int i=0; i<phfChilds.length; i++){
      String phfChildName = phfChilds[i].getName();
      if(phfChildName.equals(PAP_PH)){
        // Protocol Handlers group of properties
        CWProperty[] phfProps = phfChilds[i].getHierChildProps();
        for(int j=0; phfProps != null && j<phfProps.length; j++){
          handlersProps.add(phfProps[j]);
        }
      }else{
        CWConnectorUtil.generateAndLogMsg(33002, 4, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, phfChildName);          
      }
    }
  }
  
  /**
   * Setting goes through the engine instance, while reading below uses the static engine accessor.
   */
  public void setShutdownFlag(){
    adapterEngine.setShutdownFlag();
  }
  
  public boolean getShutdownFlag(){
    return PAEngine.getShutdownFlag();
  }
  
  public PAJNDIContext getJNDIContext(){
    return adapterEngine.getJNDIContext();
  }
  
  public PASecurityContext getSecurityContext(){
    return adapterEngine.getSecurityContext();
  }
  
  /**
   * Wraps the business object, takes the handler type from it, looks up the registered handler and
   * passes the original object to its processRequest(). The handler's result is returned
   * unchanged. An unidentifiable type or an unregistered type fails before any handler is called.
   */
  public int doVerbFor(CWConnectorBusObj cwBO) throws PADoVerbForException, VerbProcessingFailedException{
    int result;
    PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)", "Entering method");
    
    PABusObjTLO boTlo = new PABusObjTLO(cwBO);
    int protocolType = boTlo.getProcessingHandlerType();
    PAProtocolHandler ph;
    String protocolFullId;
    
    // -1 means no handler type could be identified for the business object
    if(protocolType == -1){
      throw PAAgentUtil.generateDoVerbForFailure(
          CWConnectorUtil.generateMsg(33062, 6,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
    }
 
    ph = (PAProtocolHandler)handlersTable.get(new Integer(protocolType));
    protocolFullId = agentUtilInstance.getProtocolFullId(protocolType);

    // The failure message lists every registered handler, so a configuration that does not match
    // the data is visible from the log.
    if(ph == null){
      throw PAAgentUtil.generateDoVerbForFailure(
          CWConnectorUtil.generateMsg(33003, 6,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
          protocolFullId == null? "null/not initialized": protocolFullId, handlersTableToString()));
    }

    CWConnectorUtil.generateAndTraceMsg(2, 33004, 
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ph.getHandlerName(), protocolFullId);
    
    try{
      PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)", "Calling handler.processRequest(...) method");
      result = ph.processRequest(cwBO);
      PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)", "Call to handler.processRequest(...) method returned");
    }catch(PAProcessRequestException ex){
      // Handler failures are rethrown wrapped as PADoVerbForException;
      // VerbProcessingFailedException from the failure helper passes through directly.
      throw new PADoVerbForException(ex);
    }       
    PAAgentUtil.logBenchmarkMessage("PAProtocolHandlerFramework.doVerbFor(...)", "Exiting method successfully");
    return result;
  }
  
  /**
   * Builds one line per registered handler with its name and full protocol id, between start and
   * end markers; an empty table gives only the two markers.
   */
  private String handlersTableToString(){
    StringBuffer sb = new StringBuffer();
    String phName;
    PAProtocolHandler ph;
    Integer phType;    
    Iterator keys = handlersTable.keySet().iterator();
    
    sb.append(PAAgentUtil.LINE_SEPARATOR);
    sb.append("<Start of registered handlers list>");
    while(keys.hasNext()){
      sb.append(PAAgentUtil.LINE_SEPARATOR);
      phType = (Integer) keys.next();
      ph = (PAProtocolHandler) handlersTable.get(phType);
      if(ph == null){
        continue;
      }
      phName = ph.getHandlerName();
      sb.append("Name: " + phName + ", ");
      sb.append("Type: " + agentUtilInstance.getProtocolFullId(phType.intValue()) + ";"); 
    }
    
    sb.append(PAAgentUtil.LINE_SEPARATOR);
    sb.append("<End of registered handlers list>");
    
    return sb.toString();
  }
  
  /**
   * Sets the engine shutdown flag before stopping any handler, then iterates over a clone of the
   * table because entries are removed from the original inside the loop, which would break an
   * iterator over the original's key set. Returns false if any handler failed to terminate.
   */
  public boolean terminate(){
    Iterator keys2;
    String phProtocolFullId;
    PAProtocolHandler ph;
    Integer phTypeTemp;
    boolean returnValue = true;

    adapterEngine.setShutdownFlag();

    // trace content of the handlersTable before initiate protocol handler termination
    CWConnectorUtil.generateAndTraceMsg(5, 33009, 
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlersTableToString());
    
    // clone handlersTable to avoid problem during element deletion in loop
    HashMap keysSet = (HashMap) handlersTable.clone();

    // iterate throw the cloned handlersTable instance
    for(keys2 = keysSet.keySet().iterator(); keys2.hasNext();){
      // get next key value
      phTypeTemp = (Integer)keys2.next();
      
      // get protocolFullId 
      phProtocolFullId = agentUtilInstance.getProtocolFullId(phTypeTemp.intValue());
      
      // get protocol handler
      ph = (PAProtocolHandler)handlersTable.get(phTypeTemp);
      
      // trace protocol handler termination start
      try{
        // Removal happens only after terminate() succeeds, so failed handlers remain in the table
        // and show up in the trace after the loop.
        CWConnectorUtil.generateAndTraceMsg(5, 33010, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ph.getHandlerName(), phProtocolFullId);
        
        // call terminate method for this protocol handler
        ph.terminate();
        
        // if success then remove the protocol handler from the handlersTable
        handlersTable.remove(phTypeTemp);
      
        // trace protocol handler termination successful
        CWConnectorUtil.generateAndTraceMsg(5, 33011, 
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ph.getHandlerName(), phProtocolFullId);
      }catch(PATerminationException ex){
        // set returnValue to false in issue during PH termination
        returnValue = false;
        
        // log message about unsuccessful termination of this protocol handler
        CWConnectorUtil.generateAndLogMsg(33012, 4,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ph.getHandlerName(), 
          phProtocolFullId, PAAgentUtil.getDetailedInfo(ex), 
          PAAgentUtil.getDetailedInfo(ex.getOriginalException()));                            
      }
    }
    // trace content of the handlersTable after protocol handlers termination
    CWConnectorUtil.generateAndTraceMsg(5, 33013, 
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlersTableToString());
    
    // True only when every handler terminated, including the case of an empty table.
    return returnValue;
  }

  public boolean isAgentInitComplete(){
    return adapterEngine.isAgentInitComplete();
  }

  /**
   * Reflects the last initialize() result unless it was changed through setConsumesAllowed().
   */
  public boolean isConsumesAllowed() {
    return consumesAllowed;
  }
  
  public void setConsumesAllowed(boolean flag){
    consumesAllowed = flag;
  }
  
  public PAProxyContext getProxyContext(){
    return adapterEngine.getProxyContext();
  }
}
