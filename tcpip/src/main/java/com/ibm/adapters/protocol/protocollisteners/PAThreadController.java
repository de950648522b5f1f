package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

/**
 * Class that will control the threads used by the protocol adapter
 */
public class PAThreadController
{

    public static final String copyright =
    			"\n\nLicensed Materials - Property of IBM\n5724-i47\n" +
    			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
    			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * @exclude
     * Reference to the scheduler thread object
     */
    private PASchedulerThreadImpl scheduler = null;
    /**
     * @exclude
     * List of worker thread objects. The ones that will actually listen for requests
     */
    private PAListenerWorkerThreadImpl[] lwtImpl;
    /**
     * @exclude
     * Number of worker thread to create
     */
    private int workerThreadCount = 0;
    /**
     * @exclude
     * Size of the request queue
     */
    private int requestPoolSize = 0;
    
    /**
     * Reference to the calling protocol adapter framework instance
     */
    private PAProtocolListenerFramework plf = null;

    /**
     * @exclude
     * Method that will be used by the PAProtocolListenerFramework class to initialize the thread controller
     * @param plfKey framework instance
     * @param iWorkThreadCount number of worker threads to create
     * @param iREquestPoolSize size of the request queue
     * @throws PAInitializationException if initialization fails
     */
    public void initialize(PAProtocolListenerFramework plfKey,int iWorkThreadCount, int iREquestPoolSize) throws PAInitializationException
    {
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAThreadController:initialize");
        this.workerThreadCount = iWorkThreadCount;
        this.requestPoolSize = iREquestPoolSize;
        this.plf = plfKey;

        CWConnectorUtil.generateAndTraceMsg(5,50041,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(this.workerThreadCount),String.valueOf(this.requestPoolSize));
        // The scheduler is created and initialized before any worker, because each worker
        // constructor reads the scheduler's framework.
        scheduler = new PASchedulerThreadImpl(this.requestPoolSize);
        scheduler.initialize(this.plf);

        // A negative count leaves lwtImpl null and creates no workers. Zero also creates none, so
        // no idle-worker signal comes before shutdown and queued requests are not handed out.
        if (this.workerThreadCount >=0)
            this.lwtImpl = new PAListenerWorkerThreadImpl[this.workerThreadCount];
        for (int i = 0; i<this.workerThreadCount; i++)
        {
            if (scheduler!=null)
            {
                this.lwtImpl[i]= new PAListenerWorkerThreadImpl(this.scheduler,i);
                // Workers start and queue as idle at once, but nothing is handed out until
                // startProcessing starts the scheduler; until then callers block once
                // requestPoolSize requests are queued.
                this.lwtImpl[i].startWorking();
            }
        }
        CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAThreadController:initialize");

    }


    /**
     * @exclude
     * Method used by the PAIServiceRequest implementing class to add a new service request when it has been created.
     * @param serviceObject service request to queue
     */
    public void addToQueue(PAIServiceRequest serviceObject)
    {
        // Null requests are dropped; otherwise this may block while the request queue is full.
        if (serviceObject!=null)
            this.scheduler.addToQueue(serviceObject);
    }

    /**
     * @exclude
     * Method that will be used by the PAProtocolListenerFramework class to start all threads
     */
    public void startProcessing()
    {
        if (this.scheduler!=null)
            this.scheduler.startProcessing();
    }


    /**
     * Method that will be used by the PAProtocolListenerFramework class to terminate all threads
     * @throws PATerminationException if termination fails
     */
    public void terminate() throws PATerminationException
    {
        CWConnectorUtil.generateAndTraceMsg(5,50040,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAThreadController:terminate");
        // Workers are terminated before the scheduler, and each only acts if the shutdown flag is
        // already set. If initialize never ran, the count is 0 and the scheduler null, so nothing
        // is done.
        for (int i = 0; i<this.workerThreadCount; i++)
            this.lwtImpl[i].terminate();
        if (this.scheduler!=null)
            this.scheduler.terminate();
        CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAThreadController:terminate");

    }

    /**
     * @exclude
     * method for the worker threads to get a specific object of the PAProtocolListenerFramework Class.
     * @return PAProtocolListenerFramework object
     */
    public PAProtocolListenerFramework getPLF ()
    {
        // Same instance handed to the scheduler in initialize.
        return this.plf;
    }
}
