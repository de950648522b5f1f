/*
 * Shared string constants for WSDL processing: construct names, separators, namespace URIs, SOAP
 * transports and wrapper names.
 */
package com.ibm.oda.wsdl.interfaces;

public interface BIAIWSDLConstants {

	// various constants for the WSDL generator

	public static final String copyright = "(C) Copyright Example Corp 2003.";
	public static final String ENCODED = "encoded";
	public static final String OPERATION = "operation";
	public static final String SERVICE = "service";
	public static final String PORT = "port";
	public static final String BINDING = "binding";
	/**
	 * getURI joins a namespace and local name with this, e.g. "urn:a#b".
	 */
	public static final String URI_SEPARATOR = "#";
	public static final String NS_SEPARATOR = ":";
	
	// namespaces
	public final static String XML_1998_NS =
		"http://www.w3.org/XML/1998/namespace";
	public final static String XML_2001_NS =
		"http://www.w3.org/2001/XMLSchema";
	/**
	 * Encoding style passed to the SOAP mapping registry when resolving schema types to Java
	 * classes.
	 */
	public final static String SOAP_ENC =
		"http://schemas.xmlsoap.org/soap/encoding/";
	
	// names of the constructs in the "encoded" namespace
	public static final String ARRAY = "Array";
	public static final String ARRAY_TYPE = "arrayType";

	public static final String ITEM = "Item";
		
	public static final String ALL_WRAPPER = "All_Wrapper";
	public static final String WRAPPER = "Wrapper";
	public static final String ANY_TYPE = "anyType";
	public static final String XSD = "xsd";
	
	public static final String MODELGRP_WRAPPER = "ModelGrp_Wrapper";
	
	// SOAP
	public static final String SOAP_11_HTTP =
		"http://schemas.xmlsoap.org/soap/http";
	public static final String SOAP_11_JMS =
		"http://schemas.xmlsoap.org/soap/jms";
	/**
	 * checkSOAPTransport accepts only this URI and the two SOAP 1.1 transports above, by exact
	 * string comparison, so the trailing slash here must match.
	 */
	public static final String SOAP_12_HTTP = 
		"http://www.w3.org/2003/05/soap/bindings/HTTP/";
	public static final String SOAP_12_RPC_NS = 
		"http://www.w3.org/2003/05/soap-rpc";
	public static final String SOAP_12_RESULT_ELEM_NAME = "result"; 
	
	
	
	
	
}
