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
 * Data handler that converts between SOAP messages and business objects.
 */
public class soap extends DataHandler implements SOAPInterface {
    private static final String copyright = "\n\nLicensed Materials - Property of Northwind\n5724-D17 5724-H09\n" +
                                            "(C) Copyright Northwind Systems 2003, 2004. All Rights Reserved.\n" +
                                            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
                                            "restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    /**
     * the readStacks is held by the instance of the SOAPDataHandler class
     */
    public SOAPReadStacks readStacks;

    /**
     * the writeStacks is held by the instance of the SOAPDataHandler class
     */
    public SOAPWriteStacks writeStacks;

    // constructor
    public soap() throws Exception {
        // Each data handler instance owns its own read and write stacks.
        this.readStacks = new SOAPReadStacks();
        this.writeStacks = new SOAPWriteStacks();
    }

    // /////////////////
    //   Private Methods
    // /////////////////

    /**
     * This method will parse a SOAP XML document into an Envelope and collect
     * the entries of its Body into the given Vector.
     *
     * @param reader
     * @param elements
     * @return
     * @throws Exception
     */
    private Envelope parseSOAPMessage(Reader reader, Vector elements) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(4)) {
            traceWrite("Entering method parseSOAPMessage()", 4);
        }
        // obtains an instance from the pool or creates one if the pool is
        // empty
        DocumentBuilder docBuilder = DocBuilderInstancePool.getInstanceFromPool();

        if (docBuilder == null) {
            docBuilder = XMLParserUtils.getXMLDocBuilder();
        }

        Document doc = null;

        // external entities and DTDs are not loaded while parsing the message
        docBuilder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                // Every external entity or DTD reference resolves to empty input, so parsing reads
                // nothing beyond the message itself. The resolver stays set on the builder after
                // it goes back to the pool.
                return new InputSource(new StringReader(""));
            }
        });

        try {
            doc = docBuilder.parse(new InputSource(reader));
        } catch (Exception e) {
            // Any parser failure is rewrapped as a plain Exception carrying only the original
            // message, so callers cannot catch the parser's own exception type.
            throw (new Exception("Cannot parse the SOAP message. Reason: " + e.getMessage()));
        }

        if (doc != null) { // successfully parsed XML Document
            if (docBuilder != null) {
                // The builder goes back to the pool only after a successful parse.
                DocBuilderInstancePool.addInstanceToPool(docBuilder);
            }
        } else {
            throw (new Exception("Parser returned a null document."));
        }

        Envelope env = null;

        env = com.ibm.adapters.datahandlers.soap.Envelope.unmarshall(doc.getDocumentElement());

        Body body = env.getBody();

        // Validate Body Element
        if (body == null) {
            throw (new Exception("SOAP Message has no body."));
        }

        Vector bodyElements = body.getBodyEntries();

        // transfer the elements in the body segment of the SOAP Message
        // to the elements Vector
        for (int index = 0; index < bodyElements.size(); index++) {
            // Entries are appended, not copied into a fresh Vector, so callers must pass an empty
            // one for elementAt(0) to be this message's first body entry.
            elements.addElement(bodyElements.elementAt(index));
        }
        // Validate elements Vector contains some elements.
        if (elements == null || elements.size() <= 0) {
            // A Body with zero entries fails here, so every caller can take element 0 without a
            // size check.
            throw (new Exception("SOAP Body has no elements."));
        }

        if (JavaConnectorUtil.isTraceEnabled(4)) {
            traceWrite("Exiting method parseSOAPMessage()", 4);
        }

        return env;
    } // end method parseSOAPMessage

    /**
     * Use configuration informatin from the SOAPNameHandler MO and/or the
     * SOAPNameHandler implementation to resolve the BO to instantiate. Also log
     * the SOAPMessage Body name and namespace into the read stacks.
     *
     * @param env
     * @param body_entry
     * @param config
     * @return
     */
    private String resolveBOName(Envelope env, Element body_entry, Object config) throws SOAPDataHandlerException {
        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Entering method resolveBOName()", 5);
        }

        String boName = null;

        // log BodyName and BodyNamespace
        readStacks.setReturnBodyName(body_entry.getLocalName());
        readStacks.setReturnBodyNS(body_entry.getNamespaceURI());

        // handle SOAP Message with no body namespace. Will default to 1.1
        if (body_entry.getNamespaceURI() == null) {
            // A body entry without a namespace is logged under the SOAP 1.1 envelope namespace,
            // matching the default used in callDefaultNameResolution.
            readStacks.setReturnBodyNS("http://schemas.xmlsoap.org/soap/envelope/");
        }

        // Get value of DefaultNameResolution. Do default name resolution if
        // value is 'true' or 'null' or 'ANYTHING_OTHER_THAN_FALSE'
        String defaultNameResolution = getOption("DefaultNameResolution");
        boolean continueWithDefault = true;

        // Only the value "false", in any case, turns default resolution off. A missing or empty
        // option, or any other value such as "no", leaves it on.
        if (defaultNameResolution != null && !defaultNameResolution.equals("")) {
            if (defaultNameResolution.equalsIgnoreCase("false")) {
                continueWithDefault = false;
            }
        }

        try {
            // Either handler failure is logged and swallowed, leaving boName null so that
            // DefaultNameResolution decides the outcome. A missing SOAPNameHandler option ends up
            // on the same path.
            boName = callSOAPNameHandler(env, (SOAPProperty) config);
        } catch (SOAPDataHandlerException sdhe) {
            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("The SOAP Data Handler was unable to resolve or instantiate the SOAP Name Handler. Reason: "
                                + sdhe.getMessage(), 3);
            }
        } catch (SOAPNameHandlerException she) {
            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("The SOAP Name Handler was unable to resolve a Business Object Name. Reason: "
                                + she.getMessage(), 3);
            }
        }

        // A name returned by the SOAPNameHandler always wins; default resolution runs only when
        // the handler produced none.
        if (boName == null && continueWithDefault) {
            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("Continuing with Default Name Resolution.", 3);
            }

            boName = callDefaultNameResolution(body_entry, config);
        } else if (boName == null) {
            // No handler result and default resolution switched off is the one case where
            // resolution fails at this level.
            throw new SOAPDataHandlerException("Top Level MO Property: DefaultNameResolution was set to false. Terminating without using Default Name Resolution.");
        }

        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Exiting method resolveBOName()", 5);
        }

        return boName;
    }

    /**
     * Call the SOAPNameHandler class indicated in the TLO SOAPHH MO properties
     * to resolve the BO to use to represent the SOAP Message.
     *
     * @param env
     * @param config
     * @return
     * @throws SOAPDataHandlerException
     * @throws SOAPNameHandlerException
     */
    private String callSOAPNameHandler(Envelope env, SOAPProperty config) throws SOAPDataHandlerException,
                                                                         SOAPNameHandlerException {
        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Entering method callSOAPNameHandler()", 5);
        }

        Object shResource = null;
        String boName = null;

        String shName = getOption("SOAPNameHandler");

        if (shName == null || shName.equals("")) {
            throw new SOAPDataHandlerException("The Top Level SOAP DataHandler MO either does not have a SOAPNameHandler property, or the property value is invalid");
        } else {
            // The handler is created anew from the configured class name on every call.
            SOAPNameHandler sh = SOAPNameHandler.createSOAPNameHandler(shName, this);

            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("Attempting to resolve BOName using SOAPNameHandler class: " + shName, 3);
            }

            boName = sh.getBOName(env, config);

            if (JavaConnectorUtil.isTraceEnabled(5)) {
                traceWrite("Exiting method callSOAPNameHandler()", 5);
            }

            return boName;
        }
    }

    /**
     * Call the Default Name Resolution to determine the name of hte BO to use
     * to represent this SOAP Message.
     *
     * @param body_entry
     * @param config
     * @return
     * @throws SOAPDataHandlerException
     */
    private String callDefaultNameResolution(Element body_entry, Object config) throws SOAPDataHandlerException {
        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Entering method callDefaultNameResolution()", 5);
        }

        Object shResource = null;
        String boName = null;

        if (config != null && config instanceof SOAPProperty) {
            String bn = body_entry.getLocalName();
            String ns = body_entry.getNamespaceURI();

            // handle situation where BodyNS is null because SOAP Message
            if (ns == null) {
                // Same default as resolveBOName, so the lookup uses the namespace that was logged.
                ns = "http://schemas.xmlsoap.org/soap/envelope/";
            }

            // Check if the Body Element of the Message is the '{SOAP NS}Fault'
            // element of SOAP 1.1 or SOAP 1.2.
            if (bn.equalsIgnoreCase("Fault") && (ns.equalsIgnoreCase("http://schemas.xmlsoap.org/soap/envelope/") ||
                    ns.equalsIgnoreCase("http://www.w3.org/2003/05/soap-envelope"))) {
                // Reached only for a Fault element in the SOAP 1.1 or SOAP 1.2 envelope namespace,
                // with both name and namespace compared ignoring case.
                if (JavaConnectorUtil.isTraceEnabled(3)) {
                    traceWrite("The Incoming SOAP Message is a Fault Message", 3);
                }

                Element fault_body = DOMUtils.getFirstChildElement(body_entry);

                // go through the child elements of the Fault, looking for the
                // SOAP Fault Detail element.
                while (fault_body != null) {
                    bn = fault_body.getLocalName();

                    if (!"detail".equalsIgnoreCase(bn) && !"Detail".equalsIgnoreCase(bn)) {
                        // A child named detail in any case and any namespace qualifies; all other
                        // children are skipped.
                        fault_body = DOMUtils.getNextSiblingElement(fault_body);
                        continue;
                    }

                    // found the Detail element. Look at its first child
                    // element and use it's local name and namespace
                    // to resolve the BO name to use.
                    Element detail_entry = DOMUtils.getFirstChildElement(fault_body);

                    if (detail_entry != null) {
                        // Only the first child element of the first Detail is used to pick the
                        // fault BO; later detail entries are ignored.
                        bn = detail_entry.getLocalName();
                        ns = detail_entry.getNamespaceURI();

                        // handle situation where BodyNS is null because SOAP
                        // Message from a custom fault element
                        if (ns == null) {
                            ns = "http://schemas.xmlsoap.org/soap/envelope/";
                        }

                        try {
                            if (JavaConnectorUtil.isTraceEnabled(3)) {
                                traceWrite("Using BodyName: " + bn + " BodyNamespace: " + ns
                                                + " from the SOAP Fault Message to resolve BO Name.", 3);
                            }

                            return SOAPPropertyUtils.findFaultBOName((SOAPProperty) config, bn, ns);
                        } catch (SOAPDataHandlerException sdhe) {
                            if (JavaConnectorUtil.isTraceEnabled(3)) {
                                traceWrite("Fault BO Resolution failed. Reason: " + sdhe.getMessage(), 3);
                            }
                        }
                    }

                    // The loop stops after the first Detail whether or not its lookup succeeded.
                    // That case, a Fault with no Detail, and a Detail with no child element all
                    // fall back to the default fault BO.
                    break;
                }

                if (JavaConnectorUtil.isTraceEnabled(3)) {
                    traceWrite("Using default fault processing", 3);
                }

                try {
                    return SOAPPropertyUtils.findDefaultFaultBOName((SOAPProperty) config);
                } catch (SOAPDataHandlerException sdhe) {
                    // When no default fault BO is configured either, the "Fault" entry read from
                    // the fault is appended to the error text.
                    Hashtable faultElements = soap11.readFirstFaultElements(body_entry);
                    String exceptionText = sdhe.getMessage() + ". " + faultElements.get("Fault");

                    throw (new SOAPDataHandlerException(exceptionText));
                }
            } else {
                if (JavaConnectorUtil.isTraceEnabled(3)) {
                    traceWrite("Using BodyName: " + bn + " BodyNamespace: " + ns
                                    + " from the SOAP Message to resolve BO Name.", 3);
                }

                // A lookup failure here propagates out of resolveBOName, and doGetBOWork rewraps
                // it.
                boName = SOAPPropertyUtils.findBOName((SOAPProperty) config, bn, ns);

                if (JavaConnectorUtil.isTraceEnabled(5)) {
                    traceWrite("Exiting method callDefaultNameResolution()", 5);
                }

                return boName;
            }
        } else {
            throw new SOAPDataHandlerException("SOAP DataHandler was passed an invalid config property object.");
        }
    }

    /**
     * This method will generate a BusinessObject representation of a SOAP XML
     * document.
     *
     * @param reader
     * @param config
     * @return
     * @throws Exception
     */
    private BusinessObjectInterface doGetBOWork(Reader reader, Object config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getBO(Reader, Object)", 3);
        }

        BusinessObjectInterface boi = null;
        String boName = null;

        Vector body_entries = new Vector();

        Envelope raw_env = parseSOAPMessage(reader, body_entries);

        // get the headers
        Header raw_headers = raw_env.getHeader();

        // The first Element of the Envelope's Body is this transformations
        // body_entry
        Element body_entry = (Element) body_entries.elementAt(0);

        // try to resolve the BO name to use for this SOAP Message to BO
        // transformation, using
        // both configuration illustrated in the MO and the SOAPNameHandler
        // implementation.
        SOAPProperty sProp = null;

        // Only a SOAPBOWrapper or a SOAPProperty yields a config. Anything else, null included,
        // leaves sProp null, and default resolution then rejects it.
        if (config instanceof SOAPBOWrapper) {
            sProp = ((SOAPBOWrapper) config).getSOAPProperty();
        } else if (config instanceof SOAPProperty) {
            sProp = (SOAPProperty) config;
        }

        try {
            boName = resolveBOName(raw_env, body_entry, sProp);
        } catch (Exception e) {
            // Every resolution error is rewrapped with its message, so callers see only
            // SOAPDataHandlerException from this step.
            throw (new SOAPDataHandlerException("Unable to resolve the BO to be used for this transformation. Reason: "
                            + e.getMessage()));
        }

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite(boName + " was resolved as the BO for this SOAP Message to BO transformation.", 3);
        }

        // use the boName to create an instance of that busObj to contain the
        // deserialized XML document
        boi = JavaConnectorUtil.createBusinessObject(boName);

        // The BO is created from the resolved name before any body content is read, so an unknown
        // name fails before the SOAP processors run.
        invokeSOAPProcessor(boi, body_entry, raw_headers);

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getBO(Reader, Object)", 3);
        }

        return boi;
    }

    private void invokeSOAPProcessor(BusinessObjectInterface boi, Element body_entry, Header raw_headers)
                    throws Exception {

        // default version is SOAP 1.1
        String version = getOption("SOAPVersion");

        // A missing or empty SOAPVersion option means SOAP 1.1.
        if (version == null || version.equals("")) {
            version = "1.1";
        }

        // Determine if the cw_mo_soap MO exists in the BO being populated. If
        // it exists then this is the TLO case, and the configMO and
        // ignoreList Objects are read from the BO.
        if (SOAPUtils.asiPropertyExists(boi.getAppText(), "cw_mo_soap")) {
            SOAPConfigMO configMO = SOAPUtils.getConfigMO(boi);
            Vector ignoreList = SOAPUtils.getIgnoreList(boi);

            // In the TLO case a SOAPVersion held in the BO's config MO overrides the data handler
            // option.
            if (configMO.getSOAPVersion() != null) {
                version = configMO.getSOAPVersion();
            }

            // Only the exact string "1.2" selects SOAP 1.2; any other value, such as "1.0", "1.20"
            // or " 1.2", falls through to SOAP 1.1.
            if (version.equals("1.2")) {
                soap12 soap12Processor = new soap12(this);

                // Take SOAPHeader Element represented as a Node.
                if (raw_headers != null) {
                    soap12Processor.readHeader(raw_headers, boi, configMO);
                }

                // Take Body Element represented as a Node.
                soap12Processor.parseTLOWrapper(boi, body_entry, configMO, ignoreList);
            } else {
                soap11 soap11Processor = new soap11(this);

                // Take SOAPHeader Element represented as a Node.
                if (raw_headers != null) {
                    soap11Processor.readHeader(raw_headers, boi, configMO);
                }

                // Take Body Element represented as a Node.
                soap11Processor.parseTLOWrapper(boi, body_entry, configMO, ignoreList);
            }
        } else {
            // this is the Non-TLO case
            if (version.equals("1.2")) {
                // Headers are read only in the TLO case; here only the body entry populates the BO
                // and any Header is not read.
                soap12 soap12Processor = new soap12(this);
                soap12Processor.parseNonTLOWrapper(boi, body_entry);
            } else {
                soap11 soap11Processor = new soap11(this);
                soap11Processor.parseNonTLOWrapper(boi, body_entry);
            }
        }

        return;
    }

    // /////////////////
    //   Public API
    // /////////////////
    /**
     * This method will generate a BusinessObject representation of a SOAP XML
     * document.
     *
     * @param reader
     * @param config
     * @return
     * @throws Exception
     */
    public BusinessObjectInterface getBO(Reader reader, Object config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getBO(Reader, Object)", 3);
        }

        SOAPProperty sProp = null;

        if (config instanceof SOAPBOWrapper) {
            sProp = ((SOAPBOWrapper) config).getSOAPProperty();
        } else if (config instanceof SOAPProperty) {
            sProp = (SOAPProperty) config;
        }

        // A config that is neither a SOAPBOWrapper nor a SOAPProperty leaves sProp null, and
        // getSOAPBOWrapperFromReader then throws.
        SOAPBOWrapper boWrapper = getSOAPBOWrapperFromReader(reader, sProp);

        // The caller's wrapper receives the body name and namespace of the parsed message as a
        // second result next to the returned BO.
        if (config instanceof SOAPBOWrapper) {
            // send back the BodyName and BodyNS of the SOAP Message in the
            // caller's wrapper.
            ((SOAPBOWrapper) config).setBodyName(boWrapper.getBodyName());
            ((SOAPBOWrapper) config).setBodyNS(boWrapper.getBodyNS());
        }

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getBO(Reader, Object)", 3);
        }

        return boWrapper.getBO();
    }

    /**
     * Parses the SOAP message in the given String into a business object and
     * wraps it together with the message's BodyName and BodyNS.
     */
    public SOAPBOWrapper getSOAPBOWrapperFromString(String message, SOAPProperty config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
        }

        String sConfig = getOption("PopulateSOAPConfigMO");
        boolean populateMO = false;

        // The config MO is populated only when PopulateSOAPConfigMO is "true", ignoring case;
        // missing or any other value disables it.
        if (sConfig != null && sConfig.equalsIgnoreCase("true")) {
            populateMO = true;
        }

        // Do not allow null for the config parameter.
        if (config instanceof SOAPProperty) {
            BusinessObjectInterface return_bo = doGetBOWork(new StringReader(message), config);
            // The wrapper must be built right after doGetBOWork, while the read stacks still hold
            // this message's values.
            SOAPBOWrapper wrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS(),
                                                      return_bo);

            try {
                // Populating the config MO is best effort: a failure is traced and the wrapper is
                // still returned.
                if (populateMO && SOAPUtils.asiPropertyExists(return_bo.getAppText(), "cw_mo_soap")) {
                    SOAPUtils.populateSOAPConfigMOinBO(return_bo, readStacks);
                }
            } catch (Exception e) {
                this.traceWrite("Unable to populate the return Business Object with the SOAP Config MO. SOAP Data Handler Meta Object property \"PopulateSOAPConfigMO\" will be ignored.",
                                3);
            }

            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
            }

            return wrapper;
        } else {
            throw new SOAPDataHandlerException("The SOAP DataHandler method: getSOAPBOWrapperFromString() must be passed a SOAPProperty as"
                            + "the second parameter.");
        }
    }

    /**
     * Parses the SOAP message read from the given Reader into a business
     * object and wraps it together with the message's BodyName and BodyNS.
     */
    public SOAPBOWrapper getSOAPBOWrapperFromReader(Reader reader, SOAPProperty config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
        }

        String sConfig = getOption("PopulateSOAPConfigMO");
        boolean populateMO = false;

        if (sConfig != null && sConfig.equalsIgnoreCase("true")) {
            populateMO = true;
        }

        // Do not allow null for the config parameter.
        if (config instanceof SOAPProperty) {
            // Same steps as getSOAPBOWrapperFromString, but the caller's Reader is parsed
            // directly.
            BusinessObjectInterface return_bo = doGetBOWork(reader, config);
            SOAPBOWrapper wrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS(),
                                                      return_bo);

            try {
                if (populateMO && SOAPUtils.asiPropertyExists(return_bo.getAppText(), "cw_mo_soap")) {
                    SOAPUtils.populateSOAPConfigMOinBO(return_bo, readStacks);
                }
            } catch (Exception e) {
                if (JavaConnectorUtil.isTraceEnabled(3)) {
                    traceWrite("Unable to populate the return Business Object with the SOAP Config MO. SOAP Data Handler Meta Object property \"PopulateSOAPConfigMO\" will be ignored.",
                                    3);
                }
            }

            if (JavaConnectorUtil.isTraceEnabled(3)) {
                traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
            }

            return wrapper;
        } else {
            throw new SOAPDataHandlerException("The SOAP DataHandler method: getSOAPBOWrapperFromString() must be passed a SOAPProperty as"
                            + "the second parameter.");
        }
    }

    /**
     * Populates the given business object from the SOAP message read from the
     * given Reader.
     */
    public void getBO(Reader reader, BusinessObjectInterface boi, Object config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getBO(Reader, BusinessObjectInterface, Object)", 3);
        }

        Vector body_entries = new Vector();

        Envelope raw_env = parseSOAPMessage(reader, body_entries);

        // get the headers
        Header raw_headers = raw_env.getHeader();
        // Get the appropriate body entry. This SOAPDH only handles the case
        // in which the SOAP Body has only ONE element (ie, only the FIRST
        // element).
        Element body_entry = (Element) body_entries.elementAt(0);

        // This overload fills the caller's BO as given. It performs no name resolution, so the
        // read stacks keep the body name and namespace of an earlier message.
        invokeSOAPProcessor(boi, body_entry, raw_headers);

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getBO(Reader, BusinessObjectInterface, Object)", 3);
        }
    }

    /**
     * Serializes the given business object into a SOAP message.
     */
    public String getStringFromBO(BusinessObjectInterface buziMsg, Object config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getStringFromBO()", 3);
        }

        String message = null;

        if (config instanceof SOAPBOWrapper) {
            ((SOAPBOWrapper) config).setBO(buziMsg);
            message = getStringFromSOAPBOWrapper((SOAPBOWrapper) config);
        } else {
            // Without a wrapper, fixed body name and namespace strings are supplied.
            message = getStringFromSOAPBOWrapper(new SOAPBOWrapper("DefaultBodyName", "DefaultBodyNS", buziMsg));
        }

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getStringFromBO()", 3);
        }

        return message;
    }

    /**
     * Serializes the given business object into a SOAP message stream, using
     * the data handler's encoding if one is set.
     */
    public InputStream getStreamFromBO(BusinessObjectInterface buziMsg, Object config) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Entering method getStreamFromBO()", 3);
        }

        // The config argument is not read; fixed body name and namespace strings are always used.
        String message = getStringFromSOAPBOWrapper(new SOAPBOWrapper("Default BodyName", "Default BodyNS", buziMsg));

        if (JavaConnectorUtil.isTraceEnabled(3)) {
            traceWrite("Exiting method getStreamFromBO()", 3);
        }

        // Bytes use the data handler's encoding when one is set, otherwise the platform default
        // charset.
        return (getEncoding() != null) ? new ByteArrayInputStream(message.getBytes(getEncoding()))
                                       : new ByteArrayInputStream(message.getBytes());
    }

    /**
     * Serializes the business object held by the given wrapper into a SOAP
     * 1.1 or SOAP 1.2 message.
     */
    public String getStringFromSOAPBOWrapper(SOAPBOWrapper wrapper) throws Exception {
        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Entering method getStringFromSOAPBOWrapper()", 5);
        }

        StringWriter strWriter = new StringWriter();

        org.w3c.dom.Document msgDoc = null;

        BusinessObjectInterface bo;

        bo = wrapper.getBO();

        // obtains an instance from the pool or creates one if the pool is
        // empty
        DocumentBuilder docBuilder = DocBuilderInstancePool.getInstanceFromPool();

        if (docBuilder == null) {
            docBuilder = XMLParserUtils.getXMLDocBuilder();
        }

        msgDoc = docBuilder.newDocument();

        if (docBuilder != null) {
            // The builder goes back to the pool as soon as the empty Document exists; nothing
            // later in this method uses it.
            DocBuilderInstancePool.addInstanceToPool(docBuilder);
        }

        com.ibm.adapters.datahandlers.soap.Envelope env = new com.ibm.adapters.datahandlers.soap.Envelope();

        Body body = new Body();

        Vector entries = new Vector();

        // default version is SOAP 1.1
        String version = getOption("SOAPVersion");

        if (version == null || version.equals("")) {
            version = "1.1";
        }

        String finalString = null;

        // Retrieve ConfigurationMO and Ignore parameters
        SOAPConfigMO configMO = SOAPUtils.getConfigMO(bo);
        // Unlike the reading path, serialization always takes the config MO and ignore list from
        // the BO, with no cw_mo_soap check.
        Vector ignoreList = SOAPUtils.getIgnoreList(bo);

        // A SOAPVersion in the BO's config MO overrides the option; only the exact value "1.2"
        // selects SOAP 1.2.
        if (configMO.getSOAPVersion() != null) {
            version = configMO.getSOAPVersion();
        }

        if (version.equals("1.2")) {
            soap12 soap12Processor = new soap12(this);
            finalString = soap12Processor.createSOAP12Message(wrapper, env, body, msgDoc, configMO, ignoreList);
        } else {
            soap11 soap11Processor = new soap11(this);
            finalString = soap11Processor.createSOAP11Message(wrapper, env, body, msgDoc, configMO, ignoreList);
        }

        if (JavaConnectorUtil.isTraceEnabled(5)) {
            traceWrite("Exiting method getStringFromSOAPBOWrapper()", 5);
        }

        return finalString;
    }
}
