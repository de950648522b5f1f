package com.ibm.adapters.exchange;

import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

/**
 * Utility methods for setting values on Exchange connector business objects.
 */
public class ExchangeProxy {
	
	public static final String
		COPYRIGHT = "(C) Copyright Sample Vendor 2003."; //$NON-NLS-1$

	public static final String
		NULLPOINTEREXCEPTION = 	"NullPointerException";
	public static final String
		SETKEY = "setKey";
	public static final String
		GETFOLDER = "getFolder";
	public static final String
		GETMAPIFOLDER = "getMAPIFolder";
	public static final String
		GETMESSAGE = "getMessage";
	public static final String
		GETOUTLOOKITEMFROMID = "getOutlookItemFromID";
	public static final String
		GETDEFAULTDELETEDITEMSFOLDER = "getDefaultDeletedItemsFolder";
	
	/**
	 * This method sets the "ItemURI" attribute of the business object to the given key.
	 * 
	 * This method produces diagnostic trace as defined for level 4 (low level methods and event handling) as 
	 * defined in com.valredor.cwconnectorapi.CWConnectorUtil.
	 *
	 * @param ebo	Reference to Exchange Connector business object event
	 * @param objectKey value to use for the Item URI of the item
	 */
	public void setKey (CWConnectorBusObj ebo, String objectKey)  
	throws CxObjectNoSuchAttributeException, CxObjectInvalidAttrException, 
	AttributeNotFoundException, AttributeValueException, AttributeNotFoundException, 
	WrongAttributeException {
	ExchangeConnectorAgent.trace(4,"Entering " + "ExchangeProxy.setKey(CWConnectorBusObj, String)");  //$NON-NLS-1$//$NON-NLS-2$

		try {
			// ebo must have a string attribute named "ItemURI". Attribute errors are logged as
			// 22037 and rethrown unchanged. A NullPointerException, including one from a null ebo,
			// is logged as 22057 and swallowed, so the caller cannot tell that the key was not
			// set.
			ebo.setStringValue("ItemURI", objectKey); //$NON-NLS-1$
		}
		catch (AttributeNotFoundException anfe) {
			//log exception before rethrowing
			CWConnectorUtil.generateAndLogMsg(22037, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, anfe.getLocalizedMessage());
			throw anfe;
		}
		catch (AttributeValueException ave) {
			//log exception before rethrowing
			CWConnectorUtil.generateAndLogMsg(22037, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ave.getLocalizedMessage());
			throw ave;
		}
		catch (WrongAttributeException wae) {
			//log exception before rethrowing
			CWConnectorUtil.generateAndLogMsg(22037, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, wae.getLocalizedMessage());
			throw wae;
		}
		catch (NullPointerException npe) {
			//log exception - do not rethrow
			CWConnectorUtil.generateAndLogMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "NullPointerException", "setKey", npe.getLocalizedMessage());
		}
	}

}
