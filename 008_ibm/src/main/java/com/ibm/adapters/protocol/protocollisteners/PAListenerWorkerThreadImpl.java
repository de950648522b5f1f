/*
 * A pooled worker that waits for the scheduler to hand it a service request, runs it, and puts
 * itself back on the scheduler's worker queue. setSRObject, called from the scheduler thread,
 * stores the request and signals the semaphore that run waits on. The scheduler's framework
 * shutdown flag is checked before waiting, after waking and after each request, and terminate
 * signals the semaphore so that a waiting worker can see the flag and exit.
 */
package com.ibm.adapters.protocol.protocollisteners;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PASemaphore;

public class PAListenerWorkerThreadImpl implements Runnable {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	private PASchedulerThreadImpl schedulerInstance;
	
	private PAIServiceRequest srObj;
	
	private PASemaphore workerThreadSemaphore = new PASemaphore();
	
	Thread workerThread;

	/**
	 * The constructor registers the worker as idle, so the scheduler can assign it work even
	 * before startWorking runs; i only forms the thread name, for example "Thread : 3".
	 */
	PAListenerWorkerThreadImpl(PASchedulerThreadImpl schedulerInstance, int i) {
		this.schedulerInstance = schedulerInstance;
				
		String threadName = new StringBuffer().append("Thread : ").append(String.valueOf(i)).toString();
		workerThread = new Thread(this, threadName);
		
		srObj = null;
		
		schedulerInstance.addToQueue(this);		
	}
	
	public void startWorking() {
		workerThread.start();
	}

	public void setSRObject(PAIServiceRequest srObject) {
		// The request is stored before the signal so the woken thread reads it.
		srObj = srObject;
		
		workerThreadSemaphore.sendSignal();
	}
	
	public void run() {

		while (true) {
			
			try {
				
				if (schedulerInstance.plf.getShutdownFlag()) {
					
					CWConnectorUtil.generateAndLogMsg(32200, 4, 
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
					break;
				}
			
				workerThreadSemaphore.waitForSignal();
				
			} catch (InterruptedException ie) {
				JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(32201, 6, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(ie)));
			}
			
			try {
				
				if (schedulerInstance.plf.getShutdownFlag()) {
					
					CWConnectorUtil.generateAndLogMsg(32202, 4, 
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
					break;
				}

				PAAgentUtil.logBenchmarkMessage("ListenerWorkerThreadImpl.run(...)", "Calling executeWebService(...)");
				
				srObj.executeRequest();
				
				PAAgentUtil.logBenchmarkMessage("ListenerWorkerThreadImpl.run(...)", "Call to executeWebService(...) returned");
				
			} catch (PAExecuteRequestException rpe) {
				JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(32203, 6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(rpe)));
				// A failed request still returns the worker to the queue, so failures do not
				// shrink the pool.
				schedulerInstance.addToQueue(this);
				continue;
			}
			
			if (schedulerInstance.plf.getShutdownFlag()) {
				
				CWConnectorUtil.generateAndLogMsg(32204, 4, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				break;
			}
			
			schedulerInstance.addToQueue(this);
		}
	}
	
	public void terminate() throws PATerminationException {
		
		CWConnectorUtil.generateAndTraceMsg(5, 32205, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
		
		if (schedulerInstance.plf.getShutdownFlag()) {
			// The signal wakes a worker blocked in run, which then sees the shutdown flag and
			// breaks out of its loop.
			workerThreadSemaphore.sendSignal();
		}
		
	}
}
