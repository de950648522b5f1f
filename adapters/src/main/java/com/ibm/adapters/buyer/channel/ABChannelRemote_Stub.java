/*
 * Client-side RMI stub that forwards the four ABChannelRemoteInterface calls to a remote object
 * through the inherited RemoteRef ref. A static initializer decides once, when the class loads,
 * whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long). If it does, each
 * call passes a cached Method and a fixed long. Otherwise the call opens a RemoteCall by its index
 * into operations, writes its arguments and reads the return value from the call streams. Every
 * method rethrows runtime, remote and its own declared exceptions unchanged and wraps any other
 * checked exception in UnexpectedException.
 */
package com.ibm.adapters.buyer.channel;

import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

public final class ABChannelRemote_Stub extends RemoteStub
  implements ABChannelRemoteInterface, Remote
{

  /**
   * Operation signatures used only by the legacy path, where the index passed to newCall picks the
   * entry: getNodeName uses 0, getRegistryName 1, sendAsynchReply 2 and sendSubscribeMessage 3, so
   * reordering this array would route calls to the wrong operation.
   */
  private static final Operation operations[] = {
      new Operation("java.lang.String getNodeName()"), 
      new Operation("java.lang.String getRegistryName()"), 
      new Operation("void sendAsynchReply(java.util.Map, java.lang.String)"), 
      new Operation("void sendSubscribeMessage(java.util.Map, java.lang.String)")
  };
  /**
   * Sent with every legacy newCall; the reflective path sends a separate fixed long for each
   * method instead.
   */
  private static final long interfaceHash = -1616363326293559267L;
  private static final long serialVersionUID = 2L;
  /**
   * Set once by the static initializer and read on every call to choose between the two call
   * paths.
   */
  private static boolean useNewInvoke;
  /**
   * Method handles found in the static initializer and passed to ref.invoke on the reflective
   * path.
   */
  private static Method getNodeNameMethod;
  private static Method getRegistryNameMethod;
  private static Method sendAsynchReplyMethod;
  private static Method sendSubscribeMessageMethod;

  /**
   * Class objects cached by the ternaries in the static initializer, each filled on first use
   * through loadClass.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  static Class methodClass;
  static Class objectArrayClass;
  static Class channelRemoteInterfaceClass;
  static Class mapClass;
  static Class stringClass;

  static 
  {
    try
    {
      // Use the reflective invoke API when RemoteRef provides it
      Class invokeParamTypes[] = new Class[4];
      
      // Each ternary reuses the cached class or loads and stores it, so later lines in this block
      // skip the lookup.
      invokeParamTypes[0] = remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote"));
      invokeParamTypes[1] = methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method"));
      invokeParamTypes[2] = objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;"));
      invokeParamTypes[3] = Long.TYPE;
      (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", invokeParamTypes);
      useNewInvoke = true;
      getNodeNameMethod = (channelRemoteInterfaceClass != null ? channelRemoteInterfaceClass : (channelRemoteInterfaceClass = loadClass("com.ibm.adapters.buyer.channel.ABChannelRemoteInterface"))).getMethod("getNodeName", new Class[0]);
      getRegistryNameMethod = (channelRemoteInterfaceClass != null ? channelRemoteInterfaceClass : (channelRemoteInterfaceClass = loadClass("com.ibm.adapters.buyer.channel.ABChannelRemoteInterface"))).getMethod("getRegistryName", new Class[0]);
      Class sendAsynchReplyParamTypes[] = new Class[2];
      
      sendAsynchReplyParamTypes[0] = mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"));
      sendAsynchReplyParamTypes[1] = stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
      sendAsynchReplyMethod = (channelRemoteInterfaceClass != null ? channelRemoteInterfaceClass : (channelRemoteInterfaceClass = loadClass("com.ibm.adapters.buyer.channel.ABChannelRemoteInterface"))).getMethod("sendAsynchReply", sendAsynchReplyParamTypes);
      Class sendSubscribeMessageParamTypes[] = new Class[2];
      
      sendSubscribeMessageParamTypes[0] = mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"));
      sendSubscribeMessageParamTypes[1] = stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
      sendSubscribeMessageMethod = (channelRemoteInterfaceClass != null ? channelRemoteInterfaceClass : (channelRemoteInterfaceClass = loadClass("com.ibm.adapters.buyer.channel.ABChannelRemoteInterface"))).getMethod("sendSubscribeMessage", sendSubscribeMessageParamTypes);
    }
    catch(NoSuchMethodException nosuchmethodexception)
    {
      // On this path the Method fields stay null, which does not matter because only the legacy
      // path reads operations and interfaceHash.
      useNewInvoke = false;
    }
  }

  public ABChannelRemote_Stub()
  {
  }

  public ABChannelRemote_Stub(RemoteRef remoteref)
  {
    super(remoteref);
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so it escapes the static
   * initializer instead of being caught by the NoSuchMethodException handler.
   */
  static Class loadClass(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  public String getNodeName()
    throws RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        // Passes null for the arguments because getNodeName takes none; the fixed long identifies
        // the method on the reflective path.
        Object result = ref.invoke(this, getNodeNameMethod, null, 8664820512205830981L);
        return (String)result;
      }
      // Legacy path: operation 0 together with interfaceHash selects getNodeName.
      RemoteCall remotecall = ref.newCall(this, operations, 0, interfaceHash);
      // Runs the call; the return value is then read from the call's input stream.
      ref.invoke(remotecall);
      try
      {
        ObjectInput objectinput = remotecall.getInputStream();
        Object result = objectinput.readObject();
        return (String)result;
      }
      catch(IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch(ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        // In finally, so the call is released after success and after an unmarshal failure alike.
        ref.done(remotecall);
      }
    }
    catch(RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch(RemoteException remoteexception)
    {
      // UnmarshalException is a RemoteException, so the failures thrown above pass through here
      // unchanged; this catch must stay ahead of the generic Exception handler.
      throw remoteexception;
    }
    catch(Exception exception)
    {
      // Any other checked exception is not in the throws clause, so it is wrapped.
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public String getRegistryName()
    throws RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        Object result = ref.invoke(this, getRegistryNameMethod, null, 5165857495621493521L);
        return (String)result;
      }
      // Index 1 selects getRegistryName; the rest mirrors getNodeName.
      RemoteCall remotecall = ref.newCall(this, operations, 1, interfaceHash);
      ref.invoke(remotecall);
      try
      {
        ObjectInput objectinput = remotecall.getInputStream();
        Object result = objectinput.readObject();
        return (String)result;
      }
      catch(IOException ioexception)
      {
        throw new UnmarshalException("error unmarshalling return", ioexception);
      }
      catch(ClassNotFoundException classnotfoundexception)
      {
        throw new UnmarshalException("error unmarshalling return", classnotfoundexception);
      }
      finally
      {
        ref.done(remotecall);
      }
    }
    catch(RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch(RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch(Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public void sendAsynchReply(Map map, String s)
    throws MessagingException, ABKeyNotFoundException, RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        // Arguments in declared order, map then string, matching the parameter types looked up for
        // sendAsynchReplyMethod.
        Object args[] = new Object[2];
        args[0] = map;
        args[1] = s;
        ref.invoke(this, sendAsynchReplyMethod, args, -3509753634463782024L);
        return;
      }
      // Arguments must be written to the call's output stream before ref.invoke runs the call.
      RemoteCall remotecall = ref.newCall(this, operations, 2, interfaceHash);
      try
      {
        ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(map);
        objectoutput.writeObject(s);
      }
      catch(IOException ioexception)
      {
        // A failure writing either argument, for example a map holding a non-serializable value,
        // is raised as a MarshalException before ref.invoke runs.
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      // There is no return value to read, so done follows invoke directly.
      ref.done(remotecall);
      return;
    }
    catch(RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch(RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch(MessagingException messagingexception)
    {
      // Declared application exceptions from the remote method are rethrown as they are, ahead of
      // the generic wrapper.
      throw messagingexception;
    }
    catch(ABKeyNotFoundException abkeynotfoundexception)
    {
      throw abkeynotfoundexception;
    }
    catch(Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }

  public void sendSubscribeMessage(Map map, String s)
    throws MessagingException, ABMessageConfigurationNotFoundException, RemoteException
  {
    try
    {
      if(useNewInvoke)
      {
        Object args[] = new Object[2];
        args[0] = map;
        args[1] = s;
        ref.invoke(this, sendSubscribeMessageMethod, args, 1318098702730231027L);
        return;
      }
      // Index 3 selects sendSubscribeMessage; the marshalling matches sendAsynchReply.
      RemoteCall remotecall = ref.newCall(this, operations, 3, interfaceHash);
      try
      {
        ObjectOutput objectoutput = remotecall.getOutputStream();
        objectoutput.writeObject(map);
        objectoutput.writeObject(s);
      }
      catch(IOException ioexception)
      {
        throw new MarshalException("error marshalling arguments", ioexception);
      }
      ref.invoke(remotecall);
      ref.done(remotecall);
      return;
    }
    catch(RuntimeException runtimeexception)
    {
      throw runtimeexception;
    }
    catch(RemoteException remoteexception)
    {
      throw remoteexception;
    }
    catch(MessagingException messagingexception)
    {
      throw messagingexception;
    }
    catch(ABMessageConfigurationNotFoundException abmessageconfigurationnotfoundexception)
    {
      // This declared exception type is the only difference from sendAsynchReply's handling.
      throw abmessageconfigurationnotfoundexception;
    }
    catch(Exception exception)
    {
      throw new UnexpectedException("undeclared checked exception", exception);
    }
  }
}
