package com.ibm.adapters.protocol.util.http;

import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;

import java.util.Date;
import java.util.Vector;

/**
*  Pool of keep alive HTTP service requests.
*
*  Each request is kept in a queue with a time stamp. The time stamp is
*  refreshed through updateServiceRequest. Any request that is not active for
*  more than 5 min can be deleted from the queue through cleanupQueue.
*/

public class PAHttpKeepAlivePool implements Runnable
{

    /**
     * Copyright info.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    /**
     *   time out threshold value
     */
    public static final long TIMEOUT_THRESHOLD = 5 * 60 * 1000;  // 5 minutes
    
    /**
     *   request object
     */
    class RequestObject 
    {
        PAIServiceRequest srObj;
        long timeStamp;
        
        public RequestObject(PAIServiceRequest sr, long ts)
        {
            srObj = sr;
            timeStamp = ts;
        }
    }
    
    /**
     *   keep alive queue
     */
    Vector keepAliveQueue = new Vector();
    
    /**
     * Does nothing.
     */
    public void run()
    {
    }
    
    /**
     * Check any connection that is not active for more than 5 min and delete it from the queue.
     */
    public void cleanupQueue()
    {
        // Locking the vector holds it across the whole scan. Vector's own locking covers single
        // calls only, so without this a concurrent add could shift indexes mid-loop.
        synchronized(keepAliveQueue)
        {
	        for(int i = 0; i < keepAliveQueue.size(); i++)
	        {
	            RequestObject ro = (RequestObject)keepAliveQueue.elementAt(i);
	            Date date = new Date();
	            long currentTime = date.getTime();
	            // Strictly greater, so an entry exactly 300000 ms old stays.
	            if(currentTime - ro.timeStamp > TIMEOUT_THRESHOLD)
	            {
	                keepAliveQueue.remove(i);
	                // Later elements shift left after remove, so the index is stepped back to
	                // avoid skipping the next one.
	                i--;
	            }
	        }
        }
    }
    
    /**
     * Add request object to the queue.
     */
    public void addToQueue(PAIServiceRequest sr)
    {
        /**
         * add new request to the queue 
         */
        Date date = new Date();
        long currentTime = date.getTime();
        // The timestamp is taken before the lock, and no duplicate check is made, so the same
        // request can be queued twice.
        RequestObject ro = new RequestObject(sr, currentTime);
        synchronized(keepAliveQueue)
        {
        	keepAliveQueue.add(ro);
        }
    }
    
    /**
     * Update the time stamp of a request object in the queue.
     */
    public void updateServiceRequest(PAIServiceRequest sr)
    {
        synchronized(keepAliveQueue)
        {
	        for(int i = 0; i < keepAliveQueue.size(); i++)
	        {
	            RequestObject ro = (RequestObject)keepAliveQueue.elementAt(i);
	            // The loop does not stop at the first match, so every entry equal to sr is
	            // refreshed, including duplicates.
	            if(ro.srObj.equals(sr))
	            {
	                Date date = new Date();
	                long currentTime = date.getTime();
	                ro.timeStamp = currentTime;
	            }
	        }
        }
    }
    
    /**
     * Does nothing.
     */
    public void terminate()
    {
        
    }
}
