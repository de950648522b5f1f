/*
 * Defines a service request carried over a socket: an implementation holds the raw request bytes
 * and the socket's input and output streams, and executeRequest produces a String result.
 */
package com.ibm.adapters.protocol.protocollisteners;

import java.io.InputStream;
import java.io.OutputStream;

public interface PAIServiceRequest {
	
	/**
	 * Being declared in an interface, this constant is implicitly public, static and final.
	 */
	String copyright =
			"\n\nLicensed Materials - Property of Example Vendor\n" +
			"5724-i47\n" +
			"(C) Copyright Example Vendor 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	public String executeRequest();
	
	public byte[] getInputRequestAsByteArray();

	public void setInputRequestAsByteArray(byte[] inputRequest);

	public void setSocketInputStream(InputStream socketInputStream);	
	public void setSocketOutputStream(OutputStream socketOutputStream);	
	public InputStream getSocketInputStream();	
	public OutputStream getSocketOutputStream();
}
