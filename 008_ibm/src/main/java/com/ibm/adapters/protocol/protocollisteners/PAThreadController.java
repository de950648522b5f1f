/*
 * Builds the scheduler and a fixed pool of worker threads, forwards requests from listeners to the
 * scheduler, and stops all of them together. initialize must run first, and it sets the
 * scheduler's framework before any worker is created, because worker threads start at once and
 * read the shutdown flag through the scheduler.
 */
package com.ibm.adapters.protocol.protocollisteners;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

public class PAThreadController {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	private PASchedulerThreadImpl scheduler = null;
	
	private PAListenerWorkerThreadImpl[] lwtImpl;
	
	private int workerThreadCount = 0;
	
	private int requestPoolSize = 0;
	
	private PAProtocolListenerFramework plf = null;
	
	public void initialize(PAProtocolListenerFramework lPLF, int nWorkerThreads, int nRequestPool) throws PAInitializationException {
		
		workerThreadCount = nWorkerThreads; 
		requestPoolSize = nRequestPool;
		plf = lPLF;
		
		CWConnectorUtil.generateAndTraceMsg(5, 32403, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				new String[]{String.valueOf(workerThreadCount), String.valueOf(requestPoolSize)});
		
		scheduler = new PASchedulerThreadImpl(requestPoolSize);
		
		scheduler.initialize(plf);
		
		lwtImpl = new PAListenerWorkerThreadImpl[workerThreadCount];
		
		// Each worker registers itself on the scheduler queue and starts immediately, but no
		// request is assigned until startProcessing starts the scheduler thread.
		for (int i=0; i < workerThreadCount; i++) {
			
			lwtImpl[i] = new PAListenerWorkerThreadImpl(scheduler, i);
			lwtImpl[i].startWorking();
		}
	}
	
	public void addToQueue(PAIServiceRequest srObj) throws PAShutdownDetectedException {
		scheduler.addToQueue(srObj);
	}
	
	public void startProcessing() {
		scheduler.startProcessing();
	}
	
    public void terminate() throws PATerminationException {
    	
		CWConnectorUtil.generateAndTraceMsg(5, 32404, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
		
    	// Workers are signalled before the scheduler, and each terminate call releases waiting
    	// threads only when the shutdown flag is already set.
    	for (int i=0; i < workerThreadCount; i++) {
    		
    		lwtImpl[i].terminate();
    	}

    	scheduler.terminate();
    	
    }

}
