/*
 * Starts and stops OLE for the process through static native calls, and loads the native library
 * first.
 */
package com.ibm.adapters.utils.comproxy;

public class OleEnvironment implements COMconstants
{
	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";
	
	public OleEnvironment()
	{
            System.loadLibrary("BIA_COMProxy");
	 }

	private static void InitializeOLE (boolean singleThreadedApartment)
	{
	    // Building an instance runs System.loadLibrary, so the native method is linked before it
	    // is called. UnInitialize loads nothing, so it relies on an earlier Initialize having
	    // loaded the library.
	    OleEnvironment oleEnvir = new OleEnvironment();
	    oleEnvir.DoOleInitialize(singleThreadedApartment);
	}
	public static  void Initialize (boolean singleThreadedApartment)
	{
                InitializeOLE(singleThreadedApartment);
	}
	public static void Initialize()
	{
     InitializeOLE(false);
	}
	public static void UnInitialize ()
	{
             DoOleUninitialize();
	}
	public static native void  DoOleInitialize();
	public static native void DoOleInitialize(boolean singleThreadedApartment);
	public static native void  DoOleUninitialize ();

}
