/*
 * Pairs queued service requests with idle worker threads on a dedicated scheduler thread.
 * Producers call addToQueue with a request and block while listenerQueue already holds
 * maxQueueSize entries; each worker calls addToQueue with itself when it is idle. Each add signals
 * queueSemaphore or lwtSemaphore, and run waits for one signal of each, removes the head of both
 * queues, wakes producers waiting for space and gives the request to the worker. initialize must
 * be called before startProcessing or adding a request, because both run and the request
 * addToQueue read the framework's shutdown flag.
 */
package com.ibm.adapters.protocol.protocollisteners;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PASemaphore;

import java.util.Vector;

public class PASchedulerThreadImpl implements Runnable {
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    PAProtocolListenerFramework plf;
    
    /**
     * Capacity of listenerQueue; with a capacity of 0, request adds wait until shutdown and then
     * throw.
     */
    private int maxQueueSize;
    
    private PASemaphore queueSemaphore;
    
    private PASemaphore lwtSemaphore;
    
    private Vector listenerQueue;
    
    private Vector workerQueue;
    
    Thread schedulerThread;
    
    public PASchedulerThreadImpl(int queueSize) {
        
        maxQueueSize = queueSize;
        
        queueSemaphore = new PASemaphore();
        
        lwtSemaphore = new PASemaphore();
        
        listenerQueue = new Vector();
        workerQueue = new Vector();
        
        schedulerThread = new Thread(this);
    }
    
    public void run() {
        
        while (true) {
            
            try {
                
                if (plf.getShutdownFlag()) {
                    
                    // Each shutdown exit wakes producers blocked in addToQueue, so they see the
                    // flag and throw PAShutdownDetectedException instead of waiting forever.
                    synchronized (listenerQueue) {
                        listenerQueue.notifyAll();
                    }
                    
                    break;
                }
                
                queueSemaphore.waitForSignal();
                
                if (plf.getShutdownFlag()) {
                    
                    synchronized (listenerQueue) {
                        listenerQueue.notifyAll();
                    }
                    
                    break;
                }
                
                // Once it has a request, the scheduler waits for an idle worker, so requests stay
                // queued while every worker is busy.
                lwtSemaphore.waitForSignal();
                
                if (plf.getShutdownFlag()) {
                    
                    synchronized (listenerQueue) {
                        listenerQueue.notifyAll();
                    }
                    
                    break;
                }
                
                PAListenerWorkerThreadImpl workerThreadObj = (PAListenerWorkerThreadImpl) workerQueue.remove(0);
                
                PAIServiceRequest srObj  = (PAIServiceRequest) listenerQueue.remove(0);
                
                synchronized (listenerQueue) {
                    // Removing a request frees a slot, so blocked producers are woken to retry
                    // their size check.
                    listenerQueue.notifyAll();
                }
                
                workerThreadObj.setSRObject(srObj);
                
            } catch (InterruptedException ie) {
                JavaConnectorUtil.logMsg(PAAgentUtil.getDetailedInfo(ie));
            }
        }
    }
    
    public void addToQueue(PAIServiceRequest srObj) throws PAShutdownDetectedException {
        
        synchronized (listenerQueue) {
            
            while (true) {
                
                if (plf.getShutdownFlag()) {
                    
                    throw new PAShutdownDetectedException("");
                }
                
                // With maxQueueSize 2 and two queued requests, a third caller waits here until run
                // removes one and notifies.
                if (listenerQueue.size() < maxQueueSize) {
                    break;
                }
                
                try {
                    // wait releases the listenerQueue lock while blocked; an interrupt is logged
                    // and the loop rechecks both shutdown and size.
                    listenerQueue.wait();
                } catch (InterruptedException ie) {
                    JavaConnectorUtil.logMsg(PAAgentUtil.getDetailedInfo(ie));
                    
                }
            }
            
            listenerQueue.add(srObj);
            
            CWConnectorUtil.generateAndTraceMsg(5, 32600, 
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    String.valueOf(listenerQueue.size()));
            
            // One signal per added request, matched by one queueSemaphore wait in run.
            queueSemaphore.sendSignal();
        }
    }
    
    public void addToQueue(PAListenerWorkerThreadImpl lwtObj) {
        
        synchronized (workerQueue) {
            
            workerQueue.add(lwtObj);
            
            CWConnectorUtil.generateAndTraceMsg(5, 32601,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    String.valueOf(workerQueue.size()));
            
            // One signal per idle worker, matched by the lwtSemaphore wait in run.
            lwtSemaphore.sendSignal();
        }
    }
    
    public void initialize(PAProtocolListenerFramework lPLF) {
        plf = lPLF;
    }
    
    public void startProcessing() {
        
        schedulerThread.start();
    }
    
    public void terminate() throws PATerminationException {
        
        CWConnectorUtil.generateAndTraceMsg(5, 32602,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
        
        // The semaphores and the monitor are released only when the shutdown flag is already set,
        // so the woken threads exit rather than resume work.
        if (plf.getShutdownFlag()) {
            
            lwtSemaphore.sendSignal();
            queueSemaphore.sendSignal();
            
            synchronized (listenerQueue) {
                listenerQueue.notifyAll();
            }
        }
        
        CWConnectorUtil.generateAndTraceMsg(5, 32603,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
        
    }
}
