package com.ibm.adapters.protocol.util.http;

import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;

import java.util.Date;
import java.util.Vector;

/**
 * The HTTP connection manager keeps track of all keep alive connections given to it.
 * The request objects contains information to send the reply to the caller (based on the underlying transport protocol)
 * The request is stored along with the time stamp in the request queue.
 */
public class PAHttpKeepAlivePool implements Runnable{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * 60*5*1000 = 300,000 ms, which is five minutes.
	 */
	public static final long TIMEOUT_THRESHOLD =  (60*5*1000); //keep alive timeout is 5 minutes : timeout is specified in milliseconds
	class RequestObject {
		PAIServiceRequest srObj;		
		long timeStamp;
		public RequestObject(PAIServiceRequest req, long timeSt) {
			srObj = req;
			timeStamp = timeSt;
		}		
	}
	
	 Vector keepAliveQueue = new Vector();
	
	/**
	 * Does nothing, so a thread running this returns at once. Entries expire only when
	 * cleanupQueue is called.
	 */
	public void run() {
		
	}

	public void cleanupQueue() {
		// Every method that reads or changes the queue locks on keepAliveQueue itself.
		synchronized(keepAliveQueue) {
			for(int i=0; i<keepAliveQueue.size(); i++) {
				RequestObject temp = (RequestObject)keepAliveQueue.elementAt(i);
				// An entry expires only when it is strictly older than the threshold. remove(i--)
				// keeps the index on the element that shifts into the removed slot.
				if ((new Date().getTime()-temp.timeStamp) > TIMEOUT_THRESHOLD) 
					keepAliveQueue.remove(i--);
			}			
		}					
	}
	
	public void addToQueue(PAIServiceRequest req) {
		//adds a new element into the keep alive queue for a give request object	
		long temptime = (new Date().getTime());
		RequestObject reqObj = new RequestObject(req,temptime);
		synchronized(keepAliveQueue) {
			// No duplicate check is made, so the same request can be queued more than once.
			keepAliveQueue.add(reqObj);
		}		
	};
	
	public void updateServiceRequest(PAIServiceRequest req) {
		//updates the timestamp of the matching service requests in the queue
		synchronized(keepAliveQueue) {
			for(int i=0; i<keepAliveQueue.size(); i++) {
				RequestObject temp = (RequestObject)keepAliveQueue.elementAt(i);
				// Matching uses PAIServiceRequest.equals, and every matching entry is refreshed,
				// not just the first.
				if(temp.srObj.equals(req)) 
					temp.timeStamp = new Date().getTime();
			}
		}
	}
	
	public void terminate() {	
	}
	
}
