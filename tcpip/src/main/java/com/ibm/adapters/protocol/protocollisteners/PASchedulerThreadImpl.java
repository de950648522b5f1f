package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PASemaphore;

import java.util.Vector;

/**
 * This is the scheduler class. The queues for requests and idle worker threads are managed by this class
 * (standard producer consumer problem).
 */
public class PASchedulerThreadImpl implements Runnable
{

     /**
      * @exclude
      */
    public static final String copyright =
    			"\n\nLicensed Materials - Property of IBM\n5724-i47\n" +
    			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
    			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Set by initialize and passed to each worker with every request; workers read it in their
     * constructor.
     */
    PAProtocolListenerFramework plf;
    /**
     * @exclude
     * Maximum size of the queue
     */
    private int maxQueueSize;

    /**
     * @exclude
     * Scheduler semaphore
     */
    private PASemaphore queueSemaphore;
    
    /**
     * Worker thread semaphore
     */
    private PASemaphore lwtSemaphore;
    
    
    /**
     * @exclude
     * Request pool
     */
    private Vector listenerQueue;
    
    /**
     * @exclude
     * worker thread pool
     */
    private Vector workerQueue;

	/**
     * Thread of execution
     */
    Thread schedulerThread;

    /**
     * @exclude
     * Constructor that should be used internally to get instances of this class.
     *
     * @param maxQueueSize maximum number of queued requests
     */
    public PASchedulerThreadImpl(int maxQueueSize)
    {
        this.maxQueueSize = maxQueueSize;
        this.queueSemaphore = new PASemaphore();
        this.lwtSemaphore = new PASemaphore();
        this.listenerQueue = new Vector();
        this.workerQueue = new Vector();
        // The thread is created here but started only by startProcessing.
        this.schedulerThread = new Thread(this);
    }

    /**
     * @exclude
     * The execution method defined in the Runnable class
     */
    public void run()
    {        
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PASchedulerThreadImpl:run");

        PAIServiceRequest obj=null;
        PAListenerWorkerThreadImpl lwtObj=null;

        while (true)
        {
        	try{
	            //shutdown condition is checked
	            if (PAProtocolListenerFramework.getShutdownFlag())
	            {
	                // notifyAll wakes producers blocked in addToQueue so they see the flag and
	                // return; the break leaves the outer loop and ends the thread.
	                synchronized(this.listenerQueue)
	                {
	                    this.listenerQueue.notifyAll();
	                    break;
	                }
	            }
	            // A request signal is awaited first, then an idle-worker signal, so a request is
	            // handed out only once both exist. A shutdown check follows each wait.
	            this.queueSemaphore.waitForSignal();
	            //activated from an external thread. first check if shutdown is set to true
	            if (PAProtocolListenerFramework.getShutdownFlag())
	            {
	                synchronized(this.listenerQueue)
	                {
	                    this.listenerQueue.notifyAll();
	                    break;
	                }
	            }
	            this.lwtSemaphore.waitForSignal();
	            //activated from an external thread. first check if shutdown is set to true
	            if (PAProtocolListenerFramework.getShutdownFlag())
	            {
	                synchronized(this.listenerQueue)
	                {
	                    this.listenerQueue.notifyAll();
	                    break;
	                }
	            }

	            if (workerQueue!=null && workerQueue.size()>0)
	            {
	                // Both queues are taken in FIFO order: the longest-idle worker gets the oldest
	                // request.
	                lwtObj = (PAListenerWorkerThreadImpl) workerQueue.remove(0);
	            }
        	
	            if (listenerQueue!=null && listenerQueue.size()>0)
	            {
	                obj = (PAIServiceRequest)listenerQueue.remove(0);
	            }

	            //else not shutdown. waking producers waiting for space in the request queue
	            synchronized (this.listenerQueue)
	            {
	                // Removing a request frees a slot, so producers waiting on a full queue are
	                // woken to retry.
	                this.listenerQueue.notifyAll();
	            }

	            //now handing the service request to the worker thread
	            lwtObj.setSRObject(obj, this.plf);
	        }
        	catch (InterruptedException e) {
	        	// An interrupt is logged and the loop goes back to the shutdown check.
	        	CWConnectorUtil.logMsg(e.getMessage());
	        }
        	
        }
    }

    
    /**
     * @exclude
     * adds a PAIServiceRequest instance to the request queue.
     * @param obj service request to queue
     */
    public void addToQueue(PAIServiceRequest obj)
    {
        synchronized(this.listenerQueue)
        {
            while (true)
            {
                // On shutdown the request is dropped and the caller returns instead of blocking.
                if (PAProtocolListenerFramework.getShutdownFlag())
                {
                    break;
                }
                // Blocks while the queue holds maxQueueSize requests; with maxQueueSize 10 and 10
                // queued, the caller waits until the scheduler removes one. With 0 or less it
                // waits until shutdown.
                if (this.listenerQueue.size()<this.maxQueueSize)
                {
                    if (obj !=null)
                    {
                       this.listenerQueue.add(obj);
                    }
                    CWConnectorUtil.generateAndTraceMsg(5,50037,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(listenerQueue.size()));
                    
                    //signalling the queueSemaphore
                    this.queueSemaphore.sendSignal();
                    break;
                }
                else
                {
                    // waiting for notify call
                    try
                    {
                        // wait() releases the lock so the scheduler can take requests and notify;
                        // the loop rechecks shutdown and size after every wake-up or interrupt.
                        this.listenerQueue.wait();
                    }
                    catch (InterruptedException e)
                    {
                       CWConnectorUtil.logMsg(e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
     * Method for adding an idle worker thread to the worker thread pool
     * @param obj worker thread to queue
     */
    public void addToQueue(PAListenerWorkerThreadImpl obj)
    {
        synchronized(this.workerQueue)
        {
        	// The worker queue is unbounded, so this never blocks; the signal tells the scheduler
        	// one more worker is idle.
        	if (obj!=null) {
        		this.workerQueue.add(obj);
        	}
            CWConnectorUtil.generateAndTraceMsg(5,50081,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(this.workerQueue.size()));
            this.lwtSemaphore.sendSignal();
        }
    }
    

    /**
     * @exclude
     * Method that will be used by the PAThreadController class to initialize this scheduler
     * @param iPLF framework instance
     */
    public void initialize(PAProtocolListenerFramework iPLF)
    {
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PASchedulerThreadImpl:initialize");
        this.plf = iPLF;
        CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PASchedulerThreadImpl:initialize");
    }

    /**
     * Method that will be used by the PAThreadController class to start this scheduler
     */
    public void startProcessing()
    {
        this.schedulerThread.start();
    }


    /**
     * Method that will be used the PAThreadController class to terminate this scheduler
     * @throws PATerminationException if termination fails
     */
    public void terminate() throws PATerminationException
    {
        CWConnectorUtil.generateAndTraceMsg(5,50038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PASchedulerThreadImpl:terminate");
        // Only signals when the shutdown flag is already set. Both semaphores are signalled
        // because the scheduler may be blocked on either, and notifyAll frees blocked producers.
        if (PAProtocolListenerFramework.getShutdownFlag())
        {
            this.lwtSemaphore.sendSignal();
            this.queueSemaphore.sendSignal();
            synchronized (this.listenerQueue)
            {
                //giving a notify just in case someone is waiting to get the lock on this object
                this.listenerQueue.notifyAll();
            }
        }
        CWConnectorUtil.generateAndTraceMsg(5,50038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PASchedulerThreadImpl:terminate");
    }

    public PAProtocolListenerFramework getPLF ()
    {
        return this.plf;
    }

}
