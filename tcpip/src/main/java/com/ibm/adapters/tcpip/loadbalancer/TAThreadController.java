/*
 * Sets up and runs a pool of worker threads that process queued application business objects.
 * initialize builds a scheduler whose listener queue holds at most requestPoolSize requests, then
 * creates and starts workerThreadCount workers, each of which registers itself with that scheduler
 * as idle. addToQueue and startProcessing pass straight to the scheduler, so initialize must run
 * before either of them and before terminate.
 */
package com.ibm.adapters.tcpip.loadbalancer;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.tcpip.AppBOInfo;

/**
 * ThreadController controls the scheduling activities of the worker threads.
 */
public class TAThreadController
{
	public static final String copyright =
		"\n\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "5724-i47\n"
		+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		+"\n";

  
	private TASchedulerThreadImpl scheduler = null;
	private TAListenerWorkerThreadImpl[] lwtImpl;
	private int workerThreadCount = 0;
	private int requestPoolSize = 0;
	private PAProtocolListenerFramework plf = null;

	/**
	* Reads the worker thread count and the request pool size from the listener framework.
	*/
	public TAThreadController(PAProtocolListenerFramework thisPAPLFImpl)
	{
  
		// With a null framework, or with the no-arg constructor, both counts stay 0: initialize
		// then creates no workers and a scheduler whose queue has room for nothing.
		if (thisPAPLFImpl != null)
		{
			plf = thisPAPLFImpl;
			workerThreadCount = plf.getWorkerThreadCount();
			requestPoolSize = plf.getRequestPoolSize();
		}
	}
 
		
    public TAThreadController()
	{
		
	}

	/**
	* Creates the scheduler and the required number of LWT(TAListenerWorkerThreadImpl) objects and starts the LWTs.
	*/
	public void initialize() throws PAInitializationException
	{
		CWConnectorUtil.generateAndTraceMsg(4, 40038,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TAThreadController:initialize");
		CWConnectorUtil.generateAndTraceMsg(5, 40092,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									String.valueOf(workerThreadCount));
		CWConnectorUtil.generateAndTraceMsg(5, 40093,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									String.valueOf(requestPoolSize));
		scheduler = new TASchedulerThreadImpl(requestPoolSize);
               
		/* Nothing specific to this TAPI. Scheduler is already ready to use, need not re-initialize here.*/
                scheduler.initialize();
		// When the count is 0 or less, lwtImpl stays null; the loops in initialize and terminate
		// then run zero times, so it is never read.
		if (workerThreadCount > 0)
		{
			lwtImpl = new TAListenerWorkerThreadImpl[workerThreadCount];
		}       
            
		for (int i=0; i< workerThreadCount; i++)
		{
			// The constructor puts the worker on the scheduler's idle queue and signals it, so the
			// scheduler can hand it a request.
			lwtImpl[i] = new TAListenerWorkerThreadImpl(scheduler, i);
			lwtImpl[i].startWorking();
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TAThreadController:initialize");
	}
        
       
	public void addToQueue(AppBOInfo appObj)
	{           
		// Blocks while the queue already holds requestPoolSize requests, until the scheduler
		// removes one or the shutdown flag is set.
		scheduler.addToQueue(appObj);
	}

	public void startProcessing()
	{
		scheduler.startProcessing();
	}

	public void terminate()
	{
		CWConnectorUtil.generateAndTraceMsg(4, 40038,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TAThreadController:terminate");
		CWConnectorUtil.generateAndTraceMsg(5,
									40090,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      
		// Workers and scheduler are only woken when the engine's shutdown flag is already set, so
		// it must be set before this call.
		for(int i=0; i < workerThreadCount; i++)
		{
			lwtImpl[i].terminate();
		}
		scheduler.terminate();
		CWConnectorUtil.generateAndTraceMsg(4, 40039,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TAThreadController:terminate");
	}

}
