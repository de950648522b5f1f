package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PASemaphore;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;

/**
 * Worker thread. Responsible for picking up the PAIServiceRequest object
 * from a queue and calling the executeRequest() method on it.
 */
public class PAListenerWorkerThreadImpl implements Runnable {

    /**
     * @exclude
     */
    public static final String copyright =
                "\n\nLicensed Materials - Property of IBM\n5724-i47\n" +
    			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
    			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    //Reference to the scheduler thread implementation
    private PASchedulerThreadImpl schedulerInstance;
    
    //Reference to the PAIServiceRequest implementation
    private PAIServiceRequest srObj;
    
    // reference to the MessageProcessor
    private MessageProcessor mProcessor; 
    
    // reference to the inputRequest as byte array
    // this is a marshalled holder which will allow the 
    // extraction of bizobject from the srObject
    // and injected into the MessageProcessor
    private byte[] inputRequestByteArray;

    // Semaphore for this worker thread
    private PASemaphore workerThreadSemaphore = new PASemaphore();

    private PAProtocolListenerFramework plf;

    // Thread of execution of this worker
    Thread workerThread;
    
    // Semaphore signalled by the MessageProcessor when only one worker thread is configured
    PASemaphore thrdCountOne;

    /**
     * @exclude
     * Package local constructor that will be used by the PAThreadController class to get instances of this class.
     * Creates the thread and places this worker in the scheduler's worker queue.
     * @param sObj scheduler that hands out the requests
     * @param count number used in the thread name
     */
    PAListenerWorkerThreadImpl (PASchedulerThreadImpl sObj,int count)
    {

        this.schedulerInstance=sObj;
        
        String threadName = "Thread : " + String.valueOf(count);
        this.workerThread = new Thread(this,threadName);
        this.srObj=null;
        // Thread count 1 semaphore
        this.thrdCountOne = new PASemaphore ();
         // getPLF() is read here, so the scheduler must already be initialized when a worker is
         // constructed.
         if(this.schedulerInstance.getPLF().getTAThreadController()==null)
			{
				CWConnectorUtil.traceWrite(5,"from PA Scheduler TA Thrd controller is null...");
			}
        // The worker enters the idle queue at construction, before its thread runs, and each entry
        // signals the scheduler that one more worker is free.
        schedulerInstance.addToQueue(this);

    }

    /**
     * Starting the thread execution
     */
    public void startWorking()
    {
        
        this.workerThread.start();
    }


    /**
     * @exclude
     * Method that will set the passed in PAIServiceRequest instance
     * @param iSR service request to execute
     * @param adapterFramework framework instance of the request
     */
    public void setSRObject(PAIServiceRequest iSR, PAProtocolListenerFramework adapterFramework)
    {
        //storing in the private member object
        this.srObj=iSR;
        
        // Both fields are set before the signal so the woken worker finds the request and its
        // framework; run() reads the worker count from this plf.
        this.plf = adapterFramework;

        //giving a signal to the thread
        this.workerThreadSemaphore.sendSignal();
    }

    public PAProtocolListenerFramework getPLF()
    {
        return this.plf;    
    }
    
    /** @exclude
     * This sets a reference to the MsgProcessor class
     * @param mP - This is the MessageProcessor instance
     * ***/
    public void setMessageProcessor (MessageProcessor mP)
    {
    	this.mProcessor = mP;
    }

    /**
     * Method executed by the thread execution code. calls executeRequest method on PAIServiceRequest instance.
     */
    public void run()
    {
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAListenerWorkerThreadImpl:run");
        while(true)
        {
            try
            {
                //shutdown may have been set before going back to wait
                if (PAProtocolListenerFramework.getShutdownFlag())
                {
                    CWConnectorUtil.generateAndLogMsg(50048,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    this.schedulerInstance.getPLF().getPLFEngine().terminate();
                    return;
                }
                //taking the thread to WAITING state
            	// This worker thread semaphore will only wait
            	// for its own signal from the scheduler thread
                this.workerThreadSemaphore.waitForSignal();
            }
            catch (InterruptedException e) {
                CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50049,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getMessage()));
            }

            //activated from an external thread. first check if shutdown is set to true
            if (PAProtocolListenerFramework.getShutdownFlag())
            {
                CWConnectorUtil.generateAndLogMsg(50048,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                // if true, then call
                this.schedulerInstance.getPLF().getPLFEngine().terminate();
                return;
            }
            // The label is on the try statement, not on the loop, so break requestLoop leaves the
            // whole try. That skips the READ_FAIL trace and continues at the shutdown check and
            // requeue below.
            requestLoop:
            try
            {
                //calling the executeRequest method on the plugged in interface
            	CWConnectorUtil.traceWrite(5,"before srobj execute");
                String requestStatus = "SUCCESS";
            	// Only "READ_FAIL" ends this loop normally, and "FAILURE" leaves early. Any other
            	// status, such as "SUCCESS", runs executeRequest on the same request again.
            	do {
	                requestStatus = srObj.executeRequest();
	                //added logic to check the inputRequestByteArray in the serv req
	                CWConnectorUtil.traceWrite(5,"after srobj execute:"+requestStatus);
	                // this byte[] holder holds the request data saved in the service request
	                this.inputRequestByteArray = srObj.getInputRequestAsByteArray();
	                // The bytes are reread after every executeRequest and cleared once processed,
	                // so the same input is not handed to a second MessageProcessor unless it is
	                // stored again.
	                if (this.inputRequestByteArray!=null)
	                {
	                	CWConnectorUtil.traceWrite(5,"inputRequestByteArray in worker not null");
	                	// A fresh MessageProcessor is built for every request that carries input
	                	// bytes, replacing any instance given through setMessageProcessor.
	                	this.mProcessor = new MessageProcessor(this.schedulerInstance.getPLF(), this.schedulerInstance.getPLF().getTAThreadController());
	                	//reg the input request w/ the MP
	                	this.mProcessor.startExecuting(this.inputRequestByteArray, srObj.getSocketInputStream(), srObj.getSocketOutputStream(),thrdCountOne);
	                	// with a single worker thread, wait until the MessageProcessor signals
	                	if (this.plf.getWorkerThreadCount()==1) {
	                		// thrdCountOne belongs to this worker and was passed to startExecuting
	                		// so that MessageProcessor can release it. An interrupt here lands in
	                		// the outer catch and skips the rest of this request.
	                		thrdCountOne.waitForSignal();
	                	}
	                	CWConnectorUtil.traceWrite(5, "mProcessor executed req");
	                	// clear instance var
	                	this.srObj.setInputRequestAsByteArray(null);
	                }
	                // a failed request ends this loop
	                if(requestStatus.equals("FAILURE"))
	                {
	                	CWConnectorUtil.traceWrite(5, "return fail from srobj, breaking>>>");
	                    if (PAProtocolListenerFramework.getShutdownFlag()) {
	                    	CWConnectorUtil.traceWrite(5,"shutdown condition detected in scheduler.plf");
	                    	CWConnectorUtil.generateAndLogMsg(50048,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
	                    	// On this path the worker only logs and returns; unlike the other
	                    	// shutdown exits it does not call the engine's terminate.
	                    	return;
	                    }
	                	break requestLoop;
	                }
            	}     	
            	while (!requestStatus.equals("READ_FAIL"));
            	// this will keep looping while responses are not read failures
            	CWConnectorUtil.traceWrite(5, "return fail from srobj, breaking>>>");
            }
            catch (InterruptedException e)
            {
                // interrupted while handling the request; continue with the shutdown check
            }

            //stop if shutdown was set meanwhile
            if (PAProtocolListenerFramework.getShutdownFlag())
            {
                // Once shut down the thread ends without requeueing; otherwise it rejoins the idle
                // queue below so the scheduler can hand it another request.
                CWConnectorUtil.generateAndLogMsg(50048,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                break;
            }
            //else not shutdown. so calling scheduler to add this object to the pool
            schedulerInstance.addToQueue(this);
        }
    }

    /**
     * @exclude
     * Method that will be used by the PAThreadController class to terminate execution of this worker thread
     * @throws PATerminationException if termination fails
     */
    public void terminate() throws PATerminationException
    {
        // The worker is woken only if the shutdown flag is already set; otherwise this method just
        // traces, so the flag must be set before calling it.
        CWConnectorUtil.generateAndTraceMsg(5,50047,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAListenerWorkerThread:terminate");
        
        //checking for shutdown flag
        
        if (PAProtocolListenerFramework.getShutdownFlag())
        {
            // giving a signal so the thread comes out of wait state
            this.workerThreadSemaphore.sendSignal();
        }
        CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAListenerWorkerThread:terminate");
    }


}
