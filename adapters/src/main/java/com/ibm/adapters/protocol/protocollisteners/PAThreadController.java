package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

/**
 * This class is used by the listener implementors to run service requests in a worker thread pool.
 * Service requests (implementing PAIServiceRequest) must be passed to the 
 * addToQueue() method of this class which will execute it in a worker thread.
 *
 */
public class PAThreadController {

    /**
     * This variable contains the copyright string
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * The scheduler thread which schedules the service requests.
     */
    private PASchedulerThreadImpl scheduler = null;
    
    /**
     * The worker thread pool handling the service requests.
     */
    private PAListenerWorkerThreadImpl[] lwtImpl;
    
    /**
     * The size for the worker thread pool
     */
    private int workerThreadCount = 0;
    
    /**
     * The size for the service request pool
     */
    private int requestPoolSize = 0;

    /**
     * The protocol listener framework for the threads
     */
    private PAProtocolListenerFramework plf = null;

    /**
     * Initializes the scheduler and the worker thread pool.
     * @param plf PAProtocolListenerFramework
     * @param workerThreadCount int
     * @param requestPoolSize int
     * @exception PAInitializationException
     */
    public void initialize(PAProtocolListenerFramework plf, int workerThreadCount, int requestPoolSize) throws PAInitializationException {
    
        // initialize() must be called before addToQueue(), startProcessing() or terminate(), which
        // all use the scheduler created here.
        this.workerThreadCount = workerThreadCount;
        this.requestPoolSize = requestPoolSize;
        this.plf = plf;
        
        CWConnectorUtil.generateAndTraceMsg (5, 32403,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                String.valueOf(this.workerThreadCount),
                                                String.valueOf(this.requestPoolSize));
        
        //Create an instance of the scheduler thread. This is passed as a parameter to the listener worker threads
        scheduler = new PASchedulerThreadImpl(this.requestPoolSize);
        // plf is set before any worker starts, because each worker's run() reads the scheduler's
        // plf immediately.
        scheduler.initialize(this.plf);
        
        // A negative workerThreadCount throws NegativeArraySizeException here; zero creates no
        // workers, so queued requests are never executed.
        lwtImpl = new PAListenerWorkerThreadImpl[this.workerThreadCount];
        for (int i = 0; i < this.workerThreadCount; i++) {
            
            //Create the worker thread instances
            lwtImpl[i] = new PAListenerWorkerThreadImpl(scheduler, i);
            // Workers start at once but only wait for a request; nothing is handed out until
            // startProcessing() starts the scheduler.
            lwtImpl[i].startWorking();
        }
    
    }

    /**
     * The method passes the service request to the scheduler. The PAIServiceRequest objects has to
     * implement the executeRequest() method. The executeRequest() will be called by the worker thread and the
     * protocol listeners should place the code to access the connector services as part of that method implementation.
     * @param request PAIServiceRequest
     */
    public void addToQueue(PAIServiceRequest request) throws PAShutdownDetectedException {
        // Blocks while requestPoolSize requests are queued, even before startProcessing(); throws
        // PAShutdownDetectedException once the shutdown flag is set.
        scheduler.addToQueue(request);
    } 
    
    /**
     * The method is called by the protocol listener implementor after the initialize() method of this class so 
     * that the scheduler threads can start execution.
     */
    public void startProcessing() {
        scheduler.startProcessing();
    }


    /**
     * The method terminates the scheduler and worker threads by calling their terminate() method. This method
     * should be called after the plf.getShutdownFlag() is set.
     * @exception PATerminationException
     */
    public void terminate() throws PATerminationException {
        CWConnectorUtil.generateAndTraceMsg (5, 32404,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        // Workers are signalled before the scheduler; neither terminate() signals anything unless
        // the shutdown flag is already set.
        for (int i = 0; i < workerThreadCount; i++)
             lwtImpl[i].terminate();
        scheduler.terminate();
    }
}
