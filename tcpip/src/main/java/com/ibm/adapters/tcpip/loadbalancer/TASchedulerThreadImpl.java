package com.ibm.adapters.tcpip.loadbalancer;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.util.PASemaphore;
import com.ibm.adapters.tcpip.AppBOInfo;

import java.util.Vector;

/**
 * Pairs queued AppBOs with idle worker threads. queueSemaphore counts queued AppBOs, lwtSemaphore
 * counts idle workers, and each hand-off consumes one of each.
 */
public class TASchedulerThreadImpl implements Runnable
{
	public static final String copyright =
		"\n\n"
		+ "Licensed Materials - Property of Example Vendor\n"
		+ "5724-i47\n"
		+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
	        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		+"\n";

	/**
	 * Upper bound on listenerQueue. addToQueue(AppBOInfo) blocks while the queue holds this many
	 * entries, so a value of 0 or less makes every caller wait until shutdown.
	 */
	private int maxQueueSize;
	private PASemaphore queueSemaphore;
	private PASemaphore lwtSemaphore;
	private Vector listenerQueue;
	private Vector workerQueue;
	Thread schedulerThread;

	public TASchedulerThreadImpl(int maxQueueSize)
	{
		this.maxQueueSize = maxQueueSize;
		queueSemaphore = new PASemaphore();
		lwtSemaphore = new PASemaphore();
		listenerQueue = new Vector();
		workerQueue = new Vector();
		// Created but not started; startProcessing starts it.
		schedulerThread = new Thread(this);
	}

	public void run()
	{
		AppBOInfo appObj = null;
		TAListenerWorkerThreadImpl lwtObj = null;
		CWConnectorUtil.generateAndTraceMsg(4,
								40038,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								"TASchedulerThreadImpl:run");
		while(true)
		{
			try
			{
				/* wait for a signal to deliver app obj to the worker thread, first signal indicate existence of a
				 * app obj is avail. so queuesemaphore is higher tham lwtsemaphore
				 */
				if (PAEngine.getShutdownFlag())
				{
					//Wakes any caller waiting in addToQueue for room in the queue
					synchronized(listenerQueue)
					{
						listenerQueue.notifyAll();
					}
					return;
				}else
					queueSemaphore.waitForSignal();

				// Checked again after each wait, because terminate wakes this thread by signaling
				// the semaphores once the flag is set.
				if (PAEngine.getShutdownFlag())
				{
					//Wakes any caller waiting in addToQueue for room in the queue
					synchronized(listenerQueue)
					{
						listenerQueue.notifyAll();
					}
					return;
				}
				else
					lwtSemaphore.waitForSignal();

				if (PAEngine.getShutdownFlag())
				{
					synchronized(listenerQueue)
					{
						listenerQueue.notifyAll();
					}
					return;
				}

				// Workers and AppBOs are each taken in FIFO order from index 0.
				if(workerQueue.size() > 0)
				{
					lwtObj = (TAListenerWorkerThreadImpl) workerQueue.remove(0);
				}
				if(listenerQueue.size() > 0)
				{
					appObj = (AppBOInfo) listenerQueue.remove(0);
				}
				// Wakes callers blocked in addToQueue now that a slot has been freed.
				synchronized(listenerQueue)
				{
					/* return the app obj */
					listenerQueue.notifyAll();
				}
				/* Now this worker thread can process the Application business object */
				lwtObj.setAppObject(appObj);
			}
			catch (InterruptedException ex)
			{
				// An interrupt is logged, and the loop starts over waiting for the next AppBO.
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
									40094,
									6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									ex.getMessage()));
			}
		}
	}

	/**
	* adds the request onto the listener queue
	*/
	public void addToQueue(AppBOInfo appObj)
	{
		synchronized(listenerQueue)
		{
			// Loops because a caller can wake on a freed slot that another caller takes, or on
			// shutdown. Once the flag is set, it returns without adding appObj.
			while(PAEngine.getShutdownFlag() == false)
			{
				if(listenerQueue.size() < maxQueueSize)
				{
					listenerQueue.add(appObj);
					/* Now we are definitely releasing this obj to be occupied! */
					CWConnectorUtil.generateAndTraceMsg(5,
										40093,
										CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										String.valueOf(listenerQueue.size()));
					// Sends one signal per queued AppBO, matching the scheduler's single wait per
					// hand-off.
					queueSemaphore.sendSignal();
					break;
				}
				else
				{
					try
					{
						// Releases the listenerQueue monitor until the scheduler removes an entry
						// or shutdown notifies.
						listenerQueue.wait();
					}
					catch (InterruptedException ex)
					{
						CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
											40094,
											6,
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
											ex.getMessage()));
					}
				}
			}
		}
	}

	/**
	* adds the lwt onto the LWT queue
	*/
	public void addToQueue(TAListenerWorkerThreadImpl lwtObj)
	{
		synchronized(workerQueue)
		{
			// The worker queue is unbounded. Every call adds one entry and one lwtSemaphore
			// permit.
			workerQueue.add(lwtObj);
			CWConnectorUtil.generateAndTraceMsg(5, 40092,
										CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										String.valueOf(workerQueue.size()));
			lwtSemaphore.sendSignal();
		}
	}

	/**
	* This is reserved for any activity that needs to be performed during adapter's initialization
	*/
	public void initialize()
	{
		/* Nothing specific to this TAPI. Scheduler is already ready to use, need not re-initialize here.*/
	}

	public void startProcessing()
	{
		schedulerThread.start();
	}


	/**
	 * Wakes the scheduler and any waiting callers so that they see the shutdown flag
	 */
	public void terminate()
	{
		CWConnectorUtil.generateAndTraceMsg(4, 40038,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TASchedulerThreadImpl:terminate");
		CWConnectorUtil.generateAndTraceMsg(5,
									40091,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		/* Release the semaphores the scheduler thread may be waiting on */
		if (PAEngine.getShutdownFlag())
		{
			// Both semaphores are signaled so the scheduler wakes from whichever wait it is in and
			// then sees the flag.
			lwtSemaphore.sendSignal();
			queueSemaphore.sendSignal();
			//Wakes any caller waiting in addToQueue for room in the queue
			synchronized(listenerQueue)
			{
				listenerQueue.notifyAll();
			}
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									"TASchedulerThreadImpl:terminate");
	}
}
