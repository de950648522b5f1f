package com.ibm.adapters.Spirent;

/**
 * HTI Bind exception, to cover all HTI object access and/or creation problems.
 */


public class HTIBindException extends Exception {

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	//internal members
	private String iorFileName = null;
	private String cosNamingContext = null;
	
	// delimiter between context name components
	private static final String ID_DELIMITER = ".";


	/**
	 * Constructor. Builds the object access exception.
	 *@param iorFileName - the name of the IOR file
	 *@param productName - the name of the "product"
	 *@param siteName - the name of the site
	 *@param objectName - the name of the object
	 */
	public HTIBindException(String iorFileName, String productName, String siteName, String objectName) {
		// The IOR file name is kept exactly as given.
		super();
		this.iorFileName = iorFileName;

		// build the COS context name
		StringBuffer buffer = new StringBuffer();
		buffer.append(productName);
		buffer.append(ID_DELIMITER);
		buffer.append(siteName);
		buffer.append(ID_DELIMITER);
		buffer.append(objectName);
		
		this.cosNamingContext = buffer.toString();
	}

	
	// accessor methods
	public String getIORFileName() { return iorFileName; }
	public String getNamingContext() { return cosNamingContext; }

}
