package com.ibm.adapters.iSeries;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.InProgressEventRecoveryFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.LogonFailedException;
import com.valredor.cwconnectorapi.exceptions.NotSupportedException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.DataQueueEntry;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;
import com.ibm.as400.access.ObjectDoesNotExistException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Polls AS/400 data queues for events, with one queue per polling MO, and sends each entry read to
 * the Interchange Server as a business object.
 */
public class AS400AdapterAgent extends CWConnectorAgent {
	public static final String COPYRIGHT =
         "\n\nLicensed Materials - Property of Example Vendor\n" 
       + "5724-H19\n"
	   + "(C) Copyright Example Vendor 2003. All Rights Reserved.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n" + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Keyed by data queue name, with an iSeriesMORetriever as each value. It is null until
	 * buildPollHash runs in agentInit, and pollForEvents and processQueue rely on it being built.
	 */
	private static Hashtable pollHash = null;
	// Default no. of times to poll
	private int pollQuantity = 1;

	/**
	 * Called by the Connector Framework at Connector Initialization time.
	 * This method is provided as a place to do any initialization required by the agent.
	 * This implementation does the following:
	 * 	- initializes the hashtable used to break out the polling MOs
	 *  - determines the poll quantity
	 */
	public void agentInit() throws PropertyNotSetException, ConnectionFailureException, InProgressEventRecoveryFailedException, LogonFailedException {
		CWConnectorUtil.traceWrite(4, "Entering  agentInit.");
		
		
		 
		// This must run before the isEmpty check, since pollHash is null until it is built.
		buildPollHash(); //builds hashtable of polling MOs w/ MO info in each value

		if(pollHash.isEmpty()) {
			// if no supported polling MO's, set the number of times to
			// query each supported AMT queue so that no queries occur.			
			pollQuantity = 0;

		}
		// A missing or empty PollQuantity gives 1, and a non-numeric one logs 93001 and also gives
		// 1. The parsed value is used as is: 3 reads up to three entries per queue per poll, and 0
		// or a negative value means processQueue never reads.
		String strPollPer = CWConnectorUtil.getConfigProp(AS400Constants.POLL_QUANTITY);
			try {
				if (strPollPer == null || strPollPer.equals(""))
					{
					pollQuantity = 1;
					}
				else {
				     pollQuantity = Integer.parseInt(strPollPer);
				}
				 } catch (NumberFormatException ex) {	
	               CWConnectorUtil.generateAndLogMsg(93001,2,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,AS400Constants.POLL_QUANTITY,"1");
	               pollQuantity = 1;
			}
		//Debug message
		CWConnectorUtil.traceWrite(5, "PollQuantity:" + pollQuantity);
		CWConnectorUtil.traceWrite(4, "Exiting  agentInit..");
	}

	/**
	 * Called by the Connector Framework as needed to ask the agent for its version.
	 * This implementation works by reading the ImplementationVersion field of the
	 * JAR jar-file manifest definition.  This value will be set in the manifest file
	 * as part of the JAR build (assuming the appropriate MANIFEST.MF file is used).
	 */  
	public String getVersion() {
		String version = " ";
		CWConnectorUtil.traceWrite(4, "Entering  getVersion.");
		// This is null when the manifest has no Implementation-Version, so the initial blank is
		// always replaced.
		version = Package.getPackage("com.ibm.adapters.iSeries").getImplementationVersion();
		CWConnectorUtil.traceWrite(4, "Exiting  getVersion.");
		return version;
	}

	/**
	 * Called by the Connector Framework to get the agent's CWConnectorBOHandler implementation
	 * that will process this <branchObjName>.
	 */  
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String branchObjName) {
		CWConnectorUtil.traceWrite(4, "Entering  getConnectorBOHandlerForBO.");
	    // Every call returns a new handler, whatever the branchObjName.
	    AS400BOHandler boHandler = new AS400BOHandler();
		CWConnectorUtil.traceWrite(4, "Exiting  getConnectorBOHandlerForBO.");
		return boHandler;
	}


    /**
     * Called by the Connector Framework when the Connector is to query the specified location for 
     * new events.  Connectors that are not queried by the Connector Framework should perform the 
     * necessary operations to query for new events here.   This implementation polls the AS/400
     * data queues for new events.
     */       
	public int pollForEvents() {
		CWConnectorUtil.traceWrite(4, "Entering  pollForEvents.");

		// With no polling MOs, this logs 93053 and returns without touching any queue.
		if(pollHash.isEmpty()) {
			// Error, no supported polling MO's.  Issue 'nothing to do' message
			// and return.
			CWConnectorUtil.generateAndLogMsg(93053, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			return 0;
		}
				
		// For each hashed key (i.e. the data queue name), pull out the values and process

			Enumeration keys = pollHash.keys();
			String dataQueueName;
			while (keys.hasMoreElements()) {
				dataQueueName = (String) keys.nextElement();
				
			    if (dataQueueName != null) {
				   CWConnectorUtil.traceWrite(5,"Processing Q:"+dataQueueName);	
				   // A -1 from one queue is logged as 93063 and polling moves on to the next
				   // queue. Other codes, including -2, are not acted on, and this method always
				   // returns 0.
				   int stat = processQueue(dataQueueName);
                   if (stat == -1) {
                	   CWConnectorUtil.logMsg("processQueue returned Failure");
                	   CWConnectorUtil.generateAndLogMsg(93063,  6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataQueueName);
                	   continue;
                   }
                   CWConnectorUtil.traceWrite(5,"End Processing Q:"+dataQueueName);
		        }
			}
			CWConnectorUtil.traceWrite(4, "Exiting  pollForEvents.");
			return 0;
	}

	/**
	 * Called by the Connector Framework to perform a graceful shutdown of the agent. 
	 * This implementation performs no functions.
	 */  
	public int terminate() {
		CWConnectorUtil.traceWrite(4, "Entering  terminate.");
		CWConnectorUtil.traceWrite(4, "Exiting  terminate.");
		return 0;
	}


	/** 
	 * Builds the hashtable of polling MOs, keyed by data queue name, with an initialized
	 * iSeriesMORetriever as each value.  MOs that fail to initialize are logged and skipped.
	 */	
	private void buildPollHash () {
	    CWConnectorUtil.traceWrite(4, "Entering  buildPollHash.");
	    // Rebuilt from scratch on each call, so entries from an earlier build are dropped.
	    pollHash = new Hashtable();
        int i = -1;
        
        String[] sortedObjectNames = null;
        try {
            // A NotSupportedException leaves the array null and the hash empty, so pollForEvents
            // only logs its nothing-to-do message.
            sortedObjectNames = CWConnectorUtil.getSupportedBONames();
        } catch (NotSupportedException e) {
        }   
        
        if (sortedObjectNames == null) // no supported business object names available
            return;
        
	    // Get all supported business objects from the 
		// CWConnectorUtil.getSupportedBONames().  These will correspond to the MOs passed to
		// this agent as filters and / or interest list and have a 'verb'.  Build
		// the polling profile used in pollForEvents by interrogating the 
	    // MO as passed on HashMaps from the MO itself.
        
	    for (i = 0; i < sortedObjectNames.length; i++) {
		   // For each supported business object for polling, build the hash
	       // if it is a MO_iSeries business object. i.e. must start with
           // the chars MO_iSeries
           if (sortedObjectNames[i].startsWith(AS400Constants.POLLING_MO_PREFIX)) {
	           iSeriesMORetriever newObj = new iSeriesMORetriever();
	           if (newObj != null) {
	              // An MO that returns -1 here is logged as 93052 and left out. The other MOs are
	              // still added.
	              int stat = newObj.initialize(sortedObjectNames[i]);
	              if (stat == -1) {
	    	         CWConnectorUtil.generateAndLogMsg(93052, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  sortedObjectNames[i]);
	    	         continue; //continue to build hash with next MO.
	              }
	              
	              // If the MO names a data queue, save it under that name.
	              
			      if (newObj.getDataQueueName() != null) {
				              // Hashtable.put replaces any earlier entry, so if two MOs name the
				              // same queue, the later one wins. An MO with no queue name is never
				              // polled.
				              pollHash.put(newObj.getDataQueueName(), newObj);
				      }
                 }
                }
        } // end of for loop
	    CWConnectorUtil.traceWrite(4, "Exiting  buildPollHash.");
	}


	/**
	 * Reads a message from the AS/400 Data Queue whose name is passed and sends it to the Interchange 
	 * Server via gotApplEvent().
	 * @param dataQueueName	- String name of the data queue to be read in AS/400 IFS format
	 * @returns -1 for Failure, -2 for event recovery failure, 0 for Success.
	 */

	
	private int processQueue(String dataQueueName) {
	    CWConnectorUtil.traceWrite(4, "Entering processQueue.");
	    // Each call uses its own pool, so no connection is shared between queues.
	    AS400ConnPool connectionPool =  new AS400ConnPool();
		int i = -1;
		// retrieve iSeriesMORetriever object assoc w/queue
		
		iSeriesMORetriever pollingImap = (iSeriesMORetriever) pollHash.get(dataQueueName);

		// This happens when the name is not a key of pollHash.
		if (pollingImap == null) {
			CWConnectorUtil.generateAndLogMsg(93056, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  dataQueueName);
			return -1;
		}
		             
		// Before putting this event on the queue for Interchange Server, verify that the business object is subscribed to in the
		// queue and here on the connector.  If not, the event will just be discarded.
           if (isSubscribed(pollingImap.getBusObjName(), pollingImap.getVerb()) == false) {
        	CWConnectorUtil.generateAndLogMsg(93055, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  dataQueueName, pollingImap.getVerb());
        	return 0;
		   }

		try{
		  for (i = 0; i < pollQuantity; i++){
		   CWConnectorUtil.traceWrite(5,"PollQty Loop "+(i+1)+" of "+pollQuantity+"  for "+dataQueueName);
		   // A new connection is made on each pass. fetchConnection disconnects the one from the
		   // previous pass first.
		   AS400 aS400 =  connectionPool.fetchConnection(pollingImap.getHost(), pollingImap.getUser(), pollingImap.getPassword()); 
		   if (aS400 == null) {
			   CWConnectorUtil.generateAndLogMsg(93404, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			   return -1;
		   }
		   DataQueueEntry gotMsg;
		
		   // A non-empty key selects a keyed read with that key. Otherwise the queue is read as a
		   // plain data queue.
		   if ((pollingImap.getKey() != null) && (!( pollingImap.getKey().equals("")))) {	
			  KeyedDataQueue updatedDQ = new KeyedDataQueue(aS400, dataQueueName);
			  gotMsg = updatedDQ.read(pollingImap.getKey());
			  CWConnectorUtil.traceWrite(5,"Read from KeyedDQ "+dataQueueName);
		   }
		else   {
			  DataQueue updatedDQ = new DataQueue(aS400, dataQueueName);
			  gotMsg = updatedDQ.read();	
			  CWConnectorUtil.traceWrite(5,"Read from DQ "+dataQueueName);
		}
	    //if no messages -- gotMsg will be null			
	    iSeriesMapping imap = pollingImap.getImap();
	    if (imap != null)
		{
	       if (gotMsg != null)
		   {
		    // A -1 from setData releases the connection and returns -1, ending all remaining
		    // passes for this queue.
		    int stat = imap.setData(gotMsg.getData());
		    if (stat == -1) {
		    	connectionPool.releaseConnection();
		    	CWConnectorUtil.logMsg("processQueue:Failure in setData");
		    	return stat;
		    }
		
		    //business object built from the queue data
		    CWConnectorBusObj buObj =  imap.getUpdatedBO();		
		    if (buObj != null) {
		    	try {
		           // The verb comes from the MO. If the business object rejects it, this logs
		           // 93058 and returns -1.
		           buObj.setVerb(pollingImap.getVerb());
				} catch (InvalidVerbException e) 
				   {
					CWConnectorUtil.generateAndLogMsg(93058, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, pollingImap.getVerb(),dataQueueName);
			       connectionPool.releaseConnection();
				   return -1;}
		    CWConnectorUtil.traceWrite(5,"processQueue:Calling gotApplEvent for "+dataQueueName);
		    stat = gotApplEvent(buObj);
		    CWConnectorUtil.traceWrite(5,"processQueue:gotApplEvent Status "+stat+" for "+dataQueueName);
		    // The connection is released before the status checks, so both early returns below
		    // leave it disconnected.
		    connectionPool.releaseConnection();		    
		    // -9 is reported to pollForEvents as -2.
		    if (stat == -9)
		         {
		         CWConnectorUtil.generateAndLogMsg(93062, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		         return -2;
		         }
		    else
		    if (stat ==  -10)  
		       {CWConnectorUtil.traceWrite(5,"ProcessQueue:NO_SUBSCRIPTION_FOUND");
		         // NO_SUBSCRIPTION_FOUND ends the remaining passes for this queue but still counts
		         // as success.
		         return 0;}
		    else
		       CWConnectorUtil.traceWrite(5,"ProcessQueue:Stat="+stat);
		   	}
		    else connectionPool.releaseConnection();
		   }
	       else {
	    	   CWConnectorUtil.traceWrite(5,"ProcessQueue:Data Queue Entry was null");
	    	   connectionPool.releaseConnection();}
		}
	    else connectionPool.releaseConnection();
            CWConnectorUtil.traceWrite(5,"PollQty Loop End"+(i+1)+" of "+pollQuantity +"  for "+dataQueueName);
		  }
		} catch(AS400SecurityException e) {
			CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "AS400SecurityException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (ErrorCompletingRequestException e) {
			CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "ErrorCompletingRequestException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (IllegalObjectTypeException e) {
			CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "IllegalObjectTypeException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (ObjectDoesNotExistException e) {
			CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "ObjectDoesNotExistException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (IOException e) {
			CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "IOException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (InterruptedException e) {
		    CWConnectorUtil.generateAndLogMsg(93057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "InterruptedException", dataQueueName, e.getMessage());
			connectionPool.releaseConnection();
			return -1;
		} catch (Exception e) {
			CWConnectorUtil.logMsg("Exiting processQueue:Exception occured while processing "+dataQueueName+":"+e.getMessage());
			connectionPool.releaseConnection();
			return -1;
	    }
		CWConnectorUtil.traceWrite(4, "Exiting processQueue.");
	    return 0;
	}
}
