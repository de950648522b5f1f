package com.ibm.adapters.Spirent;

import HtiServiceProviderInterface.HtiServiceProviderListener_Tie;
import HtiServiceProviderInterface.HtiTagValue;

import java.util.Arrays;

/**
 * This class is the implementation part of our tie class that gets called.
 * 
 * 
 */
public class SpirentEventListener extends HtiServiceProviderListener_Tie {
    
    public final static String copyrights = "Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    // private data members
    private String listenerName = null;
    
    private EventStoreTable eventStore = null;

    // private constant strings
    private static final String ERROR_EVENT_STORE_TABLE = "Event Store Table";

    // masked value written to the logs in place of the database password
    private static final String MASKED_PASSWORD = "********";

    // constructor

    /**
     * This constructor initializes our registered object and the event store
     * that receives the notifications
     */
    public SpirentEventListener(String listenerName, EventStoreTable dbEventStore){
        // Assign the listener name as passed into our constructor
        this.listenerName = listenerName;

        // Assign the EventStore table that will be used to notify our adapter
        this.eventStore = dbEventStore;
    }

    /**
     * This is the function that gets called as we are notified of events
     */
    public void notifyListener(HtiTagValue[] htiTagValueArray) {
        Log.writeTrace(10010, 4, null);
        
        // Check that we have a valid HtiTagValue array
        if (htiTagValueArray != null && htiTagValueArray.length != 0) {
            Log.writeTrace(10090, 5, new String[] {
                    Integer.toString(1), Arrays.asList(htiTagValueArray).toString() });
            String nextEvent = XMLConverter.convertArrayToString(htiTagValueArray);
            try {                
                // Set the event within the table
                this.getEventStoreTable().setEvent(nextEvent);
                
                // Trace the results
                Log.writeTrace(10105, 2, new String[] { nextEvent });
            } catch (UnexpectedNullObjectException e) {
                // Let us note that an unexpected null object has been reached
                Log.writeLog(1000, 7, new String[] { e.getObjectName() });
                Log.writeTrace(1000, 1, new String[] { e.getObjectName() });
            } catch (ConnectionFailedException e) {
                // Let us note that the connection to a DB has failed here
                Log.writeLog(4003, 6, new String[] {
                             e.getDBDriver(), e.getDBURL(), e.getDBUserName(), MASKED_PASSWORD });
                Log.writeTrace(4003, 1, new String[] {
                               e.getDBDriver(), e.getDBURL(), e.getDBUserName(), MASKED_PASSWORD });
            } catch (DBTableAccessException e) {
                // Lets make a record that a DBTable access failed here
                Log.writeLog(4004, 6, new String[] { e.getTableName() });
                Log.writeTrace(4004, 1, new String[] { e.getTableName() });
            }
        } else {
            Log.writeLog(6002, 6, null);
            Log.writeTrace(6002, 1, null);
        }

        Log.writeTrace(10011, 4, null);
    }
    
    /**
     * Always reports the listener as alive so that the Spirent does not
     * detect it as dead
     */
    public boolean isAlive() {
        return true;
    }
    
    /**
     * This function returns the Event Table for the integration with our
     * Spirent listener
     */
    private EventStoreTable getEventStoreTable() 
      throws UnexpectedNullObjectException {

        // Determine if our event store table is valid
        if (this.eventStore == null){
            throw new UnexpectedNullObjectException(ERROR_EVENT_STORE_TABLE);
        }

        // Return the event store table we want to use here
        return this.eventStore;
    }

}
