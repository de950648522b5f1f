package com.ibm.adapters.datahandlers.xml;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.DocBuilderInstancePool;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPConfigMO;
import com.ibm.adapters.datahandlers.soap.SOAPInterface;
import com.ibm.adapters.datahandlers.soap.SOAPNameHandler;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.datahandlers.soap.SOAPPropertyUtils;
import com.ibm.adapters.datahandlers.soap.SOAPReadStacks;
import com.ibm.adapters.datahandlers.soap.SOAPUtils;
import com.ibm.adapters.datahandlers.soap.SOAPWriteStacks;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPNameHandlerException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Converts SOAP messages to business objects and back. readStacks carries state between calls:
 * resolveBOName records the matched body element's name and namespace there, and the
 * getSOAPBOWrapperFrom methods read them back when building the wrapper. The wrapper therefore
 * reflects the most recent resolution on this instance.
 */
public class soap extends DataHandler implements SOAPInterface {

     private static final String copyright = 	"\n\nLicensed Materials - Property of Example Corp\n5724-D17 5724-H09\n(C) Copyright Example Corporation 2003, 2006. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";
     public SOAPReadStacks readStacks = new SOAPReadStacks();
     public SOAPWriteStacks writeStacks = new SOAPWriteStacks();
     
    public soap() throws Exception {
        super();
    }

    /**
     * Uses Apache's soap jar to parse the incoming XML text into DOM, then converts DOM to a SOAP Envelope.
     * 
     * @param r - Incoming SOAP message
     * @param bodyEntries - receives the entries of the SOAP body
     * @return SOAP Envelope
     * @throws Exception
     */
    private Envelope parseSOAPMessage(Reader r, Vector bodyEntries) throws Exception {

		if (JavaConnectorUtil.isTraceEnabled(4)) {
			traceWrite("Entering method parseSOAPMessage()", 4);
		}
		// Reuses a pooled builder when one is available, otherwise creates a new one.
		DocumentBuilder parser = DocBuilderInstancePool.getInstanceFromPool();
		if ( parser == null ) {
			parser = XMLParserUtils.getXMLDocBuilder();
		}

		// parse the SOAP text with a document builder
		Document soapDoc = null;
		try {
			// Resolve external entities to empty input so the message cannot pull in outside content
			parser.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Any parse failure is rethrown as a plain Exception that keeps only the original
			// message, not the cause.
			soapDoc = parser.parse(new InputSource(r));
		} catch (Exception ex) {
			throw new Exception("Cannot parse the SOAP message. Reason: "
					+ ex.getMessage());
		}

		if (soapDoc == null) {
			throw new Exception("Parser returned a null document.");
		}

        if ( parser != null ) {
			// return the DocBuilder to the static pool
			DocBuilderInstancePool.addInstanceToPool(parser);
		}
        
		// Get SOAP Envelope from Parser
		Envelope env = com.ibm.adapters.datahandlers.soap.Envelope.unmarshall(soapDoc.getDocumentElement());

		// Have the parser retrieve the BODY element of the SOAP message.
		Body body = env.getBody();

		if (body == null) {
			throw new Exception("SOAP Message has no body.");
		}
		// Copies the entries into the caller's vector, which is how the body reaches the caller
		// alongside the returned envelope.
		Vector bodyElements = body.getBodyEntries();
		for (int i=0; i<bodyElements.size(); i++) {
		    bodyEntries.addElement(bodyElements.elementAt(i));
		}

		// This guarantees at least one body entry, so callers can take elementAt(0) without a
		// range error. Only that first entry is used afterwards.
		if (bodyEntries == null || bodyEntries.size() <= 0) {
			throw new Exception("SOAP Body has no elements.");
		}

		if (JavaConnectorUtil.isTraceEnabled(4)) {
			traceWrite("Exiting method parseSOAPMessage()", 4);
		}
		// The envelope is returned to check if the SOAP version is SOAP 1.2.
		return env;
	}

	/**
	 * Using Name Resolution, accesses the SOAPNameHandler.java class that
	 * resolves the Business Object type from a SOAP XML Document.
	 * 
	 * @param env -
	 *            SOAP Envelope of the incoming message.
	 * @param body -
	 *            Starting element used to resolve the Business Object name.
	 * @param co -
	 *            SOAP config property used for the name resolution.
	 * @return - string name of the Business Object
	 * @throws SOAPDataHandlerException
	 */
	private String resolveBOName(Envelope env,
			Element body, Object co) throws SOAPDataHandlerException {
		if ( JavaConnectorUtil.isTraceEnabled(5) )
			traceWrite("Entering method resolveBOName()", 5);
		String boName = null;
		// Records the body element before resolution so the wrapper can report which element was
		// matched. An element without a namespace is recorded under the SOAP 1.1 envelope
		// namespace, the same default used in callDefaultNameResolution.
		readStacks.setReturnBodyName(body.getLocalName());
		readStacks.setReturnBodyNS(body.getNamespaceURI());
		if ( body.getNamespaceURI() == null ) {
		    readStacks.setReturnBodyNS("http://schemas.xmlsoap.org/soap/envelope/");
		}
		
		// Get Default Name Resolution Option
		String defaultNameRes = getOption("DefaultNameResolution");
		boolean nameResolution = true;
		// Only the value "false", in any case, disables default resolution. A missing or empty
		// option, or any other value, keeps it enabled.
		if (defaultNameRes != null && !defaultNameRes.equals("") 
				&& defaultNameRes.equalsIgnoreCase("false")) {
			nameResolution = false;
		}

		// Query the class represented by the top level DataHandler
		// MO's SOAPNameHandler Property.
		
		try {
			// Both exception types are logged and swallowed, leaving boName null. A handler that
			// returns null is treated the same way. In each case DefaultNameResolution decides
			// whether the default algorithm runs or the call fails.
			boName = callSOAPNameHandler(env, (SOAPProperty) co);
		} catch (SOAPDataHandlerException sdhe) {
			if ( JavaConnectorUtil.isTraceEnabled(3) ) {
				traceWrite("The SOAP Data Handler was unable to resolve "
						+ "or instantiate the SOAP Name Handler. Reason: "
						+ sdhe.getMessage(), 3);
			}
		} catch (SOAPNameHandlerException sne) {
			if ( JavaConnectorUtil.isTraceEnabled(3) ) {
				traceWrite("The SOAP Name Handler was unable to resolve "
						+ "a Business Object Name. Reason: "
						+ sne.getMessage(), 3);
			}
		}

		if (boName == null && nameResolution) {
			if ( JavaConnectorUtil.isTraceEnabled(3) ) {
				traceWrite("Continuing with Default Name Resolution.",
						3);
			}
			boName = callDefaultNameResolution(body, co);
		} else if (boName == null && !nameResolution) {
			throw new SOAPDataHandlerException(
					"Top Level MO Property: DefaultNameResolution was "
					+ "set to false. Terminating without using Default "
					+ "Name Resolution.");
		}
		if ( JavaConnectorUtil.isTraceEnabled(5) )
			traceWrite("Exiting method resolveBOName()", 5);
		return boName;
	}

	/**
	 * Gets the SOAPNameHandler Property of the Top Level Business Object's
	 * MetaObject and uses it to resolve the SOAP element to the appropriate BO
	 * name.
	 * 
	 * @param env -
	 *            SOAP Envelope of the incoming message.
	 * @param config -
	 *            SOAP config property passed to the name handler.
	 * @return BOName - string name of Business Object
	 * @throws SOAPDataHandlerException
	 */
	private String callSOAPNameHandler(Envelope env, SOAPProperty config)
	throws SOAPDataHandlerException, SOAPNameHandlerException {
		if ( JavaConnectorUtil.isTraceEnabled(5) )
			traceWrite("Entering method callSOAPNameHandler()", 5);
		String boName = null;
		SOAPNameHandler snh = null;
		
		// Get SOAPNameHandler from SOAP DataHandler's Top Level MO 
		String propertyValue = getOption("SOAPNameHandler");
		// A missing or empty SOAPNameHandler option throws here. resolveBOName handles that like
		// any failed handler, so default resolution is still tried unless it is disabled.
		if (propertyValue != null && !propertyValue.equals("")) {
		    snh = SOAPNameHandler.createSOAPNameHandler(propertyValue, this);
			if ( JavaConnectorUtil.isTraceEnabled(3) ) {
				traceWrite("Attempting to resolve BOName using SOAPNameHandler class: "
								+ propertyValue, 3);
			}
			boName = snh.getBOName(env, config);
			if ( JavaConnectorUtil.isTraceEnabled(5) )
				traceWrite("Exiting method callSOAPNameHandler()",5);
			
			return boName;
		} else {
			throw new SOAPDataHandlerException(
					"The Top Level SOAP DataHandler MO either does not "
							+ "have a SOAPNameHandler property, or the property value is invalid");
		}
	}

	/**
	 * This method utilizes Soap's default name resolution algorithm. By using
	 * the localname and namespace of the starting eleemnt.
	 * 
	 * @param startElement -
	 *            starting element of the message.
	 * @param co -
	 *            the SOAP config property used to find the BO name
	 * @return BOName - string name of the Business Object to use.
	 * @throws SOAPDataHandlerException
	 */
	private String callDefaultNameResolution(Element startElement, Object co)
			throws SOAPDataHandlerException {
		if ( JavaConnectorUtil.isTraceEnabled(5) )
			traceWrite("Entering method callDefaultNameResolution()", 5);
		String boName = null;
		// A null config, or one that is not a SOAPProperty, fails here. doGetBOWork passes null
		// when its config is neither a SOAPBOWrapper nor a SOAPProperty, so name resolution can
		// then succeed only through the SOAPNameHandler.
		if (co == null || !(co instanceof SOAPProperty)) {
			throw new SOAPDataHandlerException(
					"SOAP DataHandler was passed an invalid config property object.");
		} else {
			String startElementLocalName = startElement.getLocalName();
			String startElementNS = startElement.getNamespaceURI();
			if (startElementNS == null) {
				startElementNS = "http://schemas.xmlsoap.org/soap/envelope/";
			}
			
			// Test if message is a fault. If it is a fault process fault BO
			// name resolution
			if (startElementLocalName.equalsIgnoreCase("Fault") &&	
				(startElementNS.equalsIgnoreCase("http://schemas.xmlsoap.org/soap/envelope/") || 
				 startElementNS.equalsIgnoreCase("http://www.w3.org/2003/05/soap-envelope"))) {
			    
			    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
					traceWrite("The Incoming SOAP Message is a Fault Message", 3);
				}

				Element detailElt = null;
				Element bodyElt = DOMUtils.getFirstChildElement(startElement);
				// Only the first child element of the first detail element is used to find a fault
				// BO. The loop stops at that detail element whether or not a BO was found.
				while (bodyElt != null) {
				    String bodyEltName = bodyElt.getLocalName();
				    if ("detail".equalsIgnoreCase(bodyEltName) ||
				        "Detail".equalsIgnoreCase(bodyEltName)) {
					    detailElt = DOMUtils.getFirstChildElement(bodyElt);

					    String bodyName = null;
					    String bodyNS = null;
					    if (detailElt != null) {
					        bodyName = detailElt.getLocalName();
							bodyNS = detailElt.getNamespaceURI();
							if (bodyNS == null) {
							    bodyNS = "http://schemas.xmlsoap.org/soap/envelope/";
							}
							
							try {
						        // Throw exception if no matching BO could be found
					            if ( JavaConnectorUtil.isTraceEnabled(3) ) 
				                    traceWrite("Using BodyName: " + bodyName
						                       + " BodyNamespace: " + bodyNS
						                       + " from the SOAP Fault Message to resolve BO Name.", 3);
							    // On success the fault BO name is returned at once. On failure the
							    // error is logged and control falls through to the default fault
							    // BO.
							    return SOAPPropertyUtils.findFaultBOName(
							    		(SOAPProperty)co, bodyName, bodyNS);
							} catch (SOAPDataHandlerException sdhe) {
							    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
									traceWrite("Fault BO Resolution failed. Reason: " +
											sdhe.getMessage(), 3);
								}
							}				        
					    } 

					    break;
					}
					
					bodyElt = DOMUtils.getNextSiblingElement(bodyElt);
				}
				// Fall back to the default fault BO when the detail entry did not resolve one
			    if ( JavaConnectorUtil.isTraceEnabled(3) ) 
		            traceWrite("Using default fault processing", 3);
				// If there is no default fault BO either, the error is rethrown with the message's
				// Fault element text appended, taken from soap11.readFirstFaultElements.
				try {
					return SOAPPropertyUtils.findDefaultFaultBOName((SOAPProperty) co);
				} catch (SOAPDataHandlerException sdhe) {
					// Add the fault info to the error message.
					Hashtable elements = soap11.readFirstFaultElements(startElement);						
					throw new SOAPDataHandlerException(sdhe.getMessage() + ". " + elements.get("Fault"));
				}
			} else {

			    // Throw an exception if no matching BO could be found
			    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
					traceWrite("Using BodyName: " + startElementLocalName
							+ " BodyNamespace: " + startElementNS
							+ " from the SOAP Message to resolve BO Name.", 3);
				}
			    
				// For a non-fault message, the BO is looked up by the first body entry's local
				// name and namespace.
				boName = SOAPPropertyUtils.findBOName((SOAPProperty)co,
						startElementLocalName, startElementNS);
			}
		}
		if ( JavaConnectorUtil.isTraceEnabled(5) )
			traceWrite("Exiting method callDefaultNameResolution()",5);
		return boName;
	}

	/**
	 * This method utilizes parsed SOAP Message and the starting elements namespace to create an 
	 * empty Business Object that will be filled with values from the parsed leaf data.
	 * 
	 * @param r - Stream containing SOAP Message
	 * @param config - SOAPBOWrapper or SOAPProperty holding the properties needed for the transformation.
	 * @throws Exception
	 */
    private BusinessObjectInterface doGetBOWork(Reader r, Object config) throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getBO(Reader, Object)", 3);
		}
		Vector bodyEntries = new Vector();
		Envelope env = parseSOAPMessage(r, bodyEntries);

		Header header = env.getHeader();
				
		// Only the first body entry is processed. parseSOAPMessage has already rejected an empty
		// body.
		Element startingElement = (Element) bodyEntries.elementAt(0);
		
		SOAPProperty soapProp = null;
		
		// The config may be a SOAPBOWrapper or a SOAPProperty. Any other type leaves soapProp
		// null.
		if (config instanceof SOAPBOWrapper) {
		    soapProp = ((SOAPBOWrapper) config).getSOAPProperty();
		} else if (config instanceof SOAPProperty){
		    soapProp = (SOAPProperty) config;
		}
		
		String boName = null;
		try {
			// Every resolution failure, checked or not, is reported as a SOAPDataHandlerException
			// that carries only the cause's message.
			boName = resolveBOName(env, startingElement, soapProp);
		} catch (Exception e) {			
			throw new SOAPDataHandlerException( "Unable to resolve the BO "
					+ "to be used for this transformation. Reason: "
					+ e.getMessage());
		}
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite(boName + " was resolved as the BO for this SOAP "
					+ "Message to BO transformation.", 3);
		}

		// Create new BO, and if there is a cw_mo_soap assi, create a SOAPConfigMO and pass it to soapVersion parser
		BusinessObjectInterface boi = JavaConnectorUtil.createBusinessObject(boName);
		invokeSOAPProcessor(boi, startingElement, header);

		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
		    traceWrite("Exiting method getBO(Reader, Object)",3);
		}
		return boi;
    }

    private void invokeSOAPProcessor(BusinessObjectInterface boi, Element bodyElement, Header header) throws Exception {

		// Version precedence: "1.1" when the option is absent or empty, then the SOAPVersion
		// option, then the config MO's version when a cw_mo_soap ASI exists. Any value other than
		// "1.2" is processed as SOAP 1.1.
		String ver = getOption("SOAPVersion");
		
		if ((ver==null) || (ver.equals(""))) ver = "1.1";
		
		SOAPConfigMO soMO = null;
		if ( SOAPUtils.asiPropertyExists(boi.getAppText(), "cw_mo_soap") ) {
			
		    soMO = SOAPUtils.getConfigMO(boi, this);
			
		    Vector ignoreElts = SOAPUtils.getIgnoreList(boi);
						
			if (soMO.getSOAPVersion() != null)
				ver = soMO.getSOAPVersion();
			
			if (ver.equals("1.2")) {
			    soap12 soap = new soap12(this);
			    // The header is optional and is read only on the config-MO path.
			    if (header != null) {
			        soap.readHeader(header, boi, soMO);
			    }
				soap.parseTLOWrapper(boi, bodyElement, soMO, ignoreElts);			
			} else {
			    soap11 soap = new soap11(this);
			    if (header != null) {
			        soap.readHeader(header, boi, soMO);
			    }
				soap.parseTLOWrapper(boi, bodyElement, soMO, ignoreElts);				
			}
		} else {
	        // Without a cw_mo_soap ASI, the header is not read at all and only the body element is
	        // parsed.
	        if (ver.equals("1.2")) {
	            soap12 soap = new soap12(this);
		    soap.parseNonTLOWrapper(boi, bodyElement);
	        } else {
	            soap11 soap = new soap11(this);
		    soap.parseNonTLOWrapper(boi, bodyElement);
	        }
		}
    }
	
	/*
     * 
     * ----------------------------SOAP DataHandler interface--------------------------
     *
     */	

    public BusinessObjectInterface getBO(Reader r, Object config) throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getBO(Reader, Object)", 3);
		}
        SOAPProperty soapProp = null;
        
        if (config instanceof SOAPBOWrapper) {
            soapProp = ((SOAPBOWrapper) config).getSOAPProperty();
        } else if (config instanceof SOAPProperty){
            soapProp = (SOAPProperty) config;
        }
        
        // After building the wrapper, the resolved body name and namespace are copied into the
        // caller's wrapper so the caller can see which element was matched.
        SOAPBOWrapper bowrapper = getSOAPBOWrapperFromReader(r, soapProp);
        
        if (config instanceof SOAPBOWrapper) {
            ((SOAPBOWrapper)config).setBodyName(bowrapper.getBodyName());
            ((SOAPBOWrapper)config).setBodyNS(bowrapper.getBodyNS());
        }
        
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Exiting method getBO(Reader, Object)", 3);
		}
		
        return bowrapper.getBO();
    }

    public SOAPBOWrapper getSOAPBOWrapperFromString(String soapMessage, SOAPProperty sp) 
    throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
		}
		
		boolean populateNode = false;
		String popValue = getOption("PopulateSOAPConfigMO");
		if (popValue != null && popValue.equalsIgnoreCase("true")) {
		    populateNode = true;
		}

		// The parameter is already typed SOAPProperty, so this test fails only when sp is null.
		// That case throws instead of reaching doGetBOWork.
		if (sp instanceof SOAPProperty) {
			
	        BusinessObjectInterface boi = doGetBOWork(new StringReader(soapMessage), sp);
	        	        
	        SOAPBOWrapper bowrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS(), boi);
	        
	        // Failing to populate the config MO does not fail the call. The error is traced and
	        // the BO is returned without it.
	        try {
				if (populateNode && SOAPUtils.asiPropertyExists(boi.getAppText(), "cw_mo_soap")) {
					SOAPUtils.populateSOAPConfigMOinBO(boi, readStacks);
				}
	        } catch (Exception e) {
	            traceWrite("Unable to populate the return Business Object with the SOAP Config MO. " +
	                    "SOAP Data Handler Meta Object property \"PopulateSOAPConfigMO\" will be ignored.", 3);

	        }
			
			if ( JavaConnectorUtil.isTraceEnabled(3) ) {
				traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
			}
			
	        return bowrapper;
		} else {
			throw new SOAPDataHandlerException("The SOAP DataHandler method: getSOAPBOWrapperFromString()"
											   + " must be passed a SOAPProperty as"
											   + "the second parameter.");
		}
    }
    
    public SOAPBOWrapper getSOAPBOWrapperFromReader(Reader r, SOAPProperty sp) 
    throws Exception {
        if ( JavaConnectorUtil.isTraceEnabled(3) ) {
            traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
        }
        
        boolean populateNode = false;
        String popValue = getOption("PopulateSOAPConfigMO");
        if (popValue != null && popValue.equalsIgnoreCase("true")) {
            populateNode = true;
        }

        // As in getSOAPBOWrapperFromString, this branch is skipped only for a null sp.
        if (sp instanceof SOAPProperty) {
            
            BusinessObjectInterface boi = doGetBOWork(r, sp);
                    
            SOAPBOWrapper bowrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS(), boi);
            
            try {
                if (populateNode && SOAPUtils.asiPropertyExists(boi.getAppText(), "cw_mo_soap")) {
                    SOAPUtils.populateSOAPConfigMOinBO(boi, readStacks);
                }
            } catch (Exception e) {
                if ( JavaConnectorUtil.isTraceEnabled(3) ) {
                    traceWrite("Unable to populate the return Business Object with the SOAP Config MO. " +
                        "SOAP Data Handler Meta Object property \"PopulateSOAPConfigMO\" will be ignored.", 3);
                }
            }
            
            if ( JavaConnectorUtil.isTraceEnabled(3) ) {
                traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
            }
            
            return bowrapper;
        } else {
            throw new SOAPDataHandlerException("The SOAP DataHandler method: getSOAPBOWrapperFromString()"
                                               + " must be passed a SOAPProperty as"
                                               + "the second parameter.");
        }
    }
    
    /**
     * The caller supplies the BO, so no name resolution takes place. The config is ignored and
     * readStacks is not updated.
     */
    public void getBO(Reader r, BusinessObjectInterface boi, Object config) throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getBO(Reader, BusinessObjectInterface, Object)", 3);
		}
		Vector bodyEntries = new Vector();
		Envelope env = parseSOAPMessage(r, bodyEntries);
		Header header = env.getHeader();
		Element startingElement = (Element) bodyEntries.elementAt(0);
		invokeSOAPProcessor(boi, startingElement, header);
	    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
	        traceWrite("Exiting method getBO(Reader, BusinessObjectInterface, Object)",3);
	    }
		
	}
	
	public String getStringFromBO(BusinessObjectInterface boi, Object config) throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getStringFromBO()", 3);
		}
		String retString = null;
		
        // A wrapper passed as config is changed in place, because the BO is set on it. Any other
        // config gets a wrapper with placeholder body name and namespace.
        if (config instanceof SOAPBOWrapper) {
            ((SOAPBOWrapper) config).setBO(boi);
            retString = getStringFromSOAPBOWrapper((SOAPBOWrapper) config);
        } else {
            // Create a SOAPBOWrapper with default values and "serialize" the business object
            retString = getStringFromSOAPBOWrapper(new SOAPBOWrapper("DefaultBodyName", "DefaultBodyNS", boi));
        }
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getStringFromBO()", 3); 
        }
        
        return retString;
	}
	
	public InputStream getStreamFromBO(BusinessObjectInterface boi, Object config) throws Exception {
	    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Entering method getStreamFromBO()", 3);
		}
	    
	    // Create a SOAPBOWrapper with default values and "serialize" the business object
	    String retString = getStringFromSOAPBOWrapper(new SOAPBOWrapper("Default BodyName", "Default BodyNS", boi));
	    
	    if ( JavaConnectorUtil.isTraceEnabled(3) ) {
			traceWrite("Exiting method getStreamFromBO()", 3);
		}
	    
	    // Return a ByteArrayInputStream from the parsed string.
	    if ( getEncoding() != null ) {
	        return new ByteArrayInputStream(retString.getBytes(getEncoding()));
	    } else {
	        return new ByteArrayInputStream(retString.getBytes());
	    }
	    
	}
	
    /**
     * Takes a BusinessObject and returns a byte array that represents the Business Object.
     * 
     * @param boi - Business Object to return as a byte array.
     * @param config - not used.
     */
    public byte[] getByteArrayFromBO(BusinessObjectInterface boi, Object config) throws Exception {
        byte[] byteArray;
         
        if ( JavaConnectorUtil.isTraceEnabled(5) ) {	
            traceWrite("Entering method soap.getByteArrayFromBO()", 5);
		}
        
        // Create a SOAPBOWrapper with default values and "serialize" the business object
          String retString = getStringFromSOAPBOWrapper(new SOAPBOWrapper("DefaultBodyName", "DefaultBodyNS", boi));

        if ( JavaConnectorUtil.isTraceEnabled(5) ) {
            traceWrite("Exiting method soap.getByteArrayFromBO()", 5);
		}					
        
        // Same encoding rule as getStreamFromBO: the configured encoding if set, otherwise the
        // platform default.
        if ( getEncoding() != null ) {
            byteArray = (retString.getBytes(getEncoding()));
        } else {
            byteArray = (retString.getBytes());
        }
        
        return byteArray;
    }
	
	/**
	 * This method takes an SOAPBOWrapper and uses the values as SOAP Header properties and the BusinessObjectInterface instance serializes itself
	 * with the appropriate SOAP MESSAGE and returns the entire package .
	 * 
	 * @param wrapper
	 *            - Single object used as a wrapper around a Configuration
	 *            Business Object, Business Object, an internal storage object, and a
	 *            hint as to which ASI to use to get the Configuration MO.
	 * @return - XML as a string.
	 */
    public String getStringFromSOAPBOWrapper(SOAPBOWrapper wrapper)
	throws Exception {
		if ( JavaConnectorUtil.isTraceEnabled(5) ) {
			traceWrite("Entering method getStringFromSOAPBOWrapper()", 5);
		}
        
        // These must be passed down to helper classes so they can
        // build a SoapMessage and transform the SoapMessage into text.
        StringWriter sw = new StringWriter();
        com.ibm.adapters.datahandlers.soap.Envelope sEnv = null;
        Body myBody = null;
		DocumentBuilder db = null;
		Document xmlDoc = null;
        
        BusinessObjectInterface boiObj = wrapper.getBO();
           
        // Get the DOM builder from the pool; create a new one if the pool is empty
        // Use this builder to create an empty DOM document 
        
        db = DocBuilderInstancePool.getInstanceFromPool();	
        if( db == null ) {
       	    db = XMLParserUtils.getXMLDocBuilder();
        }
        // The builder is needed only to create an empty document, so it goes back to the pool
        // straight away.
        xmlDoc = db.newDocument();
		  		
        // return the DocBuilder to the static pool
		if( db != null ) {
			DocBuilderInstancePool.addInstanceToPool( db );
		}
		
        // We set the Envelopes child elements using our helper classes.
		sEnv = new com.ibm.adapters.datahandlers.soap.Envelope();
		myBody = new Body();
        Vector bodyElement = new Vector();	

        // Set SOAP version from SOAP DataHandler TLMO
		String version = getOption("SOAPVersion");
		if ((version==null) || (version.equals(""))) version = "1.1";
		
		SOAPConfigMO soMO = null;
		// The config MO is read only when the BO carries a cw_mo_soap ASI. Otherwise soMO stays
		// null and the helpers receive null.
		if ( SOAPUtils.asiPropertyExists(boiObj.getAppText(), "cw_mo_soap" )) {	
		    soMO = SOAPUtils.getConfigMO(boiObj, this);
		}
		
		// The ignore list is fetched whether or not a config MO exists.
		Vector ignoreElements = SOAPUtils.getIgnoreList(boiObj);
        
        // Call methods to transform BOInterface into a SOAP Envelope.
	        
		String xmlString = null;
		
		// Same precedence as the read path: the config MO's version overrides the SOAPVersion
		// option.
		if (soMO != null && soMO.getSOAPVersion() != null) {
			version = soMO.getSOAPVersion();
		}
		
        // Any version other than "1.2" produces a SOAP 1.1 message.
        if ( version.equals("1.2") ) {
            soap12 s12 = new soap12(this);
            xmlString = s12.createSOAP12Message(wrapper, sEnv, myBody, xmlDoc, soMO, ignoreElements);
        } else {
        	soap11 soap11 = new soap11(this);
        	xmlString = soap11.createSOAP11Message(wrapper, sEnv, myBody, xmlDoc, soMO, ignoreElements);
        }

        if ( JavaConnectorUtil.isTraceEnabled(5) ) {
			traceWrite("Exiting method getStringFromSOAPBOWrapper()", 5);
		}
        return xmlString;
	}	
}
