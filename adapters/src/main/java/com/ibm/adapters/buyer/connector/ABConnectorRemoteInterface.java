/*
 * Declares the RMI operations a connector exposes, for synchronous and asynchronous buyer
 * messaging and for connecting and removing nodes; ABConnectorRemote implements each one by
 * delegating to its ABConnector, and binds itself under the name that getRegistryName returns.
 */
package com.ibm.adapters.buyer.connector;

import com.ibm.adapters.buyer.channel.ABChannelRemoteInterface;
import com.ibm.adapters.buyer.common.ABMessage;

public interface ABConnectorRemoteInterface extends java.rmi.Remote
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public ABMessage sendMessage(ABMessage message, String nodeName) throws java.rmi.RemoteException, ariba.util.messaging.MessagingException;

	/**
	 * Returns nothing; cr is the channel passed along for the reply.
	 */
	public void sendAsynchMessage(ABMessage message, String nodeName, ABChannelRemoteInterface cr) throws java.rmi.RemoteException, ariba.util.messaging.MessagingException;

	public void connect(String nodeName, ABChannelRemoteInterface cr) throws java.rmi.RemoteException;

	public void	removeNode(String nodeName) throws java.rmi.RemoteException;

	public String getRegistryName() throws java.rmi.RemoteException;
}
