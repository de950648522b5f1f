package com.ibm.adapters.buyer.channel;

import ariba.integration.server.AMFManager;
import ariba.util.messaging.MessagingException;
import ariba.util.messaging.ReplyCallback;

import com.ibm.adapters.buyer.common.ABLog;

import java.util.Hashtable;

/**
 *	This class implements a timer that send an exceptional reply upon timeout.
 */
public class ABAsynchRequestTimer extends Thread {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	// Private Constant Attributes
	private final static String CLASSNAME = "ABAsynchRequestTimer";
	private final static String CONSTRUCTOR = CLASSNAME + "()";
	private final static String RUN = CLASSNAME + ".run()";
	private final String REPLYCALLBACK = "ReplyCallback";

	// Private Attributes
	private String replyKey;
	private Hashtable callbackTable;
	private int timeout;
	private String topicName;

	/**
	 * Timeout is in milliseconds. 0 makes wait block until notified or interrupted, and a negative
	 * value makes wait throw IllegalArgumentException, which the catch below does not handle.
	 */
	protected ABAsynchRequestTimer(String replyKey, Hashtable callbackTable, int timeout, String topicName) {
		ABLog.trace(1001, CONSTRUCTOR);
		this.replyKey = replyKey;
		this.callbackTable = callbackTable;
		this.timeout = timeout;
		this.topicName = topicName;
		ABLog.trace(1002, CONSTRUCTOR);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 *	Wait for "TimeOut" milliseconds. If the reply callback is still registered
	 *	afterwards, remove it and send an error back to ariba through the callback.
	 */
	public void run() {

		ABLog.trace(1001, RUN);
		ABLog.info(3011, topicName, replyKey);

		//
		// Wait for the time duration specified by "TimeOut"
		// generate exception upon timeout.
		//
		try {
			ABLog.info(3012, Integer.toString(timeout));
			// wait must hold this object's monitor. Both an early notify on this timer and an
			// interrupt fall through to the callback check below.
			synchronized (this) {
				wait((long) timeout);
			}
		}
		catch (java.lang.InterruptedException e) {
			// The thread was woken early by another thread.
			ABLog.trace(3021, topicName, replyKey);
		}

		ABLog.info(3013, topicName, replyKey);

		// retrieve and unregister the callback using the replyKey as the key.
		Hashtable callbackData = (Hashtable) callbackTable.remove(replyKey);
		ReplyCallback callback = callbackData == null ? null : (ReplyCallback) callbackData.get(REPLYCALLBACK);
		// Only a callback that is still registered gets the timeout exception. Its entry is
		// removed before onException is called.
		if (callback != null) {
			String errMsg = ABLog.info(3014, topicName, replyKey);
			MessagingException exception = new MessagingException(errMsg);
			// The callback runs on this timer thread, so the AMF thread context is set up around
			// it and released afterwards.
			AMFManager.getAMFManager().initThreadContext();
			ABLog.trace("Calling OnReply.onException()");
			callback.onException(exception);
			AMFManager.getAMFManager().releaseThreadContext();
		}
		ABLog.trace(1002, RUN);
	}

}
