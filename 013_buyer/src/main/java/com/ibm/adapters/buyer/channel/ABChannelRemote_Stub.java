/*
 * A client-side RMI stub for ABChannelRemoteInterface that sends each of the interface's four
 * methods to a remote object through the RemoteRef held in the inherited ref field. The class
 * initializer picks one of two calling paths once for the whole class and records the choice in
 * useNewInvoke. On the newer path, each method passes a cached reflective Method and its arguments
 * to RemoteRef.invoke. On the older path, the method opens a RemoteCall by operation index, writes
 * the arguments itself, and reads any result itself. Both paths rethrow declared exceptions
 * unchanged and wrap any other checked exception in UnexpectedException.
 */
package com.ibm.adapters.buyer.channel;

import ariba.util.core.Hashtable;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class ABChannelRemote_Stub extends RemoteStub implements ABChannelRemoteInterface, Remote {
    /**
     * The older path opens a call by array index: 0 getNodeName, 1 getRegistryName, 2
     * sendAsynchReply, 3 sendSubscribeMessage. Reordering these entries without changing the index
     * passed to newCall would dispatch the wrong method.
     */
    private static final Operation operations[] = {
        new Operation("java.lang.String getNodeName()"),
        new Operation("java.lang.String getRegistryName()"),
        new Operation("void sendAsynchReply(ariba.util.core.Hashtable, java.lang.String)"),
        new Operation("void sendSubscribeMessage(ariba.util.core.Hashtable, java.lang.String)")
    };
    
    /**
     * Passed with every older-path newCall so the remote side can check that both ends use the
     * same interface. It must match the value the server expects.
     */
    private static final long interfaceHash = 2610827501961245113L;
    private static final long serialVersionUID = 2L;
    
    /**
     * Set once during class initialization and read by every method to choose between the
     * reflective invoke path and the RemoteCall path.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_getNodeName_0;
    private static java.lang.reflect.Method $method_getRegistryName_1;
    private static java.lang.reflect.Method $method_sendAsynchReply_2;
    private static java.lang.reflect.Method $method_sendSubscribeMessage_3;
    
    static {
        try {

            // loadClass turns a missing class into NoClassDefFoundError. That is an Error, so the
            // catch below does not handle it, and class initialization fails instead of falling
            // back.
            java.lang.Class<?> remoteRefClass = loadClass("java.rmi.server.RemoteRef");

            remoteRefClass.getMethod("invoke",
                new java.lang.Class<?>[] {java.rmi.Remote.class, java.lang.reflect.Method.class, 
                java.lang.Object[].class, long.class});

            // The flag is set before the four interface lookups, but the catch resets it. The
            // newer path is therefore used only when RemoteRef has the four-argument invoke and
            // all four Method lookups succeed.
            useNewInvoke = true;
            
            // The parameter types listed in these lookups must match the interface signatures
            // exactly. Hashtable here is ariba.util.core.Hashtable, not java.util.Hashtable.
            $method_getNodeName_0 = ABChannelRemoteInterface.class.getMethod("getNodeName",
                new java.lang.Class<?>[] {});
            $method_getRegistryName_1 = ABChannelRemoteInterface.class.getMethod("getRegistryName",
                new java.lang.Class<?>[] {});
            $method_sendAsynchReply_2 = ABChannelRemoteInterface.class.getMethod("sendAsynchReply",
                new java.lang.Class<?>[] {Hashtable.class, String.class});
            $method_sendSubscribeMessage_3 = ABChannelRemoteInterface.class.getMethod("sendSubscribeMessage",
                new java.lang.Class<?>[] {Hashtable.class, String.class});
        } catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }
    
    /**
     * A stub built this way has no RemoteRef, so its calls need ref to be set first, for example
     * when the stub is deserialized.
     */
    public ABChannelRemote_Stub() {
        super();
    }
    
    public ABChannelRemote_Stub(RemoteRef ref) {
        super(ref);
    }

    public String getNodeName() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // No arguments are sent, so null is passed as the argument array. The long is the
                // per-method hash that RemoteRef.invoke takes, and each method has its own.
                Object $result = ref.invoke(this, $method_getNodeName_0,
                    null, 8664820512205830981L);
                return (String)$result;
            } else {
                java.rmi.server.RemoteCall call =
                    ref.newCall(this, operations, 0, interfaceHash);
                // invoke sends the call and waits for the reply. Only after that can the return
                // value be read from the call's input stream.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    // A reply that is not a String raises ClassCastException, which the
                    // RuntimeException catch below rethrows.
                    return (String)$result;
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException(
                        "error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException(
                        "error unmarshalling return", e);
                } finally {
                    // The finally clause releases the call whether or not the result was read
                    // successfully.
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            // RuntimeException and RemoteException are rethrown as they are. They are caught
            // before the generic Exception clause so they are not wrapped.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception is not declared by the method, so it is wrapped to fit
            // the RemoteException signature.
            throw new java.rmi.UnexpectedException(
                "undeclared checked exception", e);
        }
    }

    public String getRegistryName() throws java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Same reflective path as getNodeName, with this method's own hash.
                Object $result = ref.invoke(this,
                    $method_getRegistryName_1, null, 5165857495621493521L);
                return (String)$result;
            } else {
                // Operation index 1 selects getRegistryName in the operations array.
                java.rmi.server.RemoteCall call =
                    ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    Object $result = in.readObject();
                    return (String)$result;
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException(
                        "error unmarshalling return", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException(
                        "error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException(
                "undeclared checked exception", e);
        }
    }

    public void sendAsynchReply(Hashtable message, String doc_id)
            throws MessagingException, ABKeyNotFoundException,
            java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                // Arguments go in interface parameter order, message first and then doc_id.
                ref.invoke(this,
                    $method_sendAsynchReply_2, new java.lang.Object[] {
                    message, doc_id}, -6646553177335007896L);
            } else {
                java.rmi.server.RemoteCall call = ref.newCall(this,
                    operations, 2, interfaceHash);
                try {
                    // The writing order must match the order in which the remote side reads the
                    // parameters. Swapping the two calls would hand doc_id to the message
                    // parameter.
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(message);
                    out.writeObject(doc_id);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                        "error marshalling arguments", e);
                }
                // The method returns nothing, so no reply is read. done is called right after
                // invoke completes.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (MessagingException e) {
            // MessagingException and ABKeyNotFoundException are declared by the method and thrown
            // back from the remote side, so they pass through unchanged.
            throw e;
        } catch (ABKeyNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException(
                "undeclared checked exception", e);
        }
    }

    public void sendSubscribeMessage(Hashtable message, String msg_id)
            throws MessagingException, ABMessageConfigurationNotFoundException,
            java.rmi.RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this,
                    $method_sendSubscribeMessage_3, new java.lang.Object[] {
                    message, msg_id}, -5325066145868941955L);
            } else {
                // Operation index 3 selects sendSubscribeMessage. The write order below follows
                // the same rule as sendAsynchReply.
                java.rmi.server.RemoteCall call = ref.newCall(this,
                    operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(message);
                    out.writeObject(msg_id);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException(
                        "error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (MessagingException e) {
            // Here the pass-through set is MessagingException and
            // ABMessageConfigurationNotFoundException, the checked exceptions this method
            // declares.
            throw e;
        } catch (ABMessageConfigurationNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException(
                "undeclared checked exception", e);
        }
    }

    // Cached class objects for the RemoteRef.invoke lookup
    
    static java.lang.Class<?> remoteRefClass;

    static java.lang.Class<?> remoteClass;

    static java.lang.Class<?> methodClass;

    static java.lang.Class<?> objectArrayClass;

    // Cached class object for ABChannelRemoteInterface
    
    static java.lang.Class<?> channelRemoteInterfaceClass;

    // Cached class object for ariba.util.core.Hashtable
    
    static java.lang.Class<?> hashtableClass;
    
    // Cached class object for java.lang.String
    
    static java.lang.Class<?> stringClass;

    // Loads a class by name; a missing class becomes a NoClassDefFoundError
    
    static java.lang.Class<?> loadClass(String className) {
        // The class is resolved with Class.forName. The checked ClassNotFoundException is turned
        // into an Error so the method can be used from a static initializer.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
