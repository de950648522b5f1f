/*
 * Exposes a channel over Java RMI, so that another process can push asynchronous replies and
 * subscribe messages into it. The channel builds the object with a port and a reference to itself,
 * then must call init with a node name. init builds an rmi URL on localhost, creates or finds a
 * registry on that port, and rebinds this object under that URL. sendAsynchReply looks up a
 * request handler in the channel's handler table by partition and topic, while
 * sendSubscribeMessage passes the message to a new subscribe handler. terminate undoes the binding
 * and the exports, and finalize calls it as well.
 */
package com.ibm.adapters.buyer.channel;

import ariba.integration.server.AMFManager;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.exceptions.ABInitializationException;
import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

public class ABChannelRemote
    extends UnicastRemoteObject implements ABChannelRemoteInterface
{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2003.";

//for logging, which log class belongs to
    public static final String CLASSNAME =
        "ABChannelRemote";

//for logging, identify method invocation
    public static final String CONSTRUCTOR =
        "ABChannelRemote()";

    public static final String CONSTRUCTOR_INT =
        "ABChannelRemote(int)";

    public static final String FINALIZE =
        "ABChannelRemote.finalize()";

    public static final String GETNODENAME =
        "ABChannelRemote.getNodeName()";

    public static final String GETREGISTRYNAME =
        "ABChannelRemote.getRegistryName()";

    public static final String INIT =
        "ABChannelRemote.init()";

    public static final String SENDASYNCHREPLY =
        "ABChannelRemote.sendAsynchReply()";

    public static final String SENDSUBSCRIBEMESSAGE =
        "ABChannelRemote.sendSubscribeMessage()";

    public static final String TERMINATE =
        "ABChannelRemote.terminate()";

    /**
     * Empty until init sets it; it is also the prefix of the bound name, so different node names
     * on the same port get different bindings.
     */
    private String nodeName = "";

//rmi-name
    private static final String rmiName =
        "_channelremote";

//rmi-name, when loadDB is executed
    private static final String initdb_rmiName =
        "_initdb_channelremote";

    /**
     * Full rmi URL built by init and reused by terminate for unbind; it stays empty if init was
     * never called.
     */
    private String registryName = "";

    /**
     * Used both to create or locate the registry and inside the bound URL, so the two always
     * agree.
     */
    private int port = 0;

    /**
     * Set only when this object created the registry itself, so terminate unexports only a
     * registry this object made and leaves one found on the port alone.
     */
    private Registry createdRegistry = null;

//reference to ABChannel
    private ABChannel channel = null;

//constructor
    private ABChannelRemote() throws RemoteException
    {
        super();
        ABLog.trace(1001, CONSTRUCTOR);

        ABLog.trace(1002, CONSTRUCTOR);
    }

    /**
     * Only stores the port and channel; the superclass constructor exports the object, but nothing
     * can find it by name until init binds it.
     */
    protected ABChannelRemote(int port, ABChannel channel) throws RemoteException
    {
        super();
        ABLog.trace(1001, CONSTRUCTOR_INT);
        this.port = port;
        ABLog.trace(1028, CONSTRUCTOR_INT, "" + this.port);
        this.channel = channel;
        ABLog.trace(1002, CONSTRUCTOR_INT);
    }

    protected void init(String nodeName) throws ABInitializationException
    {
        ABLog.trace(1001, INIT);

        this.nodeName = nodeName;
        //build registry name, needed for rmi binding
        if (AMFManager.getAMFManager().isDoingLoadDB())
        {
          //special rmi-binding name for loadDB
          this.registryName =
              "rmi://" + "localhost" +
              ":" + this.port +
              "/" + this.nodeName + ABChannelRemote.initdb_rmiName;
        }
        else
        {
          this.registryName =
              "rmi://" + "localhost" +
              ":" + this.port +
              "/" + this.nodeName + ABChannelRemote.rmiName;
        }

        ABLog.trace(1021, INIT, this.registryName);

        Registry registry = null;

        //try to create registry at port nnnn
        try
        {
            ABLog.trace(1022, INIT, "" + this.port);
            // createRegistry throws a RemoteException when the port is already taken, for example
            // by a registry from another channel or JVM, and the catch then falls back to the
            // existing registry.
            registry = LocateRegistry.createRegistry(this.port);
            createdRegistry = registry;
        }
        catch (RemoteException e1)
        {
            //try to get registry at port nnnn
            ABLog.trace(1023, INIT, "" + this.port);
            try
            {
                // getRegistry only builds a stub and does not contact the registry, so a registry
                // that cannot be reached shows up later as a rebind failure.
                registry = LocateRegistry.getRegistry(this.port);
            }
            catch (RemoteException e2)
            {
                // Reached only when both creating and locating fail; the logged message becomes
                // the exception text and nothing is bound.
                String msg = ABLog.error(2009, "" + this.port);
                throw new ABInitializationException(msg.toString());
            }
        }

        if (registry != null)
        {
            //bind the new local Object to the registry
            try
            {
                ABLog.trace(1024, INIT,
                            this.registryName);
                // rebind replaces any earlier object under the same name instead of failing, so a
                // restarted node takes the name over. Naming takes the host and port from the URL
                // and does not use the registry variable.
                java.rmi.Naming.rebind(this.registryName, this);
                ABLog.trace(1025, INIT,
                            this.registryName);
            }
            catch (RemoteException e1)
            {
                String msg = ABLog.error(2010, this.registryName,
                                         e1.toString());
                throw new ABInitializationException(msg);
            }
            catch (MalformedURLException e2)
            {
                String msg = ABLog.error(2010, this.registryName,
                                         e2.toString());
                throw new ABInitializationException(msg);
            }

            ABLog.trace(1002, INIT);
        }
        else
        {
            ABLog.trace(1026, INIT);
            throw new ABInitializationException(
                "ABChannelRemote." +
                "init(String nodeName): null value for Registry object.");
        }
    }

    /**
     * Both TopicName and Partition must be non-empty, and they form the key partition_topic; for
     * example, Partition P1 and TopicName T give P1_T. That key must map to an
     * ABRequestMessageHandler in the channel's table, otherwise a MessagingException carrying the
     * logged error text is thrown. A parameter value that is not a String fails its cast with a
     * ClassCastException.
     */
    public void sendAsynchReply(Map httpParams, String message) throws
        RemoteException, ABKeyNotFoundException, MessagingException
    {
        ABLog.trace(1001, SENDASYNCHREPLY);

        String topicName = null;
        topicName = (String)httpParams.get("TopicName");

        if (topicName != null && !topicName.equals(""))
        {
            String partition = null;
            partition = (String)httpParams.get("Partition");
            if (partition != null && !partition.equals(""))
            {
                String key = partition + "_" + topicName;

                //get push messagehandler from key
                //to send async message
                Object obj = null;
                obj = this.channel.getMessageHandlerTable().get(key);
                // instanceof already rejects null, so a missing key and a handler of another type
                // take the same error path.
                if (obj != null && obj instanceof ABRequestMessageHandler)
                {
                    //ask pushmessagehandler to send async message

                    ((ABRequestMessageHandler)obj).sendAsynchReply(httpParams,
                        message);
                    ABLog.trace(1002, SENDASYNCHREPLY);
                    return;
                }
                else
                {
                    String msg =
                        ABLog.error(2019,
                                    key);
                    throw new MessagingException(msg);
                }
            }
            else
            {
                String msg =
                    ABLog.error(2005,
                                "Partition");
                throw new MessagingException(msg);
            }
        }
        else
        {
            String msg =
                ABLog.error(2005,
                            "TopicName");
            throw new MessagingException(msg);
        }
    }

    public void sendSubscribeMessage(Map httpParams, String message) throws
        RemoteException, MessagingException,
        ABMessageConfigurationNotFoundException
    {
        ABLog.trace(1001, SENDSUBSCRIBEMESSAGE);

        // A new handler is created for each call, and the channel reference plays no part in
        // subscribe messages.
        ABSubscribeMessageHandler abSubMsgHandler =
            new ABSubscribeMessageHandler();
        abSubMsgHandler.sendMessage(httpParams, message);
        ABLog.trace(1002, SENDSUBSCRIBEMESSAGE);
    }


    public String getNodeName() throws RemoteException
    {
        ABLog.trace(1001, GETNODENAME);
        ABLog.trace(1002, GETNODENAME);
        return this.nodeName;
    }

    public String getRegistryName() throws RemoteException
    {
        ABLog.trace(1001, GETREGISTRYNAME);
        ABLog.trace(1002, GETREGISTRYNAME);
        return this.registryName;
    }

    /**
     * Unbinds first, then unexports. Unbind failures are only logged, so unexporting still runs.
     * Forced unexport drops the objects even while calls are in progress.
     */
    public void terminate()
    {
        ABLog.trace(1001, TERMINATE);

        try
        {
            java.rmi.Naming.unbind(this.registryName);
        }
        catch (NotBoundException e1)
        {
            ABLog.error(2022, this.registryName, e1.toString());
        }
        catch (MalformedURLException e2)
        {
            ABLog.error(2022, this.registryName, e2.toString());
        }
        catch (RemoteException e3)
        {
            ABLog.error(2022, this.registryName, e3.toString());
        }

        try
        {
            // release the registry created here and this remote object
            if (createdRegistry != null)
            {
                UnicastRemoteObject.unexportObject(createdRegistry, true);
                // Cleared so that a repeated terminate, such as the one from finalize after an
                // explicit call, does not unexport the registry again.
                createdRegistry = null;
            }
            UnicastRemoteObject.unexportObject(this, true);
        }
        catch (NoSuchObjectException e4)
        {
            // ignore if already released
        }

        ABLog.trace(1002, TERMINATE);
    }

    /**
     * Also runs terminate at collection; after an explicit terminate, the second run only logs the
     * unbind error and ignores NoSuchObjectException.
     */
    public void finalize() throws Throwable
    {
        ABLog.trace(1001, FINALIZE);
        terminate();
        super.finalize();
        ABLog.trace(1002, FINALIZE);
    }

}
