/*
 * Wraps a COM object's IDispatch handle, held as an int, and routes every call through native
 * methods that take that handle. A constructor either creates the object (by progID, inside a
 * canvas window, or on a named server) or adopts an existing handle, such as the Integer that
 * Jvariant.ForceObjectVal returns for VT_DISPATCH. Calls then go through invoke_method variants,
 * which take Jvariant arguments and DISPATCH_* flags. They can also go through GetIDsOfNames,
 * whose id feeds invoke_propget and invoke_propput. Event listeners are attached and detached
 * through native handles kept per listener.
 */
package com.ibm.adapters.utils.comproxy;

public class Dispatch implements COMconstants
{
	public int IDispatch;

	public int AppIDispatch;
	public Dispatch containedDispatch;

	// native handle of the registered event listener
	public int pCEventListener;
	// native handles of the registered event listeners, keyed by listener
	private java.util.Map listenerHandles = new java.util.HashMap();
	static OleEnvironment oleEnv;

	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";

	public Dispatch(String progID)
	{
		super();

		IDispatch = CreateObjectB2J(progID);
	}

	/**
	 * An ActiveXCanvas supplies such a handle through getCanvasHwnd, which is 0 until its
	 * addNotify has run.
	 */
	public Dispatch(String progID, int canvasHwnd)
	{
		super();

		IDispatch = CreateObjectCanvas(progID, canvasHwnd);
	}

	public Dispatch(String progID, String server)
	{
		super();

		IDispatch = CreateObjectDCOM(progID, server);
	}

        public Dispatch(int iDispatch)
        {
          super();

          IDispatch = iDispatch;
        }

	/**
	 * dispatch must be an Integer; otherwise the cast throws ClassCastException, or
	 * NullPointerException on null. Only this constructor sets containedDispatch, a second wrapper
	 * over the same handle.
	 */
	public Dispatch(Object dispatch)
	{
		super();

		IDispatch = ((Integer) dispatch).intValue();

		containedDispatch = new Dispatch(IDispatch);
	}

        public void ReleaseObject()
        {
          ReleaseObject(IDispatch);
        }

	public synchronized native int CreateObjectB2J(String progID) throws ComException;
	public synchronized native int CreateObjectDCOM(String progID, String server);
	public synchronized native int CreateObjectCanvas(String progID, int hwnd);

        // Check if the specified server is running
        public static native int IsServerRunning(String progID);

	public synchronized native void ReleaseObject(int iDispatch);

	protected synchronized void finalize()
	{
		if (containedDispatch == null)
		 {
		}
	}

	public native void IDispatch_Invoke(int IDispatch,
												 Jvariant[] arguments,
												 int numArgs,
												 short flags, Jvariant result) throws ComException;


	public native void IDispatch_Invoke_CLSID(int IDispatch, String progID,
												 Jvariant[] arguments,
												 int numArgs,
												 short flags, Jvariant result) throws ComException;

	public native void IDispatch_Invoke_propget(int IDispatch, int nameIDispatch,
												   Jvariant result);

	public native void IDispatch_Invoke_propput(int IDispatch, Jvariant value,
												   int nameIDispatch);

    public native int IDispatch_addListener(int IDispatch,
						     						    String clsid,
						     						    java.util.EventListener listener,
						     						    String proxyPath);

   public native void IDispatch_removeListener(int IADispatch);

	public native int IDispatch_GetIDsOfNames(int IDispatch,
								   		        String name);

	public int GetIDsOfNames( String name)
	{
		return IDispatch_GetIDsOfNames(IDispatch, name);
	}


	/**
	 * A fresh Jvariant is created for each call and filled by the native side. numArgs is passed
	 * as given and is not taken from arguments.length.
	 */
	public Jvariant invoke_method(Jvariant[] arguments,
									  int numArgs,
									  short flags)
	{
		Jvariant result = new Jvariant();

		IDispatch_Invoke(IDispatch, arguments, numArgs, flags, result);

		return result;
	}
	/**
	 * clsid is the third parameter here but goes second to the native call, right after the
	 * handle.
	 */
	public Jvariant invoke_method_clsid(Jvariant[] arguments,
									  int numArgs,
									  String clsid,
									  short flags)
	{
		Jvariant result = new Jvariant();
		IDispatch_Invoke_CLSID(IDispatch, clsid, arguments, numArgs, flags, result );
		return result;
	}


	/**
	 * Passes null as the result, for calls whose return value is not wanted.
	 */
	public void invoke_method_void(Jvariant[] arguments,
									  int numArgs,
									  short flags)
	{
		IDispatch_Invoke(IDispatch, arguments, numArgs, flags, null);
	}


	/**
	 * nameIDispatch is the id from GetIDsOfNames. The filled result is also printed to standard
	 * output through Jvariant.toString.
	 */
	public Jvariant invoke_propget(int nameIDispatch)
	{
		Jvariant result = new Jvariant();

		IDispatch_Invoke_propget(IDispatch, nameIDispatch, result);
		System.out.println ("propget - " + result);
		return result;
	}

	public void invoke_propput(Jvariant value, int nameIDispatch)
	{
		IDispatch_Invoke_propput(IDispatch, value, nameIDispatch);
	}

	/**
	 * proxyPath is the package of the listener's superclass. For example, a superclass a.b.Proxy
	 * gives "a.b". A superclass in the default package has no '.', and substring(0, -1) throws.
	 * The handle is kept per listener; pCEventListener holds the most recent one.
	 */
	public void addListener(String clsid, java.util.EventListener listener)
	{
		String classStr = listener.getClass().getSuperclass().getName();
		String proxyPath = classStr.substring(0, classStr.lastIndexOf("."));
		pCEventListener = IDispatch_addListener(IDispatch, clsid, listener, proxyPath);
		// If the same listener is added twice, the map keeps only the newer handle.
		listenerHandles.put(listener, new Integer(pCEventListener));
	}

	/**
	 * Removes the given listener, or the one registered last if it is not known; clsid is not used.
	 */
	public void removeListener(String clsid, java.util.EventListener listener)
	{
		Integer handle = (Integer) listenerHandles.remove(listener);
		// If no listener was ever added, pCEventListener is still 0, and 0 is what gets passed.
		IDispatch_removeListener(handle != null ? handle.intValue() : pCEventListener);
	}

	public String getClassName(Object objectToGetName)
	 {
		return objectToGetName.getClass().getName();
	 }

}
