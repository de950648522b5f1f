/*
 * Counting semaphore starting at zero: sendSignal banks a permit and wakes one waiter, and
 * waitForSignal takes a permit, blocking while none are banked.
 */
package com.ibm.adapters.protocol.util;

public class PASemaphore {

	public final static String COPYRIGHT ="(C) Copyright IBM Corporation 2003."; 

	private int counter = 0;

	public synchronized void waitForSignal() throws InterruptedException {
		if (counter > 0) {
			counter--;
			return;
		}
		while (counter < 1) wait();
		counter--;
	}

	public synchronized void sendSignal() {
		counter++;
		notify();
	}

	public String getName() {
		return this.getClass().getName();
	}
}
