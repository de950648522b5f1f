/*
 * Static helpers that vet WSDL bindings, operations, transports and style/use pairs, map schema
 * type names to integer type codes through a SOAP mapping registry, split colon-separated path
 * names and build namespace#name URIs. Checks and lookups trace entry through the ODK utility
 * singleton with code 9000, and most exits with 9001. A failed type lookup logs the URI that
 * getURI builds from the same namespace and name. The shared static msg holds the last formatted
 * message. parsePathName reads WSDLODA.isUDDI() to choose between a four-part and a five-part path
 * layout.
 */
package com.ibm.oda.wsdl;

import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.wsdl.exceptions.WSDLParserException;
import com.ibm.oda.wsdl.interfaces.BIAIWSDLConstants;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import javax.wsdl.Binding;
import javax.wsdl.OperationType;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;

import org.apache.soap.encoding.SOAPMappingRegistry;

public class WSDLODAUtils
{
	/**
	 * Shared by every method here that formats an error; each such call overwrites the value left
	 * by the previous one.
	 */
	private static String msg = new String();

	
	
	
	/**
	 * The comparison is case-sensitive, so "RPC" fails; a null style throws NullPointerException
	 * before any exit trace.
	 */
	public static boolean checkBindingStyle(String pStyle) {
			ODKUtility.getODKUtility().trace(4, 9000, 4, "checkBindingStyle");
			if (!(pStyle.equals("rpc") || pStyle.equals("document")))
			{
				
				ODKUtility.getODKUtility().trace(4, 9001, 4, "checkBindingStyle");
				return false;
			}
			else 
			{
				
				ODKUtility.getODKUtility().trace(4, 9001, 4, "checkBindingStyle");
				return true;
			}
			
		}
	
	
	/**
	 * Only the first SOAP binding element decides the result: a style other than rpc or document
	 * throws with MSG3002, otherwise true. A binding with no recognised element returns false.
	 */
	public static boolean checkBindingTypeSupport(Binding pBinding) throws WSDLParserException
	 {
	 
	  java.util.List extns = pBinding.getExtensibilityElements();
	 
	  java.util.Iterator i = extns.iterator( );
	 
	  while  ( i.hasNext() ) 
	  {
	        Object ext = i.next();
	        String extName = ext.getClass().getName();
	        // Matching on the exact implementation class name means a subclass or a different
	        // WSDL4J implementation of the SOAP binding is not recognised.
	        if (extName.equals("com.ibm.wsdl.extensions.soap.SOAPBindingImpl")) 
	        {
	            SOAPBindingImpl soapb = (SOAPBindingImpl) ext;
	            if (checkBindingStyle(soapb.getStyle()) == false)
	            {
	                msg = ODKUtility.getODKUtility().getMsg(3002, 6, soapb.getStyle());
	                throw new WSDLParserException("MSG3002:" + msg);
	            }
	            else return true;
	        }
	        else if (extName.equals("javax.wsdl.extensions.UnknownExtensibilityElement")) 
	        {
	            UnknownExtensibilityElement unkn_ee = (UnknownExtensibilityElement) ext;
	            // Unknown elements whose local part is not "binding" are skipped and the loop
	            // continues; a match is reported with MSG3015 and rejected.
	            if ( unkn_ee.getElementType().getLocalPart().equals("binding")) 
	            {
	                String style = unkn_ee.getElement().getNodeName();
	                msg = ODKUtility.getODKUtility().getMsg(3015, 6, style, pBinding.getQName().getLocalPart());
	                ODKUtility.getODKUtility().trace(0, 6, msg);
	                ODKUtility.getODKUtility().sendMsg(new StringBuffer().append("MSG3015:").append(msg).toString(), 0L);
	                return false;
	            }
	        } 
	   }
	   return false;
	 }	
     
	/**
	 * Request-response and one-way operations pass; notification, solicit-response and null return
	 * false.
	 */
	public static boolean checkOperationStyle(OperationType opType) 
	{
			ODKUtility.getODKUtility().trace(4, 9000, 4, "checkOperationStyle");
			if (opType == OperationType.REQUEST_RESPONSE) 
			{
				ODKUtility.getODKUtility().trace(4, 9001, 4, "checkOperationStyle");
				return true;
			} 
			else if (opType == OperationType.ONE_WAY) 
			{
				ODKUtility.getODKUtility().trace(4, 9001, 4, "checkOperationStyle");
				return true;
			} 
			else 
			{
				return false;
			}
	}

	/**
	 * Exact string match against the three transport URIs, so a trailing slash or case difference
	 * rejects the transport; null input throws NullPointerException.
	 */
	public static boolean checkSOAPTransport(String pTransport) 
	{
			ODKUtility.getODKUtility().trace(4, 9000, 4, "checkSOAPTransport");
			if (  pTransport.equals(BIAIWSDLConstants.SOAP_11_HTTP) ||
				  pTransport.equals(BIAIWSDLConstants.SOAP_11_JMS) ||
				  pTransport.equals(BIAIWSDLConstants.SOAP_12_HTTP) )
			return true;
			else
			{
				ODKUtility.getODKUtility().trace(4, 9001, 4, "checkSOAPTransport");
				return false;
			}
	}
	
	
	/**
	 * Comparisons ignore case. For a binding style, document with literal or encoded returns
	 * false, so rpc pairs return true; for an operation style, rpc with encoded or literal and
	 * document with encoded return false, leaving document/literal true. Any unlisted style or use
	 * value returns true.
	 */
	public static boolean checkStyleAndUseSupport(String style, String use, boolean isBindingStyle) 
	{
		ODKUtility.getODKUtility().trace(4, 9000, 4, "checkStyleAndUseSupport");
	        if  (isBindingStyle ) 
	        {
	            if ( (style.equalsIgnoreCase("document") && use.equalsIgnoreCase("literal") ) == true)
	            {
					ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	                return false;
	            }
	            if ( (style.equalsIgnoreCase("document") && use.equalsIgnoreCase("encoded") ) == true)
	            {
					ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	                return false;
	            }
	        }
	        else 
	        {
	            if ( (style.equalsIgnoreCase("rpc") && use.equalsIgnoreCase("encoded") ) == true) 
	            {
					ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	                return false;
	            }
	            if ( (style.equalsIgnoreCase("rpc") && use.equalsIgnoreCase("literal") ) == true)
	            {
					ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	                return false;
	            }
	            if ( (style.equalsIgnoreCase("document") && use.equalsIgnoreCase("encoded") ) == true)
	            {
					ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	                return false;
	            }
	        }
			ODKUtility.getODKUtility().trace(4, 9001, 4, "checkStyleAndUseSupport");
	        return true;
	}
	
	
	
	/**
	 * The code is taken from the Java class the SOAP encoding registry maps the name to: boolean
	 * 1, int 2, float 3, double 4, String 5, java.util.Date 6. An unmapped class keeps the default
	 * 5.
	 */
	public static int getCwldType(QName typeQN) throws ODKException 
	{	
		ODKUtility.getODKUtility().trace(4, 9000, 4, "getCwldType");

		String localPart = typeQN.getLocalPart();
		
		// Rewrites "integer" to "int" before the lookup, so xsd:integer yields code 2.
		if ( localPart.equalsIgnoreCase("integer") )
		{
			localPart = "int";
		}
		org.apache.soap.util.xml.QName qn = new org.apache.soap.util.xml.QName( typeQN.getNamespaceURI() , localPart);
		SOAPMappingRegistry registry = new SOAPMappingRegistry();
		int outType = 5;
		Class t = null;
		try 
		{
		    t = registry.queryJavaType( qn , BIAIWSDLConstants.SOAP_ENC );
		} 
		catch (Exception e) 
		{
			// getURI throws ODKException here if localPart is empty, so an empty local part
			// escapes as an exception instead of returning 5.
			ODKUtility.getODKUtility().trace( 3 , 4026 , 1 , getURI(typeQN.getNamespaceURI(),localPart) );
			return outType;
		}
		try 
		{
			if ( t == boolean.class ) 
			{
			    outType = 1;
			} 
			else if ( t == Class.forName("java.util.Date") ) 
			{
				outType = 6;
		    } 
			else if ( t == double.class ) 
			{
				outType = 4;
		    } 	
			else if ( t == float.class ) 
			{
				outType = 3;
		    } 	
			else if ( t == int.class ) 
			{
				outType = 2;
		    } 
			else if ( t == Class.forName("java.lang.String") ) 
			{ 
		    	outType = 5;
			} 
		} 
		catch (ClassNotFoundException e)
		{
			msg = ODKUtility.getODKUtility().getMsg(4000,6,e.toString());
		    throw new ODKException(msg);
		}
		ODKUtility.getODKUtility().trace(4, 9001, 4, "getCwldType");
		return outType;
	}
	

	
	
	/**
	 * Same mapping as the QName form, but without the "integer" rewrite, and its
	 * ClassNotFoundException message carries a "MSG4000:" prefix.
	 */
	public static int getCwldType(String nsName, String elemName) throws ODKException 
	{
		ODKUtility.getODKUtility().trace(4, 9000, 4, "getCwldType");
		org.apache.soap.util.xml.QName qn = new org.apache.soap.util.xml.QName( nsName , elemName );
		SOAPMappingRegistry registry = new SOAPMappingRegistry();
		int outType = 5;
		Class t = null;
		try 
		{
			t = registry.queryJavaType( qn , BIAIWSDLConstants.SOAP_ENC );
		} 
		catch (Exception e) 
		{
			ODKUtility.getODKUtility().trace( 3 , 4026 , 1 , getURI(nsName,elemName) );
			return outType;
		}
		
		try 
		{
		    if ( t == boolean.class ) 
		    {
		    	outType = 1;
			} 
		    else if ( t == Class.forName("java.util.Date") ) 
		    {
				outType = 6;
			} 
		    else if ( t == double.class ) 
		    {
				outType = 4;
		    } 

		    else if ( t == float.class ) 
		    {
				outType = 3;
		    } 	
		    else if ( t == int.class ) 
		    {
				outType = 2;
		    } 
		    else if ( t == Class.forName("java.lang.String") ) 
		    { 
		        outType = 5;
		    } 
		} 
		
		catch (ClassNotFoundException e) 
		{
				msg = ODKUtility.getODKUtility().getMsg(4000,6,e.toString());
	            throw new ODKException("MSG4000:" + msg);
	   }
		ODKUtility.getODKUtility().trace(4, 9001, 4, "getCwldType");
	    return outType;
	}
	

	
	
	/**
	 * Non-UDDI example: "svc:p1:b1:op" gives service svc, port p1, binding b1, operation op; UDDI
	 * mode prepends a provider segment. A missing colon makes indexOf return -1 and substring
	 * throw StringIndexOutOfBoundsException.
	 */
	public static java.util.HashMap parsePathName(String pPathName) 
	{
		ODKUtility.getODKUtility().trace(4, 9000, 4, "parsePathName");
		int no=0;
		HashMap names = new HashMap();
		if ( WSDLODA.isUDDI() )
		{
			no = pPathName.indexOf(':', 0);
			names.put("provider", pPathName.substring(0, no));
			
			int ob_no = no + 1;
			no = pPathName.indexOf(':', ob_no);
			names.put("service", pPathName.substring(ob_no,no));
			
			ob_no = no +1;
			no = pPathName.indexOf(':', ob_no);
			names.put("port", pPathName.substring(ob_no,no));
			
			ob_no = no + 1;
			no = pPathName.indexOf(':', ob_no);
			names.put("binding", pPathName.substring(ob_no,no)); 
			
			// Everything after the fourth colon becomes the operation, so "a:b:c:d:x:y" yields
			// operation "x:y".
			names.put("operation", pPathName.substring(no+1));
		}
		else
		{
			
			no = pPathName.indexOf(':', 0);
			names.put("service", pPathName.substring(0, no));
			
			int ob_no = no + 1;
			no = pPathName.indexOf(':', ob_no);
			names.put("port", pPathName.substring(ob_no,no));
			
			ob_no = no + 1;
			no = pPathName.indexOf(':', ob_no);
			names.put("binding", pPathName.substring(ob_no,no)); // get the binding
			
			
			names.put("operation", pPathName.substring(no+1));
		}
		ODKUtility.getODKUtility().trace(4, 9001, 4, "parsePathName");
		return names;
	}

	
	
	/**
	 * Example: ns "urn:a" and name "b" give "urn:a#b"; an empty or null name throws ODKException
	 * with message 4024.
	 */
	public static String getURI(String ns, String name) throws ODKException 
	{
			if ( name == null || name.equals("") )
			{	
				ODKUtility.getODKUtility().trace( 0, 4024, 6);
				throw new ODKException(ODKUtility.getODKUtility().getMsg(4024,6));
			}
			// Since name was already checked, only a null or empty ns reaches this branch,
			// returning the bare name.
			if ( ns == null || ns.equals("") ||  name == null || name.equals("") ) 
			{
				return name;
			}
			return ns + BIAIWSDLConstants.URI_SEPARATOR + name;
	}
	
	
	
	
	/**
	 * A leading newline lets the trace text start on its own line when appended to a message.
	 */
	public static String getStackTraceStr(Exception ex)
	{
	    StringWriter sw = new StringWriter(1000);
	    ex.printStackTrace(new PrintWriter(sw, true));
	    return "\n" + sw.toString();
	}

	


	/**
	 * This static method determines if the specified QName represents
	 * an XML Schema data type.
	 */
	public static boolean isXSDType(QName qn) {
		if (qn == null)
			return false;
		else
			return isXSDType(qn.getNamespaceURI());
	}

	/**
	 * This static method determines if the specified namespace represents
	 * an XML Schema namespace.
	 */
	public static boolean isXSDType(String namespace) {
		if (namespace == null)
			return false;
		// Matches the 1999, 2000/10 and 2001 schema namespaces exactly; any other URI, including
		// one with a trailing slash, returns false.
		if (("http://www.w3.org/1999/XMLSchema".equals(namespace))
			|| ("http://www.w3.org/2000/10/XMLSchema".equals(namespace))
			|| ("http://www.w3.org/2001/XMLSchema".equals(namespace))
			|| ("http://www.w3.org/2001/XMLSchema".equals(namespace)))
			return true;
		else
			return false;
	}	
	
}
