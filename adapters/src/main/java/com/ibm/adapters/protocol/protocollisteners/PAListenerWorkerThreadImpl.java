package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PASemaphore;

/**
 * This class implements a worker thread which will be created in a thread pool. It executes the request as setup by the 
 * calling thread.
 *
 */

public class PAListenerWorkerThreadImpl implements Runnable {

    /**
     * The instance of the scheduler to which the worker thread is bolted to.
     */
    private PASchedulerThreadImpl schedulerInstance;
    
    /**
     * The semaphore for this object.
     */
    private PASemaphore workerThreadSemaphore;
    
    /**
     * The <i>PAIServiceRequest</i> object for executing the requests.
     */
    private PAIServiceRequest srObj;
    
    /**
     * The worker thread.
     */
    Thread workerThread;
    
    /**
     * This variable contains the copyright string
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    /**
     * Constructor
     */    
    PAListenerWorkerThreadImpl(PASchedulerThreadImpl schedulerInstance, int threadCounter) {
        workerThreadSemaphore = new PASemaphore();
        this.schedulerInstance=schedulerInstance;
        // Threads are named by pool index, for example "Thread : 0" for the first worker.
        String threadName = "Thread : " + String.valueOf(threadCounter);
        workerThread  = new Thread(this, threadName);
        srObj = null;
        // Registers the new worker as idle, which signals the scheduler's lwtSemaphore; this
        // happens before the thread starts, so the pool counts it from construction.
        schedulerInstance.addToQueue(this);        
    }

    /**
     *Starts the worker threads for execution. 
     */
    public void startWorking(){
        workerThread.start();
    }

    /**
     * Sets the PAIServiceRequest object in the worker thread instance and release
     * the worker thread semaphore.
     *
     * @param srObj PAIServiceRequest
     */
    public void setSRObject(PAIServiceRequest srObj){
         // srObj is set before the signal so the woken worker reads this request rather than the
         // previous one.
         this.srObj = srObj;
         workerThreadSemaphore.sendSignal();
    }


    /**
     * This is the method which implements executing the service requests. It will
     * wait on the workerThreadSemaphore for the signal from the scheduler to get
     * the PAIServiceRequest object. After executing the service request, it adds itself
     * back to the scheduler's worker queue.
     */    
    public void run() {

        while (true) {

            try {
               // Checked before blocking so a worker that finishes after shutdown does not wait
               // again.
               if (schedulerInstance.plf.getShutdownFlag()){
                    CWConnectorUtil.generateAndLogMsg (32200, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    return;
               } 
               workerThreadSemaphore.waitForSignal();
            }
            catch (InterruptedException ie) {
                CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(32201, 6,
                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                   PAAgentUtil.getDetailedInfo(ie)));
            }   
            try {   
                 // terminate() wakes the worker with the shutdown flag set; this check makes that
                 // wake-up end the thread instead of running a request.
                 if (schedulerInstance.plf.getShutdownFlag()){
                    CWConnectorUtil.generateAndLogMsg (32202, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    return;
                 }
                 PAAgentUtil.logBenchmarkMessage ("ListenerWorkerThreadImpl.run(...)", 
                                                 "Calling executeWebService(...)");
                 srObj.executeRequest();
                 PAAgentUtil.logBenchmarkMessage ("ListenerWorkerThreadImpl.run(...)",
                                                   "Call to executeWebService(...) returned");
            } catch (PAExecuteRequestException aee) {
                CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(32203, 
                                                                   6,
                                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                                   PAAgentUtil.getDetailedInfo(aee)));
                if (!schedulerInstance.plf.getShutdownFlag()){
                    schedulerInstance.addToQueue(this);
                }
                continue;
            }
            // Skips re-registering once shutdown is set, so the scheduler is not handed a worker
            // that is about to exit.
            if (schedulerInstance.plf.getShutdownFlag()){
                CWConnectorUtil.generateAndLogMsg (32204, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                return;
            }
            // Rejoins the idle queue and signals the scheduler that one more worker is free.
            schedulerInstance.addToQueue(this);
        }    
        
    }
    
     
     /**
      * Sends a signal to the wait on workerThreadSemaphore so that the run method exits. The shutdown flag
      * of the protocol listener framework must be set before this method is called.
      *
      * @exception PATerminationException
      */
     public void terminate() throws PATerminationException {
         CWConnectorUtil.generateAndTraceMsg (5, 32205,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         // Does nothing unless the shutdown flag is already set; one signal wakes this worker
         // once.
         if (schedulerInstance.plf.getShutdownFlag()) 
            workerThreadSemaphore.sendSignal();
     }
     
}
