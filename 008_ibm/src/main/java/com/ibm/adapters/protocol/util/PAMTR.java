package com.ibm.adapters.protocol.util;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

import java.util.HashMap;

/**
 * A MTR holds the metadata about a particular mime type
 */
public abstract class PAMTR {

    private String mimeType = null;
    private String charset = null;
	private String key = null;
	private HashMap protocolHeaders = null;
    

	/**
	 * A constructor to create a MTR using the supplied information
	 */
	public PAMTR(String mimeType, String charset, String key, HashMap protocolHeaders) throws PAInitializationException {
		// The supplied map is kept by reference, so later changes made by the caller show through
		// getProtocolHeaders.
		this.protocolHeaders = protocolHeaders;
        this.mimeType = mimeType;
        this.charset = charset;
		this.key = key;
		// Only null and empty keys are rejected. A key of spaces passes this check, and getKey
		// then returns an empty string.
		if(this.key == null || this.key.length() == 0){
			String msg = CWConnectorUtil.generateMsg(44005, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			throw new PAInitializationException(msg);
		}
	} //end '(String, String, String, HashMap)'

	/**
	 * A constructor to create a MTR from information contained in
	 * a CWProperty
	 */
	public PAMTR(CWProperty prop) throws PAInitializationException {
		this.protocolHeaders = new HashMap();
		// initialze the local values
		this.mimeType = PAAgentUtil.getChildPropStringValue(prop, "MimeType"); //$NON-NLS-1$
        this.charset =  PAAgentUtil.getChildPropStringValue(prop, "Charset"); //$NON-NLS-1$
		// This abstract call runs before the subclass's own field initializers, so implementations
		// should rely only on the property argument.
		this.key = extractKeyFromProperty(prop);
		if(this.key == null || this.key.length() == 0){
			String msg = CWConnectorUtil.generateMsg(44005, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			throw new PAInitializationException(msg);
		}
	} //end '(CWProperty)'

	/**
	 * A constructor to create a MTR from information contained in
	 * a CWConnectorBusObj
	 */
	public PAMTR(CWConnectorBusObj bo) throws PAInitializationException, AttributeNotFoundException, WrongAttributeException {
		this.protocolHeaders = new HashMap();
		// initialze the local values
		this.mimeType = bo.getStringValue("MimeType"); //$NON-NLS-1$
        this.charset =  bo.getStringValue("Charset"); //$NON-NLS-1$
		this.key = extractKeyFromBO(bo);
		if(this.key == null || this.key.length() == 0){
			String msg = CWConnectorUtil.generateMsg(44005, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			throw new PAInitializationException(msg);
		}
	} //end '(CWConnectorBusObj)'


	/**
	 * Extract, from the given property, the value that
	 * this mtr thinks is its "key"
	 *
	 *  @param prop a CWProperty for the mtr
	 *  @return a string containing the contents of 
	 *			the "key" portion of a mtr
	 */
	protected abstract String extractKeyFromProperty(CWProperty prop) throws PAInitializationException;

	/**
	 * Extract, from the given business object, the value that
	 * this mtr thinks is its "key"
	 *
	 *  @param bo a CWConnectorBusObj for the mtr
	 *  @return a string containing the contents of 
	 *			the "key" portion of a mtr
	 */
	protected abstract String extractKeyFromBO(CWConnectorBusObj bo) throws PAInitializationException, AttributeNotFoundException, WrongAttributeException;


    /**
     * returns the mimetype associated with this Mime Type Record
     */
    public String getMimeType(){
        return mimeType;
    }

    /**
     * returns the charset associated with this Mime Type Record
     */
    public String getCharset(){
        return charset;
    }

    /**
	 * Adds an entry to the mtr's protocol header list
	 */
	public void addProtocolHeader(String key, Object value){
		protocolHeaders.put(key, value);
	} //end 'addProtocolHeader'

	/**
	 * Returns a key  for this mtr
	 */
	public String getKey(){
		// The key is normalised on every call with the default locale; for example, " Text/XML "
		// gives "text/xml". The stored key keeps its original form, and toString shows that form.
		return key.toLowerCase().trim();
	} //end 'getKey'
	

	/**
	 * Returns the HashMap of modified protocol headers
	 */
	public HashMap getProtocolHeaders(){
		// The live map is returned, so changes made by callers alter this MTR's headers.
		return protocolHeaders;
	} //end 'getProtocolHeaders'

	/**
	 * Returns a nicely formatted string for the MTR
	 */
	public String toString(){
		StringBuffer str = new StringBuffer();
		str
			.append("Key: ")
			.append(PAAgentUtil.objectToString(this.key))
			.append("\nMimeType: ")
			.append(PAAgentUtil.objectToString(mimeType))
            .append("\nCharset: ")
            .append(PAAgentUtil.objectToString(charset))
            .append("\nModified Protocol Headers: ")
			.append(PAAgentUtil.hashtableToString(protocolHeaders));
		return str.toString();
	} //end 'toString'

} //end 'PAMTR'
