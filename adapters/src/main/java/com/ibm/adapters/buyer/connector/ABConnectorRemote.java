package com.ibm.adapters.buyer.connector;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.buyer.channel.ABChannelRemoteInterface;
import com.ibm.adapters.buyer.common.ABMessage;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Vector;

public class ABConnectorRemote extends java.rmi.server.UnicastRemoteObject implements ABConnectorRemoteInterface
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	public static final String CLASSNAME = "ABConnectorRemote";
	public static final String ABCONNECTORREMOTECONST = "ABConnectorRemote()";
	public static final String CONNECT = "ABConnectorRemote.connect()";
	public static final String FINALIZE = "ABConnectorRemote.finalize()";
	public static final String GETREGISTRYNAME = "ABConnectorRemote.getRegistryName()";
	public static final String INIT = "ABConnectorRemote.init()";
	public static final String REMOVENODE = "ABConnectorRemote.removeNode()";
	public static final String SENDASYNCHMESSAGE = "ABConnectorRemote.sendAsynchMessage()";
	public static final String SENDMESSAGE = "ABConnectorRemote.sendMessage()";
	public static final String TERMINATE = "ABConnectorRemote.terminate()";
	
	private ABConnector connector;
	private int port;
	private String registryName;
	private Registry createdRegistry;

	protected	ABConnectorRemote() throws RemoteException
	{
		super();

		// display start message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			ABCONNECTORREMOTECONST);

		// initialise member variables
		connector = null;
		port = 0;
		registryName = "";

		// display end message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			ABCONNECTORREMOTECONST);
	}

	/* **********************************************************************
		init()

		ABConnector - The connector calling us
	 ********************************************************************** */
	protected void init(ABConnector c) throws com.ibm.adapters.buyer.exceptions.ABInitializationException
	{
		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			INIT);

		connector = c;
		Registry r = null;
		String errorMessage;

		// setup the name of the registry
		port = connector.getConnectorPort();
		CWConnectorUtil.generateAndLogMsg(26, 2,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, ""+port);
		registryName = "rmi://localhost:" + port + "/connectorremote";
		CWConnectorUtil.generateAndLogMsg(27, 2,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, registryName);

		// create or get hold of the registry
		try
		{
			// try creating a registry on the specified port
			CWConnectorUtil.generateAndLogMsg(28, 2,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, ""+port);
			r = LocateRegistry.createRegistry(port);
			createdRegistry = r;
		}
		catch(RemoteException re1)
		{
			// port is possibly already in use so get previously created registry
			CWConnectorUtil.generateAndLogMsg(29, 2,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, ""+port);
			try
			{
				r = LocateRegistry.getRegistry(
					port // retrieve the registry on the specified port
					);
			}
			catch(RemoteException re2)
			{
				// failed to get hold of the specified port
				errorMessage = JavaConnectorUtil.generateMsg(30, 8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 2,
					new Vector(
						Arrays.asList(
							new String [] {
								""+port,
								re2.toString()
							}
						)
					)
				);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new com.ibm.adapters.buyer.exceptions.ABInitializationException(errorMessage);
			}
		}

		// got access to the registry so bind the connector remote object to it
		if(r != null)
		{
			try
			{
				// bind the connector object to the registry
				CWConnectorUtil.generateAndLogMsg(31, 2,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, registryName);
				try
				{
					UnicastRemoteObject.toStub(this);
				}
				catch(NoSuchObjectException nsoe)
				{
					// export again after an earlier terminate
					UnicastRemoteObject.exportObject(this, 0);
				}
				Naming.rebind(
					registryName,
					this
					);
				CWConnectorUtil.generateAndLogMsg(32, 2,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, registryName);
			}
			catch(RemoteException re)
			{
				// failed to bind
				errorMessage = JavaConnectorUtil.generateMsg(33, 8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 2,
					new Vector(
						Arrays.asList(
							new String [] {
								registryName,
								re.toString()
							}
						)
					)
				);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new com.ibm.adapters.buyer.exceptions.ABInitializationException(errorMessage);
			}
			catch(MalformedURLException murle)
			{
				// failed to bind - incorrect syntax
				errorMessage = JavaConnectorUtil.generateMsg(33, 8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 2,
					new Vector(
						Arrays.asList(
							new String [] {
								registryName,
								murle.toString()
							}
						)
					)
				);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new com.ibm.adapters.buyer.exceptions.ABInitializationException(errorMessage);
			}
		}
		else
		{
			// error, can't access registry
			errorMessage = JavaConnectorUtil.generateMsg(30, 8,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 1,
				new Vector(
					Arrays.asList(
						new String [] {
							""+port
						}
					)
				)
			);
			JavaConnectorUtil.logMsg(errorMessage);
			throw new com.ibm.adapters.buyer.exceptions.ABInitializationException(errorMessage);
		}

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			INIT);
	}

	/* **********************************************************************
		sendMessage()

		ABMessage - Message to be sent to ariba
		String nodeName - Node name of the buyer
		Returns ABMessage
	 ********************************************************************** */
	public ABMessage sendMessage(ABMessage message,
															 String nodeName)
		throws RemoteException,
					 ariba.util.messaging.MessagingException
	{
		// display start message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDMESSAGE);

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDMESSAGE);

		return connector.sendMessage(
			message,
			nodeName
			);
	}

	/* **********************************************************************
		sendAsynchMessage()

		ABMessage - Message to be sent to ariba
		String nodeName - Node name of the buyer
		ABChannelRemoteInterface - Reference to channel object to return response to
	 ********************************************************************** */
	public void sendAsynchMessage(ABMessage message,
																String nodeName,
																ABChannelRemoteInterface cr)
		throws RemoteException,
					 ariba.util.messaging.MessagingException
	{
		// display start message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDASYNCHMESSAGE);

		connector.sendAsynchMessage(
			message,
			nodeName,
			cr
			);

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDASYNCHMESSAGE);
	}

	/* **********************************************************************
		getRegistryName()

		Returns String representing the name of the RMI registry
	 ********************************************************************** */
	public String getRegistryName()
	{
		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETREGISTRYNAME);

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETREGISTRYNAME);

		return registryName;
	}

	/* **********************************************************************
		connect()

		String nodeName - Node name of the buyer
		ABChannelRemoteInterface cr - Reference to channel object to return response to
	 ********************************************************************** */
	public void connect(String nodeName,
											ABChannelRemoteInterface cr)
		throws RemoteException
	{
		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			CONNECT);

		connector.connect(
			nodeName,
			cr
			);

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			CONNECT);
	}

	/* **********************************************************************
		removeNode()

		String nodeName - Node name of the buyer to remove the channel from
	 ********************************************************************** */
	public void	removeNode(String nodeName) throws RemoteException
	{
		// display start message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			REMOVENODE);

		// remove the node
		connector.removeNode(nodeName);

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			REMOVENODE);
	}

	protected void terminate()
	{
		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			TERMINATE);

		try
		{
			// unbind from the registry
			Naming.unbind(
				registryName
				);
		}
		catch(NotBoundException nbe)
		{
			// ignore if unbinding fails
		}
		catch(MalformedURLException murle)
		{
			// ignore if unbinding fails because of syntax
		}
		catch(RemoteException re)
		{
			// failed to unbind from registry
			Vector v = new Vector(
				Arrays.asList(
					new String [] {
						registryName,
						re.toString()
					}
				)
			);
			JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(34, 8,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 2, v));
		}

		try
		{
			// release the registry created here and this remote object
			if(createdRegistry != null)
			{
				UnicastRemoteObject.unexportObject(createdRegistry, true);
				createdRegistry = null;
			}
			UnicastRemoteObject.unexportObject(this, true);
		}
		catch(NoSuchObjectException nsoe)
		{
			// ignore if already released
		}

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			TERMINATE);
	}

	public void finalize() throws Throwable
	{
		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			FINALIZE);

		// let terminate handle
		terminate();

		// allow super to do its finalization
		super.finalize();

		// display message
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			FINALIZE);
	}
}
