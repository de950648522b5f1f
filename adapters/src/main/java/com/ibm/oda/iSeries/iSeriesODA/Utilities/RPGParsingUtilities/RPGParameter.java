package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

/**
 * One parsed parameter: name, type "S" or "N", length and decimal length.
 */
public class RPGParameter {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of IBM\n" +
			"5724-H19\n" +
			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	//Contains Name of the Parameter retrieved from the RPG Source
	String name;
	//Data Type for the Parameter: S for non-numeric, N for numeric
	String Type;
	//App-Specific Text for the parameter,possibly containing more data-type info
	String AppSpecificText;
	//Length of the Parameter in bytes
	int Length;
	//Decimal Length of the Parameter
	int DecimalLength;
	//Contains True if the Parameter is a numeric data type
	boolean isNumeric;


	 /**
	  * Lengths stay 0 and isNumeric false. print throws NullPointerException on such an object
	  * because name is null.
	  */
	 RPGParameter(){
		name=null;
		Type=null;
		AppSpecificText=null;
	}
	RPGParameter(String Name,String Type,String AppSpecificText,int Len, int decLen){
		this.name=Name;
		this.Length=Len;
		this.Type=Type;
		this.AppSpecificText=AppSpecificText;
		this.DecimalLength=decLen;
		this.isNumeric=false;
		// Compared by reference. The "N" passed by RPGLine2Parms.toRPGParameter is an interned
		// literal, so parameters built there are flagged numeric.
		if(Type=="N")
			this.isNumeric=true;

	}

	public void print(){
	    System.out.print("\tName :<"+(this.name).trim()+">" );
	    System.out.print("\tType :"+Type);
	    System.out.print("\tLen :"+Length);
	    System.out.println("\tDec :"+DecimalLength);
	    System.out.println("\tAppSpecificText:"+AppSpecificText);
	    
	}
	/** returns the Name of the Parameter from the RPG Parameter Object
	 * @return String Name
	 */
	public String getName() {
		return this.name;
	}
	/** returns the Data Type of the parameter retrieved from the RPG Source file:
	 * S for non-numeric, N for numeric parameters
	 * @return String Type
	 */
	public String getType() {
		return Type;
	}/** returns the App specific text for the Parameter Object
	 * may help in using the parameter in a specific app call
	 * @return String AppSpecificText
	 */
	public String getAppSpecificText() {
		return AppSpecificText;
	}/** Used to find if the Parameter Data Type is a numeric type
	 * @return boolean TRUE for Numeric else false
	 */
	public boolean isParameterNumeric() {
		return isNumeric;
	}/** returns the Length of the Parameter in Bytes
	 * @return  int Length
	 */
	public int getLength() {
		return Length;
	}/** returns the Decimal Length of the Parameter
	 * may be used mostly in Numeric parameters
	 * @return int DecimalLength
	 */
	public int getDecimalLength() {
		return DecimalLength;
	}
}
