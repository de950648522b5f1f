/*
 * Shared numeric codes for calls into COM. They cover the VARIANT type tags that Jvariant switches
 * on and the invocation flags given as the flags argument of Dispatch's invoke methods. The values
 * follow COM's VARTYPE and IDispatch::Invoke numbering, so the native side and these constants
 * must agree and nothing here can be renumbered.
 */
package com.ibm.adapters.utils.comproxy;

public interface COMconstants
{
	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";
	
	  //   Variant Type Constants
		public static final short VT_EMPTY = 0 ;
		public static final short VT_NULL = 1 ;
		public static final short VT_I2 = 2 ;
		public static final short VT_I4 = 3 ;
		public static final short VT_R4 = 4 ;
		public static final short VT_R8 = 5 ;
		public static final short VT_CY = 6 ;
		public static final short VT_DATE = 7 ;
		public static final short VT_BSTR = 8 ;
		public static final short VT_DISPATCH = 9 ;
		public static final short VT_ERROR = 10 ;
		public static final short VT_BOOL = 11 ;
		public static final short VT_VARIANT = 12 ;
		public static final short VT_UNKNOWN = 13 ;
		public static final short VT_DECIMAL = 14 ;
		public static final short VT_I1 = 16 ;
		public static final short VT_UI1 = 17 ;
		public static final short VT_UI2 = 18 ;
		public static final short VT_UI4 = 19 ;
		public static final short VT_I8 = 20 ;
		public static final short VT_UI8 = 21 ;
		public static final short VT_INT = 22 ;
		public static final short VT_UINT = 23 ;
		public static final short VT_VOID = 24 ;
		public static final short  VT_HRESULT    = 25;
		public static final short  VT_PTR        = 26;
		public static final short  VT_SAFEARRAY  = 27;
		public static final short  VT_CARRAY     = 28;
		public static final short  VT_USERDEFINED = 29;
		public static final short  VT_LPSTR      = 30;
		public static final short  VT_LPWSTR     = 31;

		/**
		 * The tags from VT_RECORD on skip the numbers in between. Of these, only VT_RECORD has its
		 * own case in Jvariant.ForceObjectVal; the rest fall to its default branch.
		 */
		public static final short VT_RECORD = 36 ;
		public static final short VT_FILETIME = 64 ;
		public static final short VT_BLOB = 65 ;
		public static final short VT_STREAM = 66 ;
		public static final short VT_STORAGE = 67 ;
		public static final short VT_STREAMED_OBJECT = 68 ;
		public static final short VT_STORED_OBJECT = 69 ;
		public static final short VT_BLOB_OBJECT = 70 ;
		public static final short VT_CF = 71 ;
		public static final short VT_CLSID = 72 ;
		/**
		 * These last three are flag bits OR-ed onto a base tag, not tags of their own. For
		 * example, VT_ARRAY | VT_I4 is 0x2003, which Jvariant reads as an array held in ObjectVal.
		 */
		public static final short VT_VECTOR = (short) 0x1000 ;
		public static final short VT_ARRAY = (short) 0x2000 ;
		public static final short VT_BYREF = (short) 0x4000 ;

	//   Dispatch flags
		public static final short DISPATCH_METHOD = 1 ;
		/**
		 * Each of these flags, from DISPATCH_METHOD above, is a separate bit, so they can be
		 * combined; DISPATCH_METHOD | DISPATCH_PROPERTYGET gives 3.
		 */
		public static final short DISPATCH_PROPERTYGET = 2 ;
		public static final short DISPATCH_PROPERTYPUT = 4 ;
		public static final short DISPATCH_PROPERTYPUTREF = 8 ;
}
