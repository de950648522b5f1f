/*
 * Wraps the attribute reads and writes of a CWConnectorBusObj so that every failure reaches the
 * caller as a VerbProcessingFailedException carrying status -1 and a formatted message. Every
 * method first rejects a null or empty attribute name. It then delegates to the matching
 * CWConnectorBusObj call and converts the exceptions it catches into messages that name the
 * attribute and the business object. Entry and exit are traced at level 4 with the label constants
 * below. The methods keep no state, so they can be called in any order.
 */
package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

/**
* This class provide Utility functions to deal with BO related exceptions.
*/
public class BoUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	public static final String CLASSNAME = "BoUtil";
	/**
	 * Labels handed to LogandTrace.trace as the method being entered or exited; each public method
	 * copies one into its local METHODNAME so all its trace calls use the same text.
	 */
	private static final String GETSTRATTR = "BoUtil.getStringAttr()";
	private static final String GETBOOLEANATTR = "BoUtil.getBooleanAtrr()";
	private static final String GETDATEATTR = "BoUtil.getDateAttr()";
	private static final String SETSTRATTR = "BoUtil.setStringAttr()";
	private static final String GETBUSOBJVAL = "BoUtil.getBusObjValue(String,CWConnectorBusObj, int)";
	private static final String GETBUSOBJVALI = "BoUtil.getBusObjValue(String,CWConnectorBusObj, int)";
	private static final String GETOBJCOUNT = "BoUtil.getObjectCount()";
	private static final String ISMULTICARD = "BoUtil.isMultipleCard()";

	/**
	* getStringAttr() gets the stringValue from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static String getStringAttr(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = GETSTRATTR;
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		// The name check runs before the business object is touched, so an empty name such as ""
		// never reaches getStringValue and goes straight to the else branch.
		if(attrName != null && attrName.length() > 0){
			try {
				// The exit trace is written before the delegated call, so an exit entry appears in
				// the trace even when the call then throws and one of the branches below converts
				// the exception.
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				return businessObj.getStringValue(attrName);
			}
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				// Status -1 is set on every converted failure in this class, so callers see the
				// same status whatever the cause and must read the message to tell the causes
				// apart.
				ex.setStatus(-1);
				// The message gets two arguments, the attribute name and businessObj.getName();
				// asking for "UNID" on an object without that attribute produces a message naming
				// both.
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_STRING_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			// This branch and the NullPointerException branch produce identical messages, so the
			// log alone cannot show which of the two occurred.
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	
	

	/**
	* getBooleanAttr() gets the Boolean Value from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static boolean getBooleanAttr(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = GETBOOLEANATTR;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// Unlike the other getters, an attribute that holds no value is not an error here:
				// AttributeNullValueException is swallowed and false is returned, so an unset flag
				// and a false flag look the same to the caller.
				return businessObj.getbooleanValue(attrName);
			}
			catch(AttributeNullValueException anve){
				// do nothing just return false value
				return false;
			}
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				// A wrong attribute type maps to ATTR_NOT_BOOLEAN_ERROR here, rather than the
				// string message the string getters use.
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_BOOLEAN_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	


	/**
	* getDateAttr() gets the StringValue from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static String getDateAttr(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = GETDATEATTR;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// The value comes back as the raw string with no parsing or format check, so any
				// date handling is left to the caller; apart from the trace label, this method
				// behaves exactly like getStringAttr.
				return businessObj.getStringValue(attrName);
			} 
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_STRING_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	


	/**
	* isMultipleCard() checks the attribute for multiple cardinality
	* cleanly and throws appropriate Connector Exception on any error condition.
	*/
	public static boolean isMultipleCard(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = ISMULTICARD;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// There is no WrongAttributeException branch here; only a missing attribute and a
				// NullPointerException are converted, and no unchecked exception other than
				// NullPointerException is caught.
				return businessObj.isMultipleCard(attrName);
			} 
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	

	
	/**
	* getObjectCount() gets the BusObj Count from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static int getObjectCount(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = GETOBJCOUNT;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// Returns whatever count the business object reports for the attribute; as in
				// isMultipleCard, only AttributeNotFoundException and NullPointerException are
				// converted.
				return businessObj.getObjectCount(attrName);
			} 
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	
	

	/**
	* getBusObjValue() gets the BusObj Value from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static CWConnectorBusObj getBusObjValue(String attrName, CWConnectorBusObj businessObj, int index) throws VerbProcessingFailedException{
	// GETBUSOBJVALI and GETBUSOBJVAL hold the same text, so traces from the two overloads carry
	// the same label.
	final String METHODNAME = GETBUSOBJVALI;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// The index is forwarded unchanged with no range check in this method, and none of
				// the branches below handles an out-of-range index specially.
				return businessObj.getBusObjValue(attrName,index);
			} 
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				// A WrongAttributeException maps to ATTR_NOT_BO_ERROR, the message key used by
				// both getBusObjValue overloads.
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_BO_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	

	
	/**
	* getBusObjValue() gets the BusObj Value from source attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static CWConnectorBusObj getBusObjValue(String attrName, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = GETBUSOBJVAL;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		if(attrName != null && attrName.length() > 0){
			try {
				LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
				// Same checks and conversions as the indexed overload; the only difference is that
				// no index is passed to the business object.
				return businessObj.getBusObjValue(attrName);
			} 
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_BO_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
	}	

	
	/**
	* setStringAttr() sets the value to destination attribute cleanly and throws
	* appropriate Connector Exception on any error condition.
	*/
	public static void setStringAttr(String attrName, String value, CWConnectorBusObj businessObj) throws VerbProcessingFailedException{
	final String METHODNAME = SETSTRATTR;	
		LogandTrace.trace(4,MessageIds.ENTER_METHOD,METHODNAME);
		
		// Only the name is validated; value is not checked, so a null value is handed to
		// setStringValue as it is.
		if(attrName != null && attrName.length() > 0){
			try {
				businessObj.setStringValue(attrName,value);
			}
			catch(AttributeValueException ave){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_STRING_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}	
			catch(AttributeNotFoundException anfe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_FOUND_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}
			catch(WrongAttributeException wae){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NOT_STRING_ERROR,6,new Object[]{attrName, businessObj.getName()}));
				throw new VerbProcessingFailedException(ex);
			}	
			catch(NullPointerException npe){
				CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
				ex.setStatus(-1);
				ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
				throw new VerbProcessingFailedException(ex);
			}	
		}
		else{
			CWConnectorExceptionObject ex = new CWConnectorExceptionObject();
			ex.setStatus(-1);
			ex.setMsg(LogandTrace.formatMessage(MessageIds.ATTR_NAME_NULL,6,new Object[]{}));
			throw new VerbProcessingFailedException(ex);
		}
		// Unlike in the getters, the exit trace comes after the work; it is reached only when the
		// set succeeded, because every failure path throws first.
		LogandTrace.trace(4,MessageIds.EXIT_METHOD,METHODNAME);
	}	
}
