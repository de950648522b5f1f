package com.ibm.adapters.comadapter;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.utils.comproxy.ComException;
import com.ibm.adapters.utils.comproxy.OleEnvironment;
import com.ibm.adapters.utils.invocation.AdapterContext;
import com.ibm.adapters.utils.invocation.LogAndTrace;

import java.util.LinkedList;

/**
 * Handler derived from COMAdapterBOHandler that processes one verb at a time and
 * initializes the COM environment for each calling thread.
 *
 */
public class COMAdapterSynchronizedBOHandler extends COMAdapterBOHandler
{
	private static final String copyright = "(C) Copyright Acme Widgets 2003.";

	// A linked list to keep track of threads which have had
	// the OleEnvironment.Initialize(true) call
	private LinkedList initializedThreads;
	
	/**
	 * Cleared after the first verb, so the ALWAYSINITIALIZE path never uninitializes before
	 * anything was initialized.
	 */
	private boolean bFirstDoVerbFor;

	/**
	 * Constructor that is a passthrough to the superclass.
	 */
	public COMAdapterSynchronizedBOHandler(AdapterContext adapterContext)
	{
		super(adapterContext);
		initializedThreads = new LinkedList();
		bFirstDoVerbFor = true;
	}
	
	/**
	 * Before processing the verb, checks whether or not the calling thread
	 * has had the OleEnvironment.Initialize(true) call.
	 */
	public synchronized int doVerbFor(CWConnectorBusObj busObj)
		throws VerbProcessingFailedException
	{
		// The method is synchronized, so this handler processes one verb at a time. COM is
		// initialized first because the verb's proxy calls run on this thread.
		initializeThreadIfNecessary();
		return super.doVerbFor(busObj);
	}
	
	/**
	 * If the calling thread is not on the list of already-initialized threads, the call
	 * OleEnvironment.Initialize(true) is made and the thread is added to the list.
	 */
	private void initializeThreadIfNecessary()
	{
		LogAndTrace.traceMethodEntrance();
		Thread currentThread = Thread.currentThread();
		// The property is read on every verb, so changing it takes effect without recreating the
		// handler.
		String alwaysInitialize = JavaConnectorUtil.getConfigProp("ALWAYSINITIALIZE");
		// If there is no alwaysInitialize property, run the normal init code.
		if (null != alwaysInitialize)
		{
			JavaConnectorUtil.logMsg("ALWAYSINITIALIZE is not null");
			// If there is an alwaysInitialize property and it is true,
			// uninitialize and then run the normal init code.
			if (alwaysInitialize.equalsIgnoreCase("true"))
			{
				JavaConnectorUtil.logMsg("ALWAYSINITIALIZE is true");
				try
				{
					if (!bFirstDoVerbFor && initializedThreads.contains(currentThread))
					{
						JavaConnectorUtil.logMsg("ALWAYSINITIALIZE is true and NOT first doVerbFor; uninitializing COM environment");
						OleEnvironment.UnInitialize();
						// Dropping the thread from the list makes the check below initialize it
						// again in the same call.
						initializedThreads.remove(currentThread);
					}					
				}
				catch (ComException e)
				{
					logCOMException(e);
					LogAndTrace.logError(70001, e.getMessage());
				}
				catch (UnsatisfiedLinkError e)
				{
					LogAndTrace.logError(70003, e.getMessage());
				}
				CWConnectorUtil.generateAndTraceMsg(
					3, 700002, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
			else
			{
				JavaConnectorUtil.logMsg("ALWAYSINITIALIZE is not true");
			}
		}
		else
		{
			JavaConnectorUtil.logMsg("ALWAYSINITIALIZE is null");
		}
		
		// Threads are compared by identity. Entries are removed only by the ALWAYSINITIALIZE path,
		// so the list grows with each new calling thread.
		if (!initializedThreads.contains(currentThread))
		{
			// Initialize the COM environment for this thread.
			CWConnectorUtil.generateAndTraceMsg(3, 
				800004, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, currentThread.getName());
			OleEnvironment.Initialize(true);
			initializedThreads.addLast(currentThread);
		}
		bFirstDoVerbFor = false;
		LogAndTrace.traceMethodExit();
	}
} //COMAdapterSynchronizedBOHandler
