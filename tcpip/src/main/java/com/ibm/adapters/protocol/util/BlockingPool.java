package com.ibm.adapters.protocol.util;

import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.net.Socket;

public class BlockingPool extends AbstractPool {
	
/**
 * wait() gives up the monitor so releasePooledObject can add a socket. After every wake-up,
 * including an interrupt, the loop checks the pool again and waits again if it is still
 * empty.
 */
public synchronized Socket getPooledObject(String p_clientHostName) throws TCPIPException {
	Socket returnVal = super.getPooledObject(p_clientHostName);
	while(returnVal == null) {
		// pool is empty: wait until a socket is released, then try again
		try{
			wait();
		}
		catch(InterruptedException e) {
			// interrupted: check the pool again below
		}
		returnVal = super.getPooledObject(p_clientHostName);
	}
	return returnVal;
}

public synchronized void releasePooledObject(String p_clientHostName, Socket p_client) throws TCPIPException {
	super.releasePooledObject(p_clientHostName, p_client);
	// notifyAll wakes every waiter. Only one of them gets the returned socket; the rest find the
	// pool empty and wait again.
	notifyAll();
}

public void createPool() throws TCPIPException {
	super.createPool();
}
}
