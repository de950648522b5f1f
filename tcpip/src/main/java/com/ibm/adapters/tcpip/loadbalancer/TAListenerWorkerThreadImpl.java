package com.ibm.adapters.tcpip.loadbalancer;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.util.PASemaphore;
import com.ibm.adapters.tcpip.AppBOInfo;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;

/**
 * When there is a new message intimation application business object posted to the queue,
 * then the Scheduler Thread informs the LWT(TAListenerWorkerThreadImpl) to schedule and
 * processes the request.
 */
public class TAListenerWorkerThreadImpl implements Runnable
{
	public static final String copyright =
		"\n\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "5724-i47\n"
		+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
	        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		+"\n";

	private TASchedulerThreadImpl schedulerInstance;
	private AppBOInfo appObj;
	private MessageProcessor mProcessor;
	private byte[] inputRequestByteArray;
	/**
	 * Each worker waits on its own semaphore. Only setAppObject and terminate signal it.
	 */
	private PASemaphore workerThreadSemaphore = new PASemaphore();
	Thread workerThread;

	/**
	 * Creates a LWT and registers it with the scheduler
	 */
	TAListenerWorkerThreadImpl(TASchedulerThreadImpl sInstance, int index)
	{
		this.schedulerInstance = sInstance;
		// Names run "Thread : 0", "Thread : 1" and so on, by index.
		String workerThreadName = "Thread : " + String.valueOf(index);
		workerThread = new Thread(this, workerThreadName);
		appObj = null;
		if (sInstance != null)
		{
			// Registers the worker in the scheduler's idle queue before its thread starts. A null
			// scheduler leaves it unregistered.
			sInstance.addToQueue(this);
		}
	}

	/**
	 * starts the LWT thread
	 */
	public void startWorking()
	{
		workerThread.start();
	}

	/**
	 * Sets the application BO to process, then signals the worker thread
	 */
	public void setAppObject(AppBOInfo app)
	{
		// appObj is assigned before the signal so the woken thread reads the new object.
		this.appObj = app;
		workerThreadSemaphore.sendSignal();
	}

	/**
	 * Executes the AppBO, then posts the request back to the scheduler.
	 */
	public void run()
	{
		CWConnectorUtil.generateAndTraceMsg(4,
				40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"TAListenerWorkerThreadImpl:run");
	       	// Each pass waits for work, runs it, then re-registers as idle. The shutdown flag is
	       	// checked at every step so the thread exits instead of blocking again.
	       	while (true)
		{
			try
			{
				/* wait for a signal to process the request */
				if (PAEngine.getShutdownFlag())
				{
					CWConnectorUtil.generateAndLogMsg(
								40095,
								4,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					return;
				}
				else
				{
					// Blocks until setAppObject or terminate signals.
					workerThreadSemaphore.waitForSignal();
				}
			}
			catch (InterruptedException ex)
			{
				// An interrupt only traces the message, and execution falls through to the
				// processing step.
				CWConnectorUtil.generateAndTraceMsg(
							4,
							40094,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							ex.getMessage());
			}

			try
			{
				/* Now process the AppBO */
				if (PAEngine.getShutdownFlag())
				{
					CWConnectorUtil.generateAndLogMsg(
								40095,
								4,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					return;
				}
				else
				{
					CWConnectorUtil.traceWrite(5, "Before appBbj executeRequest()***reached for broker communication...");
					// An unchecked exception from here leaves run and ends this worker thread.
					appObj.executeRequest();
					CWConnectorUtil.traceWrite(5, "after appobj execute");
				}
			}
			catch (TCPIPException ex)
			{
				// A failed request is logged, and the worker still returns to the idle queue.
				CWConnectorUtil.generateAndLogMsg(
							40094,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							ex.getMessage());
			}
			/* Push this request back to the scheduler pool for processing other AppBOs */
			if (PAEngine.getShutdownFlag())
			{
				CWConnectorUtil.generateAndLogMsg(
							40095,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				return;
			}
			else
			{
				// Re-queuing adds an lwtSemaphore permit, making this thread available for the
				// next AppBO.
				schedulerInstance.addToQueue(this);
			}
    	}
	}

	/**
	 * stops the LWT thread
	 */
	public void terminate()
	{
		CWConnectorUtil.generateAndTraceMsg(4,
				40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"TAListenerWorkerThreadImpl:terminate");
		CWConnectorUtil.generateAndTraceMsg(5,
							40089,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		/* Wake the worker so that it sees the shutdown flag */
		if (PAEngine.getShutdownFlag())
		{
			// Signals only once the shutdown flag is set, so the woken thread sees the flag and
			// returns instead of running its previous appObj again.
			workerThreadSemaphore.sendSignal();
		}
		CWConnectorUtil.generateAndTraceMsg(4,
			40039,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"TAListenerWorkerThreadImpl:terminate");
	}
}
