package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

import java.util.HashMap;

/**
 * Common elements of a Transport Property that not unique to any particular
 * transport
 * 
 *  
 */
public abstract class PAMTR {	
	
	/**
	 * The MIME type of the message
	 */
	private String mimeType = null;
	/**
	 * The character set or encoding used by the message
	 */
	private String charset = null;

	/**
	 * The Key that is used to associate this MTE with a MTR. Returned in
	 * lowercase.
	 */
	private String key = null;
	
	/**
	 * A hashtable of keys for which there are MTR 
	 * values that are modified by the actual Transport definition
	 */

	private HashMap protocolHeaders = null;
	
	
	/**
	 * Constructor when the elements have already been extracted
	 * @param mimeType The MIME type of data to put on the wire
	 * @param charset The charset encoding of data to put on the wire
	 * @param key The key value that associates a MTR with a MTE
	 * @param protocolHeaders Protocol Headers
	 */
	public PAMTR(String mimeType, String charset, String key, HashMap protocolHeaders) throws PAInitializationException {
		 super();
		 // The map is stored by reference, not copied, so headers added later through
		 // addProtocolHeader land in the caller's map.
		 this.protocolHeaders= protocolHeaders; 
		 this.mimeType = mimeType;
		 this.charset = charset;
		 this.key = key;
		 
		  // The key is checked only after all fields are set. Null or empty fails with message
		  // 44005, as in the other constructors. Length is tested before any trimming, so a key of
		  // only spaces passes and getKey later returns an empty string.
		  if (this.key == null || this.key.length()==0) {
	            String msg = CWConnectorUtil.generateMsg(44005, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
	            throw new PAInitializationException(msg);
		  }
	}
	
	/**
	 * Constructor to allow easy extracting of common elements from a Transport
	 * Property
	 * 
	 * @param property
	 *            The Transport Property
	 * @throws PAInitializationException
	 */
	public PAMTR(CWProperty property) throws PAInitializationException {
		// The abstract extractKey methods are called from these constructors before subclass field
		// initializers run. Implementations should work only from the argument passed in.
		super();
		 protocolHeaders= new HashMap(); 
		
		   mimeType = PAAgentUtil.getChildPropStringValue(property,"MimeType");
		   charset = PAAgentUtil.getChildPropStringValue(property,"Charset");
		
		/*
		 * the key is required and must not be empty
		 */
		key = extractKeyFromProperty(property);

		if (key == null || key.length()==0) {
            String msg = CWConnectorUtil.generateMsg(44005, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw new PAInitializationException(msg);
	    }
		
				
		
	}

	protected abstract String extractKeyFromProperty(CWProperty property)
	throws PAInitializationException;
	
	protected abstract String extractKeyFromBO(CWConnectorBusObj transportBO) throws PAInitializationException,
	AttributeNotFoundException,
	WrongAttributeException;
	
	/**
	 * Constructor to allow easy extracting of common elements from a Property
	 * BO
	 * 
	 * @param transportBO
	 *            The Property BO
	 * @throws WrongAttributeException
	 * @throws AttributeNotFoundException
	 * @throws PAInitializationException
	 */
	public PAMTR(CWConnectorBusObj transportBO) throws PAInitializationException,
			AttributeNotFoundException, WrongAttributeException {
		super();
		 protocolHeaders= new HashMap(); 
		   
		    // A missing MimeType or Charset attribute is only logged with message 30193, and the
		    // field stays null. Construction continues, and only the key is mandatory.
		    if (transportBO.isAttrPresent("MimeType")== false)
           	CWConnectorUtil.generateAndLogMsg(30193, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MimeType", transportBO.getName());
           else
			 mimeType = transportBO.getStringValue("MimeType");

		    if (transportBO.isAttrPresent("Charset")== false)
            	CWConnectorUtil.generateAndLogMsg(30193, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Charset", transportBO.getName());
            else 
            charset = transportBO.getStringValue("Charset");
            		
		/*
		 * the key is required and must not be empty
		 */
		key = extractKeyFromBO(transportBO);

		if (key == null || key.length()==0) {
            String msg = CWConnectorUtil.generateMsg(44005, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw new PAInitializationException(msg);
	    }
		
				
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getCharset() {
		return charset;
	}

	/**
	 * Use to add a a protocol Header that should be placed in the put
	 * Message to be sent on the wire
	 * @param name Name of the Header field
	 * @param value Value of the Header field
	 */
	public void addProtocolHeader(String name,Object value) {
		// This writes straight into the map returned by getProtocolHeaders, so both always show
		// the same headers.
		protocolHeaders.put(name,value);
	}

	public String getKey() {
		// The key is lowercased and trimmed on every call, while the stored key, as printed by
		// toString, keeps its original form. Lookups in the engine's defaultMtm must use this
		// normalized form.
		return key.toLowerCase().trim();
	}
	public HashMap getProtocolHeaders() {
		return protocolHeaders;
	}
	
	/**
	 * Builds the result string. This the printable value of the attributes and 
	 * not the BO structure.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("Key: ").append(PAAgentUtil.objectToString(key)).append("\n")
		.append("MimeType: ").append(PAAgentUtil.objectToString(mimeType)).append("\n")
		.append("Charset: ").append(PAAgentUtil.objectToString(charset)).append("\n")
		.append("Modified Protocol Headers: ").append(PAAgentUtil.hashtableToString(protocolHeaders))
		;
		
		return result.toString();
	}

}
