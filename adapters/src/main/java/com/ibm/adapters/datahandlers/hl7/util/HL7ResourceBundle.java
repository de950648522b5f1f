package com.ibm.adapters.datahandlers.hl7.util;

import java.util.ListResourceBundle;

/**
 * This class represents the Resource bundle for HL7 application Exceptions
 */
public class HL7ResourceBundle extends ListResourceBundle 
{
	/**
	* Constructs a default HL7 ResourceBundle
	*/
	public HL7ResourceBundle()
	{
		super();
	}
	
	/**
	* Returns the bundle
	* @return object[][] - bundle
	*/

	public Object[][] getContents()
	{
		// Keys are the strings "1" to "9", plus an empty key mapped to empty text. Each message
		// starts with a newline so it opens a new line when appended to other text.
		return message;
	}
	
	/**
	*Data members
	*/	
	public Object[][] message={
							{"",""},
		    				{"1","\nInvalid BO attribute found ," +
							" please verify BO definition"},
						   	{"2","\nNo such attribute found in Business Object "},
							{"3","\nInvalid or no verb found for Business Object "},
							{"4","\nError while processing getMultipleCard(.."},
							{"5","\nError while processing getSingleCard(.."},
							{"6","\nConfiguration error "},
							{"7","\nError while parsing segment  "},
							{"8","\nError Business Object not specified ! "},
							{"9","\nError while converting String to BO in getBOFromString(.. ! "}
		};
}
