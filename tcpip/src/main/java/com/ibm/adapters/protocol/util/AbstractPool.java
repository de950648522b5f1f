/*
 * Keeps lists of open TCP client sockets in a static map keyed by client name, and every instance
 * shares that map. setClientProperties stores the target host, port, pool size, retry count and
 * socket options. createPool then opens that many sockets through prepareConnection and registers
 * the list. getPooledObject takes the first socket off the list and releasePooledObject appends a
 * socket back, so the pool for a name must be created before anything is borrowed from it.
 */
package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.ProtocolAdapterDefaults;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class AbstractPool implements ProtocolAdapterDefaults {
	public static final String POOLED_OBJECT_FACTORY_CLASS_NAME = "pooledObjectFactoryClassName";
	/**
	 * Maps a client name to its ArrayList of idle sockets; a second createPool with the same name
	 * replaces the earlier list.
	 */
	public static HashMap connectionPool = new HashMap();
	public String clientName = null;
	public String host = null;
	public int port = 0;
	public int poolSize = 0;
	public int numberOfRetries = 0;
	public int receiveBufferSize = 0;
	public int sendBufferSize = 0;
	public boolean keepAlive = false;
	
	public void createPool() throws TCPIPException {
		Socket client = null;
		ArrayList pool=new ArrayList();

		int connectionCount = this.poolSize;
		String key = this.clientName;
		try {
			for (int i = 0; i < connectionCount; i++) {
				client = prepareConnection(host, port);
				pool.add(client);
			}
		} catch (TCPIPException e) {
			// If any connection fails, the sockets opened so far are closed and the failure is
			// rethrown, so this call registers no list.
			for (int j = 0; j < pool.size(); j++) {
				try {
					((Socket) pool.get(j)).close();
				} catch (IOException ce) {
				}
			}
			throw e;
		}
		connectionPool.put(this.clientName, pool);
		// The list is registered before this check, so a pool size of zero or less leaves an empty
		// list under the client name when the exception is thrown.
		if(pool.size() == 0) {
			throw new TCPIPException("The Pool Cannot be of size Zero", 0);
		}
	}
	
public void setClientProperties(String p_clientHostName, String p_host, int p_port, int p_connCount, int p_receiveBufferSize , int p_sendBufferSize, boolean p_keepAlive, int p_numberOfRetries) {
	this.clientName = p_clientHostName;
	this.host = p_host; 
	this.port = p_port;
	this.poolSize = p_connCount;
	this.receiveBufferSize = p_receiveBufferSize;
	this.sendBufferSize = p_sendBufferSize;
	this.keepAlive = p_keepAlive;
	this.numberOfRetries = p_numberOfRetries;
}
	
public Socket getPooledObject(String p_clientHostName) throws TCPIPException {
	ArrayList pool = new ArrayList();
	Socket client = null;
	pool = (ArrayList) connectionPool.get(p_clientHostName);
	// An empty list means every socket is out; BlockingPool waits on this null result.
	if(pool.size() == 0) {
		return null;
	}
	else {
		client = (Socket) pool.remove(0);
		return client;
	}
}

public void releasePooledObject(String p_clientHostName, Socket p_client) throws TCPIPException {
	ArrayList pool = new ArrayList();
	pool = (ArrayList) connectionPool.get(p_clientHostName);
	pool.add(p_client);
}

/**
 * Opens one socket and retries on IOException. cntr counts failed attempts and the loop stops once
 * cntr reaches numberOfRetries, so a value of 3 allows three attempts, while 0 or 1 allows just
 * one.
 */
private Socket prepareConnection(String p_host, int p_port) throws TCPIPException {
	
	CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "AbstractPool.prepareConnection()");
	Socket client = null;
	int cntr = 0;
	boolean done = true;
	boolean connectionCreated = false;
	String errMsgConnectionAttemptFailed = null;
	
	do {
		try {
			done = true;
			CWConnectorUtil.generateAndTraceMsg(1, 51073,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				Integer.toString(cntr + 1));

			client = new Socket(p_host, p_port);
			client.setKeepAlive(keepAlive);
			// -1 keeps the default buffer sizes
			if (receiveBufferSize != -1) {
				client.setReceiveBufferSize(receiveBufferSize);
			}
			if (sendBufferSize != -1) {
				client.setSendBufferSize(sendBufferSize);
			}
			CWConnectorUtil.generateAndTraceMsg(1, 40041,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"AbstractPool.prepareConnection()");
			connectionCreated = true;
		} catch (IOException e) {
			cntr++;
			if (cntr < numberOfRetries) {
				done = false;
			} else {
				done = true;
			}
		}
	} while (!done);
	if (!connectionCreated) {
		String errMsg = CWConnectorUtil.generateMsg(51052,
			6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,host,Integer.toString(port));
		CWConnectorUtil.logMsg(errMsg);
		// After the last failed attempt the whole entry for this client name is dropped from the
		// shared map before the exception propagates.
		connectionPool.remove(clientName);
		throw new TCPIPException(errMsg);
	}
	return client;
}
}
