package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PASemaphore;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;

/**
 * An object of this class gets created for each thread in the worker Thread Pool.  
 */
public class PAListenerWorkerThreadImpl implements Runnable {
    public static final String copyright =
        "\n\nLicensed Materials - Property of Acme Systems\n"
		+ "5724-i47\n"
        +"(C) Copyright Acme Systems 2004. All Rights Reserved.\n"
        +"US Government Users Restricted Rights - Use, duplication or disclosure\n"
        +"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
		/** The scheduler that owns this worker thread. */
		private PASchedulerThreadImpl schedulerInstance;
	
		/** SR to be executed by the worker thread. */
		private PAIServiceRequest srObj;
	
		/** MessageProcessor object created by the worker server to process the client request. */
		private MessageProcessor mProcessor;
	
		private byte[] inputRequestByteArray;
	
	
		/**
		 * Signalled when a service request is available or when shutdown is requested.
		 */
		private PASemaphore workerThreadSemaphore = new PASemaphore();
	
	
		private PAProtocolListenerFramework plf;
	
		Thread workerThread;
		
		
		/** Signalled by the message processor when it is done, used when only one worker thread runs. */
		PASemaphore thrdCountOne;
	/**
	 * PAListenerWorkerThreadImpl Constructor, creates the thread for this worker
	 * and adds the worker to the scheduler's queue.
	 */
	PAListenerWorkerThreadImpl(PASchedulerThreadImpl schedulerInstance, int threadIndex) {
		this.schedulerInstance = schedulerInstance;
		// For example, index 3 gives the thread name "Thread : 3".
		String threadName = new StringBuffer().append("Thread : "). append(String.valueOf(threadIndex)).toString();
		workerThread = new Thread(this,threadName);
		// Initializing variables
		srObj = null;
		this.thrdCountOne= new PASemaphore();
		if (this.schedulerInstance.plf.getTAThreadController() == null)
        {
            CWConnectorUtil.traceWrite(5, "from PA Scheduler TA Thrd controller is null...");
        }
		// This publishes the worker before startWorking(), so every field must already be set. A
		// signal sent early is held by the semaphore until run() waits.
		schedulerInstance.addToQueue(this);
	}
	
	public void startWorking () {
		workerThread.start();
	}
	
	/**
	 * Sets the service request object and wakes up the worker thread.
	 * @param srObj 	Service Request object that needs to be executed by the server listener.
	 * @param plf   	Protocol Listener Framework object.
	 */
	public void setSRObject (PAIServiceRequest srObj, PAProtocolListenerFramework plf) {
		// Both fields are assigned before the signal, so the woken thread sees this request and
		// framework.
		this.srObj = srObj;
		this.plf = plf;
		
		// Increment the workerThreadSemaphore to indicate that a service request is available
		workerThreadSemaphore.sendSignal();

	}
	/**
	 * Returns the protocol listener framework set with the last service request.
	 * @return
	 */
	public PAProtocolListenerFramework getPLF() {
		return this.plf;
	}
	/**
	 * Set Message Processor
	 * @param mProcessor
	 */
	public void setMessageProcessor(MessageProcessor mProcessor) {
		this.mProcessor = mProcessor;
	}
	
	/**
	 * Waits for a service request, executes it repeatedly and hands every request read
	 * to a MessageProcessor, then returns the worker to the scheduler's queue.
	 */
	public void run () {
		CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAListenerWorkerThreadImpl:run");
		while (true) {
			try
			{
				// Check to see if the schedulerInstance managing this thread has been shutdown.
				// If so then there is nothing to do and the worker Thread can terminate
				if (PAProtocolListenerFramework.getShutdownFlag())
				{
					CWConnectorUtil.generateAndLogMsg(50048, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					schedulerInstance.getPLF().getPLFEngine().terminate();
					return;            	   
				}
				
				// The following call blocks until either a SR is available to be executed or else an InterruptedException
				// is caught.
				workerThreadSemaphore.waitForSignal( );				
			}
			catch (InterruptedException ie)
			{
				// An interrupt is only logged. The code then goes on to the shutdown check and the
				// request.
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50049, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,ie.getMessage()));
			}
			// Check to see if the schedulerInstance managing this thread has been shutdown.
			// If so then there is nothing to do and the worker Thread can terminate
			if (PAProtocolListenerFramework.getShutdownFlag())
			{
				CWConnectorUtil.generateAndLogMsg(50048, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				schedulerInstance.getPLF().getPLFEngine().terminate();
				return;            	   
			}
			try {
				CWConnectorUtil.traceWrite(5, "before srobj execute");
				// The same request object is executed repeatedly. Only FAILURE or READ_FAIL ends
				// the loop; SUCCESS and READ_NULL keep reading after a 200 ms pause.
				while (true) {
					// This initial value is always overwritten by executeRequest() on the next
					// line.
					String processStatus = new String (ProtocolAdapterConstants.SUCCESS);
						processStatus = srObj.executeRequest();
						CWConnectorUtil.traceWrite(5,"after srobj execute:"+processStatus);
					
						inputRequestByteArray = srObj.getInputRequestAsByteArray();
						// Null means no request data was returned this pass, so nothing is handed
						// on.
						if (inputRequestByteArray != null)
						{
							CWConnectorUtil.traceWrite(5, "inputRequestByteArray in worker not null");
							// A new MessageProcessor is created for every request, replacing any
							// earlier one in the field.
							mProcessor = new MessageProcessor(
								schedulerInstance.plf, schedulerInstance.plf.getTAThreadController());
							mProcessor.startExecuting (inputRequestByteArray,srObj.getSocketInputStream(),
													   srObj.getSocketOutputStream(),
													   thrdCountOne);
							
							// With exactly one worker, this waits until the processor signals
							// thrdCountOne before reading again. With more workers, the loop does
							// not wait.
							if(this.plf.getWorkerThreadCount() == 1) {
								thrdCountOne.waitForSignal();
							}
							CWConnectorUtil.traceWrite(5, "mProcessor executed req");
							// Cleared so the same bytes are not processed twice unless
							// executeRequest() supplies new ones.
							srObj.setInputRequestAsByteArray(null);
						}
						if (processStatus.equals(ProtocolAdapterConstants.FAILURE)) {
							CWConnectorUtil.traceWrite(5, "return fail from srobj, breaking>>>");
							// On FAILURE during shutdown the worker returns without rejoining the
							// queue.
							if (PAProtocolListenerFramework.getShutdownFlag())
							{
								CWConnectorUtil.traceWrite(5, 
															"shutdown condition detected in scheduler.plf");
								CWConnectorUtil.generateAndLogMsg(50048, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
								return;
							}
							break;
						} else if (processStatus.equals(ProtocolAdapterConstants.READFAIL)) {
							CWConnectorUtil.traceWrite(5, "return fail from srobj, breaking>>>");
							// There is no shutdown check here; the check after the loop covers it.
							break;
						}
						// An interrupt during this sleep leaves the inner loop through the catch
						// below.
						Thread.sleep(200);
				}
			}  catch(InterruptedException ie) {
				// interrupted while processing; fall through and return to the queue
			}
			// The worker rejoins the queue only when no shutdown is pending. Unlike the checks
			// above, this path does not terminate the engine.
			if (PAProtocolListenerFramework.getShutdownFlag())
			{
				CWConnectorUtil.generateAndLogMsg(50048, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				return;
			} else {
				schedulerInstance.addToQueue (this);
			}
		} // end of while loop 
	}
	/**
	 * terminate - stops this worker thread.
	 * Sends a signal to the semaphore associated with the worker thread, allowing it to act on the  
	 * termination flag. 
	 * @throws PATerminationException in case it fails to terminate the WorkerThread gracefully.
	 */
	public void terminate() throws PATerminationException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 50047,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		CWConnectorUtil.generateAndTraceMsg(4, 40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"PAListenerWorkerThread:terminate");
		// The signal is sent only when the shutdown flag is already set, so the flag must be set
		// before calling this. Otherwise the call just traces.
		if(PAProtocolListenerFramework.getShutdownFlag()) {
			workerThreadSemaphore.sendSignal();  // This would allow the currentThread to process the shutdown flag
		} 
		CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAListenerWorkerThread:terminate");
	}	
}
