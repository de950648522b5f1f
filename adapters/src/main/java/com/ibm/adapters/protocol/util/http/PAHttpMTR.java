package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

/**
 * This class provides the HTTP related mapping object for a given content type
 */
public class PAHttpMTR extends PAMTR {

	/**
	 * This constructs a MTR given all the mtr information
	 * 
	 * @param mimeType a valid mime type
	 * @param charset a valid charset
	 * @param contentType a valid content type
	 * @param propMap a map of other properties
	 * @throws PAInitializationException
	 * @see PAMTR
	 */
	public PAHttpMTR(String mimeType, String charset, String contentType, HashMap propMap)
			throws PAInitializationException {
		// The content type is the key of this MTR and is returned by getContentType.
		super(mimeType, charset, contentType, propMap);
	}

	/**
	 * This constructs a MTR given a MTM Entry cwproperty
	 * 
	 * @param mtmEntry a valid MTM Entry
	 * @throws PAInitializationException
	 */
	public PAHttpMTR(CWProperty mtmEntry)
			throws PAInitializationException {
		super(mtmEntry);
	}



	/**
	 * This constructs a MTR given a business object
	 * 
	 * @param mtrBO a valid CWConnectorBusObj
	 * @throws PAInitializationException
	 * @throws AttributeNotFoundException
	 * @throws WrongAttributeException
	 * @see PAMTR
	 */
	public PAHttpMTR(CWConnectorBusObj mtrBO)
			throws PAInitializationException, AttributeNotFoundException,
			WrongAttributeException {
		super(mtrBO);
	}

	/**
	 * Extracts unique string value to act as a key (for a MTM Entry cwproperty)
	 * 
	 * @param mtmEntry a MTM Entry cwproperty
	 * @return the content type used as key
	 * @throws PAInitializationException
	 * @see PAMTR
	 */
	public String extractKeyFromProperty(CWProperty mtmEntry)
			throws PAInitializationException {
		// For an MTM entry the key is its "ContentType" child property. This key is what
		// getMTRFromMTMHash looks up, so it must match exactly.
		return PAAgentUtil.getChildPropStringValue(mtmEntry,
				"ContentType");
	}

	/**
	 * Extracts unique string value to act as a key (for a business object)
	 * 
	 * @param mtrBO a valid CWConnector business object
	 * @return the content type used as key
	 * @throws PAInitializationException
	 * @see PAMTR
	 */
	public String extractKeyFromBO(CWConnectorBusObj mtrBO)
			throws PAInitializationException, AttributeNotFoundException,
			WrongAttributeException {
		String detailMsg;

		// A missing attribute is an initialization error naming both the attribute and the BO.
		if (!mtrBO.isAttrPresent("ContentType")) {
			detailMsg = CWConnectorUtil
					.generateMsg(
							30193,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							"ContentType",
							mtrBO.getName());

			throw (new PAInitializationException(detailMsg));
		}

		// The value is used as stored, without trimming or case change.
		return mtrBO.getStringValue("ContentType");
	}

	/**
	 * Get the key (content type)
	 * 
	 * @return a content type value
	 */
	public String getContentType() {
		// This is the key chosen by extractKeyFromProperty or extractKeyFromBO.
		return this.getKey();
	}
}
