/*
 * Java side of a COM VARIANT: vt holds the type tag, and one of several typed slots holds the
 * value. The slot is chosen by which constructor was used or by what the native side writes.
 * Dispatch passes arrays of these as arguments and gets one back as the result. A value is read
 * either through a typed getter, which ignores vt, or through ForceObjectVal (also reached by
 * ObjectVal and ObjectArrayVal), which picks and boxes the slot that vt names.
 */
package com.ibm.adapters.utils.comproxy;

public class Jvariant
{
	public static final String COPYRIGHT =
		"(C) Copyright Example Software 2003.";

	/**
	 * vt is a long, though the constructors take it as an int; the slots not chosen keep their
	 * zero defaults.
	 */
	private long vt = 0;
	private short shortVal = 0;
	private int intVal = 0;
	private float floatVal = 0;
	private double doubleVal = 0;
	private long longVal = 0;
	private boolean booleanVal = false;
	private byte byteVal = 0;
	private Object ObjectVal = null;

	private Boolean BooleanObject = null;
	/**
	 * Holds the last result of ForceObjectVal; it is overwritten on each call and shown by
	 * toString.
	 */
	private Object ReturnObject = null;

	public java.lang.Object ForceObjectVal()
	{

		// A vt carrying VT_ARRAY returns ObjectVal, which holds the array. For example,
		// VT_ARRAY | VT_I4 (0x2003) returns ObjectVal, not intVal.
		// VT_BYREF and VT_VECTOR are not cleared and fall to default.
		if ((vt & COMconstants.VT_ARRAY) != 0)
		{
			ReturnObject = ObjectVal;
			return ReturnObject;
		}
		switch ((int) vt & ~COMconstants.VT_ARRAY)
		{
			case COMconstants.VT_BSTR:
				ReturnObject = ObjectVal;
				break;

			// A dispatch value comes back as an Integer handle, which the Dispatch(Object)
			// constructor accepts in order to wrap it.
			case COMconstants.VT_DISPATCH:
				ReturnObject = new Integer(intVal);
				break;
			case COMconstants.VT_VARIANT:
				ReturnObject = ObjectVal;
				break;
			case COMconstants.VT_BOOL:
				ReturnObject = new Boolean(booleanVal);
				break;
			case COMconstants.VT_DATE:
				ReturnObject = ObjectVal;
				break;
			case COMconstants.VT_I2:
			case COMconstants.VT_UI2:
				ReturnObject = new Short(shortVal);
				break;

			case COMconstants.VT_I1:
				ReturnObject = new Byte(byteVal);
				break;

			case COMconstants.VT_I4:
			case COMconstants.VT_UI4:
			case COMconstants.VT_INT:
			case COMconstants.VT_UINT:
				ReturnObject = new Integer(intVal);
				break;

			case COMconstants.VT_R4:
				ReturnObject = new Float(floatVal);
				break;

			case COMconstants.VT_R8:
				ReturnObject = new Double(doubleVal);
				break;

			// Currency is read from longVal, so a variant built with the long constructor and
			// VT_CY returns that same long.
			case COMconstants.VT_CY:
				ReturnObject = new Long(longVal);
				break;

			// Empty and null both yield a new plain Object rather than null, so each call returns
			// a distinct instance and a null check does not catch them.
			case COMconstants.VT_EMPTY:
			case COMconstants.VT_NULL: // null variant
				ReturnObject = new java.lang.Object();
				break;

			case COMconstants.VT_RECORD:
				ReturnObject = ObjectVal;
				break;

			// Dumps every field. If ObjectVal is null, the class is printed as null.
			default:
			{

				System.out.println("Jvariant.java:  Unhandled vt  - " + vt);
				System.out.println("Jvariant.java:  shortVal      - " + shortVal);
				System.out.println("Jvariant.java:  intVal        - " + intVal);
				System.out.println("Jvariant.java:  floatVal      - " + floatVal);

				System.out.println("Jvariant.java:  doubleVal     - " + doubleVal);

				System.out.println("Jvariant.java:  longVal       - " + longVal);
				System.out.println("Jvariant.java:  booleanVal    - " + booleanVal);
				System.out.println("Jvariant.java:  byteVal       - " + byteVal);
				System.out.println("Jvariant.java:  ObjectVal     - " + ObjectVal);
				System.out.println("Jvariant.java:  BooleanObject - " + BooleanObject);
				System.out.println("Jvariant.java:  ReturnObject  - " + ReturnObject);

				System.out.println("Jvariant.java:  Class         - " + (ObjectVal == null ? null : ObjectVal.getClass()));
			}
			// After the dump the result falls back to ObjectVal. For example, VT_UI1 (17) has no
			// case, so Jvariant((byte) 5, VT_UI1) returns ObjectVal, which is null, not the byte.
			ReturnObject = ObjectVal;
			break;
		}

		return ReturnObject;
	}

	public Jvariant() {}

	/**
	 * The Java static type of the first argument decides which constructor runs. Jvariant(5,
	 * VT_I2) picks the int form and fills intVal, so ForceObjectVal returns shortVal, which is
	 * still 0; a short needs an explicit cast.
	 */
	public Jvariant(short shortVal, int vt)
	{
		this.vt = vt;
			this.shortVal = shortVal;
	}

	public Jvariant(int intVal, int vt)
	{
		this.vt = vt;
			this.intVal = intVal;
	}

	public Jvariant(float floatVal, int vt)
	{
		this.vt = vt;
			this.floatVal = floatVal;
	}

	public Jvariant(double doubleVal, int vt)
	{
		this.vt = vt;
			this.doubleVal = doubleVal;
	}

	public Jvariant(long longVal, int vt)
	{
		this.vt = vt;
			this.longVal = longVal;
	}

	public Jvariant(boolean booleanVal, int vt)
	{
		this.vt = vt;
			this.booleanVal = booleanVal;
	}

	public Jvariant(byte byteVal, int vt)
	{
		this.vt = vt;
			this.byteVal = byteVal;
	}

	/**
	 * A null value replaces the given vt with VT_ERROR. ForceObjectVal then takes its default
	 * branch and returns the stored Integer.
	 */
	public Jvariant(java.lang.Object ObjectVal, int vt)
	{

		if (ObjectVal == null)
		{
			this.vt = COMconstants.VT_ERROR;
			this.ObjectVal = new Integer(0x80020004); // DISP_E_PARAMNOTFOUND
		} else
		{
			this.vt = vt;
			this.ObjectVal = ObjectVal;
		}

	}

	/**
	 * The primitive getters return their slot as stored, whatever vt says; intVal() on a VT_R8
	 * variant returns 0.
	 */
	public short shortVal()
	{
		return shortVal;
	}

	public int intVal()
	{
		return intVal;
	}

	public float floatVal()
	{
		return floatVal;
	}

	public double doubleVal()
	{
		return doubleVal;
	}

	public long longVal()
	{
		return longVal;
	}

	public boolean booleanVal()
	{
		return booleanVal;
	}

	public byte byteVal()
	{
		return byteVal;
	}

	public java.lang.Object ObjectVal()
	{
		return this.ForceObjectVal();
	}

		/**
		 * These casting getters read ObjectVal directly. They return null when it is null and
		 * throw ClassCastException when it holds another type, such as a String read by
		 * intArrayVal.
		 */
		public java.util.Date DateVal()
		{
			return (java.util.Date) ObjectVal;
		}
		public String StringVal()
		{
			return (String) ObjectVal;
		}
		public short[] shortArrayVal()
		{
			return (short[]) ObjectVal;
		}
		public int[] intArrayVal()
		{
			return (int[]) ObjectVal;
		}
		public float[] floatArrayVal()
		{
			return (float[]) ObjectVal;
		}
		public double[] doubleArrayVal()
		{
			return (double[]) ObjectVal;
		}
		public long[] longArrayVal()
		{
			return (long[]) ObjectVal;
		}
		public boolean[] booleanArrayVal()
		{
			return (boolean[]) ObjectVal;
		}
		public byte[] byteArrayVal()
		{
			return (byte[]) ObjectVal;
		}
		/**
		 * Goes through ForceObjectVal, so it yields an array only when vt carries VT_ARRAY or
		 * selects ObjectVal, as with VT_BSTR, VT_VARIANT, VT_DATE or VT_RECORD.
		 */
		public java.lang.Object[] ObjectArrayVal()
		{
			return (java.lang.Object[]) this.ForceObjectVal();
		}
                public java.util.Date[] DateArrayVal()
		{
			return (java.util.Date[]) ObjectVal;
		}
                public java.lang.String[] StringArrayVal()
		{
			return  (String []) ObjectVal;
		}


	public void printtype()
	{
		System.out.println("Jvariant.java:  vt - " + vt);
	}

	public String toString()
	{
		// Lines are joined with a bare newline; invoke_propget prints this text for every property
		// read.
		String CRLF = new String("\n");

		return "Jvariant.java:  vt            - " + vt + CRLF +
			  "Jvariant.java:  shortVal      - " + shortVal + CRLF +
			  "Jvariant.java:  intVal        - " + intVal + CRLF +
			  "Jvariant.java:  floatVal      - " + floatVal + CRLF +
			  "Jvariant.java:  doubleVal     - " + doubleVal + CRLF +
			  "Jvariant.java:  longVal       - " + longVal + CRLF +
			  "Jvariant.java:  booleanVal    - " + booleanVal + CRLF +
			  "Jvariant.java:  byteVal       - " + byteVal + CRLF +
			  "Jvariant.java:  ObjectVal     - " + ObjectVal + CRLF +
			  "Jvariant.java:  BooleanObject - " + BooleanObject + CRLF +
			  "Jvariant.java:  ReturnObject  - " + ReturnObject;
	}
}
