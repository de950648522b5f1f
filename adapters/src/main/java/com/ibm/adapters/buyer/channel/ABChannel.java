package com.ibm.adapters.buyer.channel;

import ariba.integration.application.MetadataProvider;
import ariba.integration.channel.Channel;
import ariba.integration.channel.MessageHandler;
import ariba.integration.channel.MetaEventProcessor;
import ariba.integration.core.ConfigurationException;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.server.AMFManager;
import ariba.util.core.Hashtable;

import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.common.ABMessageMeta;
import com.ibm.adapters.buyer.common.ABReflectionUtil;
import com.ibm.adapters.buyer.common.ABStringUtil;
import com.ibm.adapters.buyer.connector.ABConnectorRemoteInterface;
import com.ibm.adapters.buyer.exceptions.ABInitializationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


/**
 * Channel that serves only Subscribe and Request-Reply messages. It exports an ABChannelRemote on
 * ChannelPort so connectors can call back, and registers this node with every configured connector
 * over RMI.
 */
public class ABChannel extends Channel{

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	// String constants
	public static final String CLASSNAME =  "ABChannel";
	public static final String CONSTR =     CLASSNAME + "()";
	public static final String STOP =       CLASSNAME + ".Stop()";
	public static final String START =      CLASSNAME + ".Start()";
	public static final String SHUTDOWN =   CLASSNAME + ".Shutdown()";
	public static final String RELEASEMESSAGEHANDLER =  CLASSNAME + ".releaseMessageHandler()";
	public static final String PARSEPARMS =      CLASSNAME + ".parseParms()";
	public static final String ISACTIVE =      CLASSNAME + ".isActive()";
	public static final String INITIALIZE =      CLASSNAME + ".initialize()";
	public static final String GETNODENAME =     CLASSNAME + ".getNodeName()";
	public static final String GETMETAEVENTPROCESSOR =       CLASSNAME + ".getMetaEventProcessor()";
	public static final String GETMESSAGEHANDLER =            CLASSNAME + ".getMessageHandler()";
	public static final String GENERATEMETADATA =            CLASSNAME + ".generateMetaData()";
	public static final String CREATEABMESSAGEMETA =          CLASSNAME + ".createABMessageMeta()";
	public static final String CANPROCESSMESSAGEOFTYPE =          CLASSNAME + ".canProcessMessageOfType()";				  
	public static final String GETCONNECTORPORT  =  CLASSNAME + ".getConnectorPort()";
	public static final String GETCONNECTORURL  =  CLASSNAME + ".getConnectorURL()";	
	public static final String GETMESSAGEHANDLERTABLE    =     CLASSNAME + ".getMessageHandlerTable()";
	public static final String GETCHANNELREMOTE    =    CLASSNAME + ".getChannelRemote()";
	public static final String CHECKCONNECTOR =  CLASSNAME + ".checkConnector()";
	public static final String DISCONNECT = CLASSNAME + ".disconnectFromConnector()";	

	public static final String STRING         = "java.lang.String";
	public static final String UNSUPPORTED    = "Unsupported Type";
	public static final String CHANNELPORT    = "ChannelPort";
	public static final String CONNECTORPORT  = "ConnectorPort";
	public static final String CONNECTORURL   = "ConnectorURL";
	public static final String CHANNELREMOTE  = "ChannelRemote";
	public static final String METADATAREPOS  = "MetadataRepos";
	public static final String SEPARATOR = File.separator;
	
	public static final String CONNECTORS = "Connectors";
	public static final String DEFAULT_CONN = "Default";
	public static final String HASMULTCONN = CLASSNAME + ".hasMultipleConnectors()";

	// attributes of a channel object.  
	private boolean                  isactive;              // status flag
	private ABChannelRemote          channelRemote;         // channel remote reference
	private String                   nodeName;              // fullname of this node.
	private int                      channelPort;           // channel server port
	private Map 					 connectorPortMap;         // connector server ports	
	private Map 					 connectorURLMap;          // connector server urls
	private boolean                  multConns=false;      // If the Connectors section is configured	
	private String 					 metadataRepos=""; // meta data location
	
	// cache message handlers
	// FIXME: Assure access to the table is synchronized: Map vs. Hashtable
	private Map                      messageHandlerTable=null;

	/**
	 * 	Default Constructor 
	 */
  public ABChannel() {  
  		ABLog.trace(1001, CONSTR);
  		isactive = false;
  		channelRemote = null;
  		nodeName = "";
  		channelPort = 0;
  		connectorPortMap = new HashMap();
  		connectorURLMap = new HashMap();
		ABLog.trace(1002, CONSTR);
  }

	/**
	 * 	Read only the message types supported.
	 */
  public boolean canProcessMessageOfType(int messageType) {
		ABLog.trace(1001, CANPROCESSMESSAGEOFTYPE);
		boolean retval = false;
		// Types 3 and 2 are the only ones accepted. This must stay in step with the switch in
		// getMessageHandler, which creates handlers only for these two.
		switch (messageType) {
		case 3: // Subscribe
			retval  = true;
			break;
		case 2: // Request-Reply
			retval=true;
			break;	
		case 1:
		case 4:
		default:
			retval = false;
		}
		ABLog.trace(1002, CANPROCESSMESSAGEOFTYPE);
		return retval;
  }

	/**
	 * 	Create the MessageHandler for the message type of the configuration
	 *  and cache it in the MessageHandlerTable.
	 */
  public MessageHandler getMessageHandler(MessageConfiguration msgConf)
          throws ConfigurationException {
      ABLog.trace(1001, GETMESSAGEHANDLER);

      ABLog.trace(1003, GETMESSAGEHANDLER, msgConf.getTopicName() );

      MessageHandler handler = null;

      int messageType = msgConf.getMessageDefinition().getMessageType();
      ABLog.trace(1004, GETMESSAGEHANDLER, Integer.toString(messageType) );

	  // Store meta data
	  ABLog.trace(1005, GETMESSAGEHANDLER);
	  // Metadata is written before the type check, so every configuration gets a metadata file,
	  // even when no handler is created. A failure here aborts before any handler is cached.
	  createABMessageMeta(msgConf);		
	  ABLog.trace(1006, GETMESSAGEHANDLER);

      // Verify the message handler requested is supported
      switch (messageType) {
      		case 3: // Subscribe
				ABLog.trace(1004, GETMESSAGEHANDLER, "Subscribe");
				handler = new ABSubscribeMessageHandler();
  				break;					  
			case 2: // Request-Reply
				ABLog.trace(1004, GETMESSAGEHANDLER, "Request-Reply");				
				handler = new ABRequestMessageHandler();
			    break;
			default:// Send and Receive are not supported messages
				ABLog.trace(1004, GETMESSAGEHANDLER, UNSUPPORTED);
				break;
      }

      // Cache MessageHandler
      String key = msgConf.getPartitionName() + "_" + msgConf.getTopicName();
      messageHandlerTable.put(key, handler);		

      ABLog.trace(1002, GETMESSAGEHANDLER);
	  return handler;
  }


  /**
   * 	The meta event processor is instantiated.
   */
  public MetaEventProcessor getMetaEventProcessor() {
		ABLog.trace(1001, GETMETAEVENTPROCESSOR);
		ABMetaEventProcessor mep = new ABMetaEventProcessor(metadataRepos);
		ABLog.trace(1002, GETMETAEVENTPROCESSOR);
		return mep;
  }

  /**
   * 	Parse the parameters and start the channel
   */
  public void initialize(Hashtable parms) throws ConfigurationException {
	this.initialize((Map)parms);
  }

  public void initialize(Map parms) throws ConfigurationException {
		ABLog.trace(1001, INITIALIZE);
		ABLog.trace(1027, INITIALIZE, parms.toString() );
		// Delayed initialization of reflection utilities to handle exceptions
		try {
			ABReflectionUtil.initialize();
		} catch (Exception re) {
			// abandon initialization for fatal error
			String str=ABLog.error(2014, re.toString());
			throw new ConfigurationException(str, 0, re);
		}
		try {
	  		// The table comes from the reflection helper, so this must run after
	  		// ABReflectionUtil.initialize.
	  		messageHandlerTable = (Map)ABReflectionUtil.invoke("newMap", null, new Object[0]);
		} catch (Throwable t) {
			// abandon initialization for fatal error
			String str=ABLog.error(2014, t.toString() );
			throw new ConfigurationException(str, 0);
		}

		AMFManager amf = AMFManager.getAMFManager();
		nodeName = amf.getNodeName();
		// During a database load the node registers under a distinct name, e.g. "node1" becomes
		// "node1_initdb". The same name goes to the channel remote and to every connector.
		if(amf.isDoingLoadDB()) {
			nodeName += "_initdb";
		}
		ABLog.info(3001, nodeName);

		ABLog.trace(1008, INITIALIZE);
		ABLog.trace(1027, INITIALIZE, parms.toString() );

		// Parse the parameter
		parseParms(parms);

		// Start the ABChannelRemote object so the ABConnector can callback with meta data request
		try {
		  	ABLog.trace(1009, INITIALIZE, CHANNELREMOTE );
			// parseParms must run first because channelPort comes from it. The remote must exist
			// before checkConnector, which hands it to each connector.
			channelRemote = new ABChannelRemote(channelPort, this);
			channelRemote.init(nodeName);
			ABLog.trace( "ABChannelRemote reference: " + channelRemote.toString() );
		} catch (java.rmi.RemoteException re) {
			// abandon initialization for fatal error
			String str=ABLog.error(2014, re.toString() );
			throw new ConfigurationException(str, 0, re);

		}catch (ABInitializationException abe) {
			// abandon initialization for fatal error
			String str=ABLog.error(2014, abe.toString() );
			throw new ConfigurationException(str, 0, abe);
		}				
		//Check whether there are running connectors and reconnect
		//with them
		checkConnector();			
		
		ABLog.info(3005);
		ABLog.trace(1002, INITIALIZE);
	}

  /**
   * Read the channel and connector parameters. 
   * All errors here are fatal.	
   * 
   * @param parms the channel parameters
   * @throws ConfigurationException if a parameter is missing or invalid
   */
  private void parseParms(Map parms)throws ConfigurationException{
		ABLog.trace(1001, PARSEPARMS);
	    String value = null;
		//Get listener port
		value = (String)parms.get(CHANNELPORT);
		if(value==null || value.equals("")){
			String str=ABLog.error(2015, CHANNELPORT);
			throw new ConfigurationException(str, 0);
		}
		try {
			channelPort=Integer.parseInt(value);
		} catch(NumberFormatException ne){
			String str=ABLog.error(2029, CHANNELPORT);
			throw new ConfigurationException(str, 0);
		}
        
        //verifies whether the Connectors section exists
        Map connectors = (Map)parms.get(CONNECTORS); 
       	// With a Connectors section, each named entry needs its own ConnectorPort and
       	// ConnectorURL, and an empty section is fatal. Without it, the top-level ConnectorPort and
       	// ConnectorURL are stored under the "Default" name.
       	if (connectors != null){

       		if (connectors.size()==0){
		    	String str=ABLog.error(2015,CONNECTORS);
			    throw new ConfigurationException(str,0);
       		}
		
           	ABLog.trace("Connectors section: "+connectors.toString());
        	Iterator connectorsIterator = connectors.keySet().iterator();
        	Map connectorsParmsInfo;
        	while(connectorsIterator.hasNext()){
            	String connectorName = (String) connectorsIterator.next();
            	connectorsParmsInfo = (Map) connectors.get(connectorName);
            
            	if(connectorsParmsInfo==null || connectorsParmsInfo.size()==0){
	            	String str=ABLog.error(2015, "Connector:"+connectorName);
		        	throw new ConfigurationException(str, 0);
            	}
            	
            	ABLog.trace("Connector "+connectorName+" :"+connectorsParmsInfo.toString());
	            
    	        //Get connector information
	        	String portNumStr = (String)connectorsParmsInfo.get(CONNECTORPORT);
	        	int portNum = 0;
	        	String connURL = "";
	        	if(portNumStr==null || portNumStr.equals("")){
	            	String str=ABLog.error(2015, CONNECTORPORT);
		        	throw new ConfigurationException(str, 0);
	        	}
	        	try {
		        	portNum = Integer.parseInt(portNumStr);
	        	} catch(NumberFormatException ne){
	             	String str=ABLog.error(2029, CONNECTORPORT);
		         	throw new ConfigurationException(str, 0);
    	       	}

    	   		// The parsed port is stored back as text, which normalizes it, e.g. "08080" is
    	   		// stored as "8080".
    	   		connectorPortMap.put(connectorName, String.valueOf(portNum));
			
    	   		connURL = (String)connectorsParmsInfo.get(CONNECTORURL);
	        	if(connURL==null || connURL.equals("")){
		        	String str=ABLog.error(2015, CONNECTORURL);
	    	    	throw new ConfigurationException(str, 0);
        		}
    
	        	connectorURLMap.put(connectorName, connURL);
	        
        	}//End of While(connectorsIterator.hasNext())  
        	//Mark that the connectors come from the Connectors section
	        multConns=true;
       	}
		else{
			//There is no Connectors section
			//We need to create the default connector information

	        // Get the connector port
    	    String portNumStr = (String)parms.get(CONNECTORPORT);
        	int portNum = 0;
	        String connURL = "";
    	    if (portNumStr==null || portNumStr.equals("")){
        		String str=ABLog.error(2015, CONNECTORPORT);
	        	throw new ConfigurationException(str, 0);
    	    }

        	try {
            	// Convert the connector port String to integer.
	        	portNum = Integer.parseInt(portNumStr);
    	    }catch(NumberFormatException ne){
        	 	String str=ABLog.error(2029, CONNECTORPORT);
	         	throw new ConfigurationException(str, 0);
            }

	        // Put the connector port into the connector port map
			connectorPortMap.put(DEFAULT_CONN,String.valueOf(portNum));

    	    // Get the connector host used in the RMI URL
        	connURL = (String)parms.get(CONNECTORURL);
	        if (connURL==null || connURL.equals("")){
            	String str=ABLog.error(2015, CONNECTORURL);
	        	throw new ConfigurationException(str, 0);
    	    }

	        connectorURLMap.put(DEFAULT_CONN,connURL);
		}	
            
        // Get metadata repository path	
    	value = (String)parms.get(METADATAREPOS);
	    if(value==null || value.equals("")){
	    	String str=ABLog.error(2015, METADATAREPOS);
	    	throw new ConfigurationException(str, 0);
    	}
    	// Used by getMetaEventProcessor and as the root directory for metadata files.
    	metadataRepos = value;
		    
	    ABLog.trace(1002, PARSEPARMS);
	}    
	
	
	/**
	 * 	Return the value of the read only data member isactive
	 */
  public boolean isActive() {
		ABLog.trace(1001, ISACTIVE);
		ABLog.trace(1002, ISACTIVE);
		return isactive;
  }

	/**
	 * 	Release the message handler
	 */
  public void releaseMessageHandler(MessageHandler handler) {
	  	ABLog.trace(1001, RELEASEMESSAGEHANDLER);
		MessageConfiguration msgConf = handler.getMessageConfiguration();
		// remove the handler from the cache
		String key=msgConf.getPartitionName() + "_" + msgConf.getTopicName();

		// Same key format as in getMessageHandler.
		messageHandlerTable.remove(key);
		ABLog.trace(1002, RELEASEMESSAGEHANDLER);
  }

	/**
	 * 	Destroy the channel object on shutdown
	 */
  public void shutdown() {
		ABLog.trace(1001, SHUTDOWN);

		ABLog.info(3004);
		
		// The local remote object is terminated before the connectors are told to drop this node.
		// Nulling it makes a repeated shutdown skip the terminate.
		if ( channelRemote != null ) {
	    		// The remote rmi reference still exists, terminate it
			channelRemote.terminate();
			channelRemote = null;
	    	} 
		//Send disconnect messages to all available connectors
		disconnectFromConnector();			
		  
		ABLog.trace(1002, SHUTDOWN);
  }

	/**
	 * 	Set the isactive flag to false
	 */
  public void stop() {
		ABLog.trace(1001, STOP);
  
		// Set the active flag to false.
		ABLog.info(3003);
		// Only the flag changes. The channel remote and connector registrations stay in place
		// until shutdown.
		isactive = false;

		ABLog.trace(1002, STOP);
  }
  
  /**
   * 	Set the isactive flag to true and generate the meta data
   */
  public void start(){
		ABLog.trace(1001, START);

		// Set the isactive flag to true
		ABLog.info(3002);
		// The channel is marked active before metadata generation, and generateMetaData never
		// throws, so start always leaves the channel active.
		isactive = true;

		// Generate meta data
		generateMetaData();

		ABLog.trace(1002, START);

   }

	/**
	 *  Retrieve the node name
	 */
  protected String getNodeName() {
		ABLog.trace(1001, GETNODENAME);
		ABLog.trace(1002, GETNODENAME);
		return nodeName;
  }

	/**
	 *  Create the meta data for the message configuration and write it to the
	 *  metadata repository. The resulting file name is derived from the topic name.
	 */
	private void createABMessageMeta(MessageConfiguration msgConf) throws ConfigurationException {
		ABLog.trace(1001, CREATEABMESSAGEMETA );		
		
		// Needed for creating the file
		String SEPARATOR = File.separator;

		// Create the meta data
		ABMessageMeta meta = new ABMessageMeta(msgConf);

		// Get handle to the MetadataProvider
		MetadataProvider mdp = AMFManager.getAMFManager().getMetadataProvider(); 
		
		// Create the meta file location
		String partition = msgConf.getPartitionName();
		if (partition == null || partition.equals("")) {
			// This is a fatal, should never happen exception in Foundation
			String str=ABLog.error(2001, msgConf.getTopicName());
			throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError);
		}
		String variant = mdp.getVariant(partition);
		if (variant == null || variant.equals("")) {
			// This is a fatal, should never happen exception in Foundation
			String str=ABLog.error(2002, msgConf.getTopicName());
			throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError);
		}
		// E.g. repository "/repo", variant "v1" and partition "p1" give "/repo/v1/p1/" where the
		// separator is "/".
		String dirPath = metadataRepos + SEPARATOR + variant + SEPARATOR + partition + SEPARATOR;  

		// Create the directory if it does not exist
		File dir = new File(dirPath);
		// mkdirs also creates missing parent directories. A false return is treated as fatal.
		if ( !dir.exists() ) {
			// Directory does not exist, create it
			if ( !dir.mkdirs() ) {
			   // Directory did not create
			   String str=ABLog.error( 2003, dirPath );
			   throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError  );
			}
		}
		String filePath = dir.getAbsolutePath() + SEPARATOR + ABStringUtil.newFileName(msgConf.getTopicName());

		// Create the new file and write the object
		// TODO: Write to the DB here.

		ABLog.trace(1011, CREATEABMESSAGEMETA, msgConf.getTopicName(), filePath );
		FileOutputStream outputstream = null;
		ObjectOutputStream objectstream = null;
		File newFile = new File(filePath);
		try {
			// An existing metadata file for the same topic is overwritten.
			outputstream = new FileOutputStream(newFile);
		} catch (FileNotFoundException e) {
		   // Could not create an output stream
		   String str=ABLog.error( 2003, newFile.getAbsolutePath() );
		   throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError, e );
		}
		try {
			objectstream = new ObjectOutputStream(outputstream);
		} catch (IOException e) {
		   // Could not create an output stream
		   try { outputstream.close(); } catch (IOException ce) { }
		   String str=ABLog.error( 2003, newFile.getAbsolutePath() );
		   throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError, e );
		}
		try {
			objectstream.writeObject(meta);
			objectstream.flush();
			objectstream.reset();
			outputstream.close();
		} catch (IOException e) {
		   // Could not write the object
		   try { outputstream.close(); } catch (IOException ce) { }
		   String str=ABLog.error( 2003, newFile.getAbsolutePath() );
		   throw new ConfigurationException(str, ConfigurationException.CodeUnClassifiedError, e );
		} 
				
		ABLog.trace(1002, CREATEABMESSAGEMETA );
	}


	/**
	 * Generate meta data.	When the server is loading the database, retrieve the
	 * message configurations of all partitions so that the meta data for all
	 * messages is available even though messages are not currently flowing.
	 */
	private void generateMetaData() {

		ABLog.trace(1001, GENERATEMETADATA );

		try {
			AMFManager amf = AMFManager.getAMFManager(); 			
			// Only during a database load. Any exception is logged and swallowed, so start is
			// never aborted by metadata generation.
			if (amf.isDoingLoadDB()) { 
				// Iterate through all partition names and call getMessageConfigurations
				ABLog.trace(1012, GENERATEMETADATA );
				
				MetadataProvider mdp = amf.getMetadataProvider();
				String[] partitions = mdp.getPartitions();
		                
				for (int i=0; i<partitions.length; i++) {
					Map partitionConfig = amf.getMessageConfigurations(partitions[i]);
					// Log the returned message configuration entries
					ABLog.trace(1013, GENERATEMETADATA, partitions[i], partitionConfig.toString() );
				}
			}		
		} catch (Exception e) {
			ABLog.error(2025, e.toString() );
		}	
		
		ABLog.trace(1002, GENERATEMETADATA );
	}
	
	
	/**
	 * Return the port number of the connector.
	 * 
	 */
  protected String getConnectorPort(String connName) {
		
  		ABLog.trace(1001, GETCONNECTORPORT  );
		ABLog.trace(1002, GETCONNECTORPORT  );
		// Returns null for an unknown name. Without a Connectors section the only name is
		// "Default".
		return (String)connectorPortMap.get(connName);
  }
        
	/**
	 * Get the messageHandlerTable attribute
	 * 
	 * @return A Map instance
	 */
  protected Map getMessageHandlerTable() {
		ABLog.trace(1001, GETMESSAGEHANDLERTABLE );
		ABLog.trace(1002, GETMESSAGEHANDLERTABLE );			
	  	return messageHandlerTable;
  }
        
  /**
   * Returns null for an unknown name. The keys are the same as in the port map.
   */
  protected String getConnectorURL(String connName) {
		ABLog.trace(1001, GETCONNECTORURL  );
		ABLog.trace(1002, GETCONNECTORURL  );
		return (String)connectorURLMap.get(connName);
  }
	/**
	 * 	Get the channelRemote attribute
	 * 
	 *  @return A ABChannelRemote instance
	 */
  protected ABChannelRemote getChannelRemote() { 
		ABLog.trace(1001, GETCHANNELREMOTE );
		ABLog.trace(1002, GETCHANNELREMOTE );
		return channelRemote;
  }        

  private void checkConnector(){
		ABLog.trace(1001, CHECKCONNECTOR );
		ABConnectorRemoteInterface iface = null;
		String connName;
		String connURL;
		String connPort;
		String connection;
		Set set=connectorURLMap.keySet();
		Iterator iter=set.iterator();
		while (iter.hasNext()){
			connName=(String)iter.next();
		 	connURL = (String)connectorURLMap.get(connName);
			connPort = (String)connectorPortMap.get(connName);
			connection = "rmi://" + connURL + ":" + connPort + "/" + "connectorremote";	
						try{
				ABLog.trace(1018, CHECKCONNECTOR, connName, connection );
	    		iface = (ABConnectorRemoteInterface)Naming.lookup(connection);
		    	ABLog.trace(1019, CHECKCONNECTOR, connName, connection );
    			// Register this node and its channel remote with the connector
    		 	iface.connect(this.getNodeName(), this.getChannelRemote());		    		    	
 		    	ABLog.info(3015,connName, connection);
	    	}catch(RemoteException re){
    			// Each failure is logged and the loop moves on, so one unreachable connector does
    			// not stop the others from being contacted.
    			ABLog.info(3019, connName);
			    ABLog.trace(1055, CHECKCONNECTOR, re.getMessage() );
		    }catch(NotBoundException nb){
	    		ABLog.info(3019, connName);
			    ABLog.trace(1055, CHECKCONNECTOR, nb.getMessage() );	    	
    		}catch(java.net.MalformedURLException ue){
	    		ABLog.info(3019, connName);
			    ABLog.trace(1055, CHECKCONNECTOR, ue.getMessage() );     
    		}
		}
		
		ABLog.trace(1002, CHECKCONNECTOR );
  }
  
  /**
   * True only when the parameters contained a Connectors section.
   */
  public boolean hasMultipleConnectors(){
	ABLog.trace(1001, HASMULTCONN );
	ABLog.trace(1002, HASMULTCONN );  	
  	return multConns;
  }  

  /**
   * Mirror of checkConnector. Removes this node name from every configured connector. Lookup and
   * remote failures are logged per connector and the loop continues.
   */
  public void disconnectFromConnector(){
		ABLog.trace(1001, DISCONNECT );
		ABConnectorRemoteInterface iface = null;
		String connName;
		String connURL;
		String connPort;
		String connection;
		Set set=connectorURLMap.keySet();
		Iterator iter=set.iterator();
		while (iter.hasNext()){
			connName=(String)iter.next();
		 	connURL = (String)connectorURLMap.get(connName);
			connPort = (String)connectorPortMap.get(connName);
			connection = "rmi://" + connURL + ":" + connPort + "/" + "connectorremote";	
						try{
				ABLog.trace(1018, DISCONNECT, connName, connection );
	    		iface = (ABConnectorRemoteInterface)Naming.lookup(connection);
		    	ABLog.trace(1066, DISCONNECT, connName, connection );
    			// Remove this node from the connector
    		 	iface.removeNode(this.getNodeName());		    		    	
 		    	ABLog.info(3023,connName, connection);
	    	}catch(RemoteException re){
    			ABLog.info(3022, connName);
			    ABLog.trace(1067, DISCONNECT, re.getMessage() );
		    }catch(NotBoundException nb){
	    		ABLog.info(3022, connName);
			    ABLog.trace(1067, DISCONNECT, nb.getMessage() );	    	
    		}catch(java.net.MalformedURLException ue){
	    		ABLog.info(3022, connName);
			    ABLog.trace(1067, DISCONNECT, ue.getMessage() );     
    		}
		}
		
		ABLog.trace(1002, DISCONNECT );
  }
  
  
}
