package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PASemaphore;

import java.util.Vector;

/**
 * This class implements a scheduler thread which will read incoming Service Requests and then assign them to
 * listener worker thread for execution
 *
 */
public class PASchedulerThreadImpl implements Runnable {

    /**
     * This is the size of the request queue
     */
    private int maxQueueSize;
    
    /**
     * This is the semaphore which is signalled each time a service request is added to the request queue
     */
    private PASemaphore queueSemaphore;
    
    /**
     * This is the semaphore which will signal if a listener worker thread is free and is ready to be assigned a service request
     */
    private PASemaphore lwtSemaphore;
    
    /**
     * This Vector will store the incoming service requests received by the listener
     */
    private Vector listenerQueue;
    
    /**
     * This Vector will store the worker threads in the thread pool
     */
    private Vector workerQueue;
    
    /**
     * This is the scheduler thread
     */
    Thread schedulerThread;
    
    /**
     * This variable contains the copyright string
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * This is the reference to the protocol listener framework that created the thread pool
     */
    PAProtocolListenerFramework plf;

    /**
     * Constructor
     */
    public PASchedulerThreadImpl(int size) {
        // Caps listenerQueue; addToQueue(request) blocks while the queue holds this many requests.
        // A size of zero or less means no request is ever accepted.
        maxQueueSize = size;
        queueSemaphore = new PASemaphore();
        lwtSemaphore = new PASemaphore();
        listenerQueue = new Vector();
        workerQueue = new Vector();
        // Created here but started only by startProcessing(); initialize() must supply plf first,
        // since run() reads it at once.
        schedulerThread = new Thread(this);
    }
    

    /**
     * This is the method which assigns a service requests to be handled by a listener worker thread. It will 
     * wait on two semaphores: queueSemaphore and lwtSemaphore.  The queueSemaphore is signalled each time
     * a service request is added to the listenerQueue.
     * The lwtSemaphore is signalled when a worker thread is ready to handle a service request. The method 
     * gets the request from the listenerQueue and the assigns it to the worker thread to be handled. It 
     * also notifies all threads waiting on the listenerQueue for adding a service request to the queue
     */
    public void run() {

        // Each pass waits for a queued-request signal, then an idle-worker signal, then pairs the
        // oldest request with the longest-idle worker. The shutdown flag is rechecked after each
        // wait because terminate() signals both semaphores.
        while (true) {

            try {
                //Check if the scheduler thread should shutdown
                if (plf.getShutdownFlag())
                   synchronized (listenerQueue) {
                        // Wakes producers blocked in addToQueue(request) so they see the flag and
                        // throw PAShutdownDetectedException instead of waiting on.
                        listenerQueue.notifyAll();
                        return;
                   }
                //Waits on the two semaphores
                queueSemaphore.waitForSignal();

                //Check if the scheduler thread should shutdown
                if (plf.getShutdownFlag())
                   synchronized (listenerQueue) {
                        listenerQueue.notifyAll();
                        return;
                   }
                   
                //Waits on the two semaphores
                lwtSemaphore.waitForSignal();
                 
                //Check if the scheduler thread should shutdown      
                if (plf.getShutdownFlag())
                        synchronized (listenerQueue) {
                            listenerQueue.notifyAll();
                            return;
                        }
                   
                // Entries are added before their signals are sent, and index 0 is the oldest entry
                // in each queue.
                PAListenerWorkerThreadImpl listenerWorker = (PAListenerWorkerThreadImpl)workerQueue.remove(0);
                PAIServiceRequest request = (PAIServiceRequest)listenerQueue.remove(0);
                synchronized (listenerQueue) {
                    // A slot has been freed, so producers blocked on a full queue may retry.
                    listenerQueue.notifyAll();
                    }
                    
                listenerWorker.setSRObject(request);
                
            }
            catch (InterruptedException ivex) {
                   // Interruption is only logged; the loop continues, and only the shutdown flag
                   // ends this thread.
                   CWConnectorUtil.logMsg(PAAgentUtil.getDetailedInfo(ivex));
            }
        }

    } 
    
    /**
     * This method is called by other threads to add a service request to listenerQueue
     *
     * @exception PAShutdownDetectedException
     */
    public void addToQueue(PAIServiceRequest request) throws PAShutdownDetectedException {

        synchronized (listenerQueue) {
            while (true) {
                // Checked on every pass, including after each wake-up, so a producer blocked on a
                // full queue leaves by exception once shutdown is set.
                if (plf.getShutdownFlag())
                    throw new PAShutdownDetectedException("");
                if (listenerQueue.size() < maxQueueSize) {
                    listenerQueue.add(request);
                    CWConnectorUtil.generateAndTraceMsg (5, 32600,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(listenerQueue.size()));
                    queueSemaphore.sendSignal();
                    return;
                }
                try {
                    // Releases the listenerQueue lock while waiting; the scheduler's notifyAll
                    // after each removal or at shutdown wakes it. An interrupt is logged and the
                    // loop retries.
                    listenerQueue.wait();
                } catch (InterruptedException iex) {
                    CWConnectorUtil.logMsg (PAAgentUtil.getDetailedInfo(iex));
                }
            }
        }
    }
     
    /**
     * This method is called by other threads to add a Listener Worker Thread instance to the workerQueue
     */
    public void addToQueue(PAListenerWorkerThreadImpl lwtImpl){

        synchronized (workerQueue) {
            workerQueue.add(lwtImpl);
            CWConnectorUtil.generateAndTraceMsg (5, 32601,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(workerQueue.size()));
            // Signalled inside the lock, after the worker is added, so the scheduler never acts on
            // the signal before the worker is in workerQueue.
            lwtSemaphore.sendSignal();
        }
        
    }

    /**
     * This method set the PAProtocolListenerFramework for the scheduler thread.
     */
    public void initialize(PAProtocolListenerFramework plf) {
        this.plf = plf;
    }
    
    /**
     * This method starts the scheduler thread.
     */
    public void startProcessing () {
        schedulerThread.start();
        
    }
    
    /**
     * Terminates the scheduler thread
     */
    public void terminate() throws PATerminationException {
        CWConnectorUtil.generateAndTraceMsg (5, 32602,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        //If the shutdown flag is set, send the corresponding signals 
        //to the scheduler thread and the threads waiting on the listenerQueue.
        if (plf.getShutdownFlag()) {
            // Both semaphores are signalled because the scheduler may be blocked in either wait;
            // notifyAll releases producers waiting on a full queue.
            lwtSemaphore.sendSignal();
            queueSemaphore.sendSignal();
            synchronized (listenerQueue) {
                listenerQueue.notifyAll();
            }
        }
        CWConnectorUtil.generateAndTraceMsg (5, 32603,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

    }
}
