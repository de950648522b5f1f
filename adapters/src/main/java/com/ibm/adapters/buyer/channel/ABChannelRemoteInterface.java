/*
 * Remote contract of the channel's RMI object: a caller holding a stub can forward an asynchronous
 * reply or a subscribe message, each given as an HTTP parameter map plus a message body, and can
 * ask for the node name and the URL the object was bound under. Every method declares
 * RemoteException, as RMI requires.
 */
package com.ibm.adapters.buyer.channel;

import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface ABChannelRemoteInterface
    extends Remote
{

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2003.";

    public void sendAsynchReply(Map httpParams, String message) throws
        RemoteException, ABKeyNotFoundException, MessagingException;

    public void sendSubscribeMessage(Map httpParams, String message) throws
        RemoteException, MessagingException,
        ABMessageConfigurationNotFoundException;

    public String getNodeName() throws RemoteException;

    public String getRegistryName() throws RemoteException;

}
