package com.ibm.oda.wsdl;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidAttrException;
import com.valredor.ODK.BusObjInvalidDefException;
import com.valredor.ODK.BusObjInvalidVerbException;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.wsdl.bogen.BIABOGenerator;
import com.ibm.oda.wsdl.exceptions.BIAQNameNotFoundException;
import com.ibm.oda.wsdl.exceptions.SchemaParserException;
import com.ibm.oda.wsdl.exceptions.WSDLParserException;
import com.ibm.oda.wsdl.schema.BIASchemaRepository;
import com.ibm.wsdl.BindingOperationImpl;
import com.ibm.wsdl.PartImpl;
import com.ibm.wsdl.ServiceImpl;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingOperation;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Part;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensionSerializer;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to generate the business objects from a WSDL file
 */
public class WSDLODABOSpecBuilder
{

    /**
     * statics
     */
    private static final String copyright = "(C) Copyright Sample Works 2003."; //$NON-NLS-1$

    /**
     * Compared with getClass().getName(), so only this exact class matches.
     */
    private static final String SOAP_HEADER_IMPL = "com.ibm.wsdl.extensions.soap.SOAPHeaderImpl"; //$NON-NLS-1$

    private static final String SOAP_BODY_IMPL = "com.ibm.wsdl.extensions.soap.SOAPBodyImpl"; //$NON-NLS-1$

    private static final String TRUE = "true"; //$NON-NLS-1$

    private static final String TLO_SUFFIX = "TLO"; //$NON-NLS-1$

    private static final String REQUEST_SUFFIX = "Request"; //$NON-NLS-1$

    private static final String RESPONSE_SUFFIX = "Response"; //$NON-NLS-1$

    private static final String REQ_CONF_MO_SUFFIX = "Request_ConfigMO"; //$NON-NLS-1$

    private static final String PROTOCOL_CONF_MO_SUFFIX_RESP = "Protocol_Resp_ConfigMO"; //$NON-NLS-1$

    private static final String PROTOCOL_CONF_MO_SUFFIX_REQ  = "Protocol_Req_ConfigMO"; //$NON-NLS-1$

    private static final String PROTOCOL_CONF_MO_SUFFIX_FAULT  = "Protocol_Fault_ConfigMO"; //$NON-NLS-1$

    private static final String REQ_HDR_CONTAINER_SUFFIX = "Request_SOAPHeaderContainer"; //$NON-NLS-1$

    private static final String RES_CONF_MO_SUFFIX = "Response_ConfigMO"; //$NON-NLS-1$

    private static final String RES_HDR_CONTAINER_SUFFIX = "Reponse_SOAPHeaderContainer"; //$NON-NLS-1$

    private static final String FAULT_CONF_MO_SUFFIX = "_ConfigMO"; //$NON-NLS-1$

    private static final String FAULT_HDR_CONTAINER_SUFFIX = "FaultHeaderContainer"; //$NON-NLS-1$

    private static final String FAULT_DETAIL_SUFFIX = "_detail"; //$NON-NLS-1$

    private static final String ARRAY_HOLDER_SUFFIX = "ArrayHolderType"; //$NON-NLS-1$

    private static final String WRAPPER_SUFFIX = "_Wrapper"; //$NON-NLS-1$

    private static final String SOAP_VERSION_11 = "1.1"; //$NON-NLS-1$

    private static final String SOAP_VERSION_12 = "1.2"; //$NON-NLS-1$
    
    /**
     * Combined with SOAP_12_ACTION to build the SOAP 1.2 Content-Type default.
     */
    private static final String SOAP_12_CONTENT_TYPE = "application/soap+xml;charset=\"UTF-8\";"; //$NON-NLS-1$
    
    private static final String SOAP_12_ACTION = "action"; //$NON-NLS-1$

    private static final String DEFAULT_USE = "literal"; //$NON-NLS-1$

    /**
     * RESPONSE (1) selects the response in the reqOrResp parameters; setConfigMOAttributes also
     * accepts 2 for a fault.
     */
    private static final int RESPONSE = 1;

    /**
     * REQUEST (0) selects the request in the reqOrResp parameters.
     */
    private static final int REQUEST = 0;

    /**
     * business object specification map <key, value> ==>< boName, busObjDef>
     */
    private HashMap       fWSBoSpecs        = new HashMap();

    /**
     * binding style, "rpc" or "document"
     */
    private String        fBindingStyle     = null;

    /**
     * Header fault container object
     */
    private BusObjDef fHdrFltContObj    = null;

    /**
     * Header faults found on the SOAP headers. Key is header message + header
     * part, value is SOAPHeaderFaultImpl
     */
    private HashMap       fHeaderFaultList  = new HashMap();

    /**
     * msg used to throw/trace message
     */
    private String        fMsg              = new String();

    /**
     * NamesList, parsed from the path name
     */
    private HashMap       fNamesList        = new HashMap();

    /**
     * odkutil instance
     */
    private ODKUtility          fODKUtil;

    /**
     * Variable to store the Namespace used in the rpc binding for request
     */
    private String               fReqBodyNS         = null;

    /**
     * Variable to store the Body name (BO, nmtoken in the WSDL) for request
     */
    private String               fReqBodyName        = null;

    /**
     * Variable to store the use of the body part for request
     */
    private String                fReqBodyUse        = DEFAULT_USE;

    /**
     * Variable to store the Namespace used in the rpc binding for 
     * response
     */
    private String               fResBodyNS       = null;

    /**
     * Variable to store the Body name (BO, nmtoken in the WSDL) for response
     */
    private String               fResBodyName      = null;

    /**
     * Variable to store the use of the body part for response
     */
    private String                fResBodyUse      = DEFAULT_USE;

    /**
     * services schema repository
     */
    private BIASchemaRepository  fSchemaRepository;

    /**
     * Name generator
     */
    private BIABONameGenerator   fNameGenerator;

    /**
     * BO generator
     */
    private BIABOGenerator fBOGenerator;

    /**
     * Prefix to namespace map from the constructor, where an empty key stands for the default
     * namespace. When null, schemas are stored unchanged.
     */
    private Map fNSPrefixToNSMap;
    /**
     * does service support event
     */
    private boolean isEventTLO = false;

    /**
     * Set by createTLO. The request, response and fault AppInfo read it only for event TLOs.
     */
    private String fTLOName;

    /**
     * Either the trimmed SoapVersion property or "1.1".
     */
    private String fSoapVersion;
    
    /**
     * Set while building the request and response; null means no soapAction. The SOAP 1.2
     * Content-Type turns null into "".
     */
    private String fSoapAction;

    /**
     * Constructor.
     * 
     * @param topLevelTagNames
     *            command options, the first one is the path name
     * @param map
     *            namespace prefix to namespace mappings
     * @throws ODKException
     *            if there is an issue with the ODK
     */
    WSDLODABOSpecBuilder(String[] topLevelTagNames, Map map) throws ODKException
    {
	fODKUtil = ODKUtility.getODKUtility();
	fSchemaRepository = new BIASchemaRepository(WSDLODA.getBasePath());
	// topLevelTagNames[0] is the path name from which the binding, operation, service and port names are
	// parsed.
	fNamesList = WSDLODAUtils.parsePathName(topLevelTagNames[0]);
	fNameGenerator = new BIABONameGenerator(fNamesList);

	fNSPrefixToNSMap = map;

	boolean isThere = false;

	// Only a trimmed value equal to "false", in any case, switches the BO generator to
	// BONameGeneratorForReUse; null or any other value keeps fNameGenerator. TLO, request,
	// response, fault and config MO names still come from fNameGenerator either way. allValues[0]
	// is read directly, so the property must carry at least one value.
	Object prop = fODKUtil.getAgentProperty("GenerateUniqueBOs").allValues[0];

	if (prop != null)
	{
	    String genUniqueBOs = prop.toString().trim();

	    if ((genUniqueBOs != null) && "false".equalsIgnoreCase(genUniqueBOs))
	    {
		BONameGeneratorForReUse nameGen = new BONameGeneratorForReUse();

		fBOGenerator = new BIABOGenerator(fSchemaRepository, nameGen);

		isThere = true;
	    }
	}

	if (!isThere)
	{
	    fBOGenerator = new BIABOGenerator(fSchemaRepository, fNameGenerator);
	}

	// a non-empty collaboration name makes this an event TLO
	Object collab = fODKUtil.getAgentProperty("Collaboration").allValues[0];

	// A whitespace-only collaboration counts as empty and leaves isEventTLO false.
	if (collab != null)
	{
	    String collEvt = collab.toString().trim();

	    if ((collEvt != null) && !"".equals(collEvt))
	    {
		isEventTLO = true;
	    }
	}

	// A null, empty or blank SoapVersion falls back to "1.1". Any other value is kept as given,
	// and the code tests only for "1.1" and "1.2". A value such as "1.0" therefore gets neither
	// the SOAPAction AppInfo nor the SOAP 1.2 Content-Type, and its faults get faultrole without
	// faultnode.
	Object sv = fODKUtil.getAgentProperty("SoapVersion").allValues[0];

	if (sv != null)
	{
	    String s = sv.toString().trim();

	    if ((s != null) && !"".equals(s))
	    {
		fSoapVersion = s;
	    }
	    else
	    {
		fSoapVersion = new String(SOAP_VERSION_11);
	    }
	}
	else
	{
	    fSoapVersion = new String(SOAP_VERSION_11);
	}
    }

    /**
     * These are created by processing the imports
     * 
     * @return String The Diagnostics
     */
    public String getSchemaDiagnostics()
    {
	ArrayList list = fSchemaRepository.getDiagnostics();
	StringBuffer buffer = new StringBuffer();

	// The heading is written only when there are diagnostics; with none, an empty string is
	// returned.
	if (list.size() > 0)
	{
	    buffer.append(fODKUtil.getMsg(2068, 5))
		    .append("\n").append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	for (int i = 0; i < list.size(); i++)
	{
	    buffer.append((String) list.get(i)).append("\n"); //$NON-NLS-1$
	}

	return buffer.toString();
    }

    /**
     * These are created while generating the BOs
     * 
     * @return String The Warning messages
     */
    public String getWarnings()
    {
	ArrayList list = fBOGenerator.getWarnings();
	StringBuffer buffer = new StringBuffer();

	// The heading is written only when there are warnings; with none, an empty string is returned.
	if (list.size() > 0)
	{
	    buffer.append(fODKUtil.getMsg(4033, 5)).append("\n") //$NON-NLS-1$
		    .append("\n");
	}

	for (int i = 0; i < list.size(); i++)
	{
	    buffer.append((String) list.get(i)).append("\n"); 
	}

	return buffer.toString();
    }

    /**
     * Adds the schemas of the WSDL to the schema repository, either from the
     * wsdl types elements or from the wsdl:import elements.
     * 
     * @param vector
     *            types vector or import vector
     * @param t
     *            true to process types, false to process imports
     * @throws SchemaParserException
     *             if there is an issue with the schema
     * 
     * @throws WSDLParserException
     *             if there is an issue with the WSDL
     * @throws ODKException
     *             if there is an issue with reading the ODK
     */
    public void processSchema(Vector vector, boolean t)
	    throws SchemaParserException, WSDLParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "processSchema"); //$NON-NLS-1$

	// t selects the element type of vector: Types objects when true, Import[] arrays when false.
	if (t)
	{
	    processTypesList(vector);
	}
	else
	{
	    processImportList(vector);
	}

	fODKUtil.trace(4, 9001, 4, "processSchema"); //$NON-NLS-1$
    }

    /**
     * Generates the BOs for the selected binding operation: the TLO, the
     * request and response BOs, the fault BOs and their config MOs.
     * 
     * @return Array of output objects
     * @throws WSDLParserException
     *             if there is an issue with the WSDL
     * @throws SchemaParserException
     *             if there is an issue with the schema
     * @throws ODKException
     *             if there is an issue with ODK
     */
    public BusObjDef[] generateBO() throws WSDLParserException,
	    SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "generateBO()"); //$NON-NLS-1$

	Binding binding = null;
	BindingOperationImpl bindOp = null;

	binding = (Binding) WSDLODA.getBindingList()
		.get(fNamesList.get("binding")); //$NON-NLS-1$

	// The binding's first extensibility element must be its soap:binding, since it is cast
	// directly.
	Iterator it = binding.getExtensibilityElements().iterator();
	SOAPBindingImpl sb = (SOAPBindingImpl) it.next();
	fBindingStyle = sb.getStyle();

	if ((fBindingStyle == null) || "".equals(fBindingStyle.trim()))
	{
	    fMsg = fODKUtil.getMsg(3031, 6);

	    throw new WSDLParserException(fMsg);
	}

	boolean isSoap = WSDLODAUtils.checkSOAPTransport(sb.getTransportURI());

	if (!isSoap)
	{
	    fMsg = fODKUtil.getMsg(3001, 6, sb.getTransportURI());

	    throw new WSDLParserException(fMsg);
	}

	// Stops at the first binding operation whose port type operation name equals the selected
	// operation name.
	for (Iterator iter = binding.getBindingOperations().iterator(); iter
		.hasNext();)
	{
	    bindOp = (BindingOperationImpl) iter.next();

	    if (bindOp.getOperation().getName().equals(
		    fNamesList.get("operation"))) //$NON-NLS-1$
	    {
		break;
	    }
	}

	// A null operation style is reported as " null " in message 3003.
	boolean isStyle = WSDLODAUtils.checkOperationStyle(bindOp
		.getOperation().getStyle());

	if (!isStyle)
	{
	    OperationType type = bindOp.getOperation().getStyle();
	    String msgstr;

	    if (null == type)
	    {
		msgstr = " null ";
	    }
	    else
	    {
		msgstr = type.toString();
	    }

	    fMsg = fODKUtil.getMsg(3003, 6, msgstr);

	    throw new WSDLParserException(fMsg);
	}

	// The TLO must be built first. createTLO sets fTLOName, and the request, response and fault
	// BOs append it as ws_tloname to their AppInfo when the service is an event TLO.
	createTLO(bindOp); // BO 1, TLO

	// The binding input is mandatory and must match a port type input. A binding output is
	// optional, but when present the port type operation must declare an output too. A one-way
	// operation therefore yields a TLO without a Response attribute and no response BOs.
	if (bindOp.getBindingInput() != null)
	{
	    if (bindOp.getOperation().getInput() != null)
	    {
		createRequestBO(bindOp); // Request BO and Config MO

		if (bindOp.getBindingOutput() != null)
		{
		    if (bindOp.getOperation().getOutput() != null)
		    {
			createResponseBO(bindOp); // Response BO and Config MO
		    }
		    else
		    {
			fMsg = fODKUtil
				.getMsg(3014, 6);

			throw new WSDLParserException(fMsg);
		    }
		}

		// Faults are processed after the request and response BOs because addBoAttributesForParts
		// fills fHeaderFaultList from the soap:header elements. addFaultBoAttributes builds the
		// fault header container only when that map is non-empty.
		createFaultBOs(bindOp);
	    }
	    else
	    {
		fMsg = fODKUtil.getMsg(3012, 6);

		throw new WSDLParserException(fMsg);
	    }
	}
	else
	{
	    fMsg = fODKUtil.getMsg(3013, 6, bindOp.getName());

	    throw new WSDLParserException(fMsg);
	}

	// Now convert to BusObjDef
	Collection wsBoColl = fWSBoSpecs.values();
	// The result holds this builder's BOs first, then those in the generator's repository. Order
	// within each group follows HashMap iteration, not creation order.
	int iArraySize = wsBoColl.size();
	Object[] tempBOSpecs = wsBoColl.toArray();

	Collection wsBOInfoColl = fBOGenerator.getBORepository().values();
	int iBOInfoSize = wsBOInfoColl.size();

	BusObjDef[] wsBoDevArray = new BusObjDef[iArraySize + iBOInfoSize];

	for (int i = 0; i < iArraySize; i++)
	{
	    wsBoDevArray[i] = (BusObjDef) tempBOSpecs[i];
	    fODKUtil.trace(4, 4,
		    "Generating BO with name: " //$NON-NLS-1$
		    + wsBoDevArray[i].getName());
	}

	tempBOSpecs = wsBOInfoColl.toArray();

	for (int i = iArraySize; i < (iArraySize + iBOInfoSize); i++)
	{
	    wsBoDevArray[i] = ((BIABOInfo) tempBOSpecs[i - iArraySize]).getBO();

	    fODKUtil.trace(4, 4,
		    "Generating BO with name: " //$NON-NLS-1$
		    + wsBoDevArray[i].getName());
	}

	fODKUtil.trace(4, 9001, 4, "generateBO()"); //$NON-NLS-1$

	return wsBoDevArray;
    }

    /**
     * traverse each types entry one by one.
     *  
     */
    private void processTypesList(Vector vector) throws WSDLParserException,
	    ODKException
    {

	fODKUtil.trace(4, 9000, 4, "processTypesList"); //$NON-NLS-1$

	String targetNamespace = null;
	String msg = null;

	// Multiple type Elements can be there.
	for (int i = 0; i < vector.size(); i++)
	{
	    Types types = (Types) vector.get(i);

	    List list = types.getExtensibilityElements();

	    // A Types element without extensibility elements is skipped.
	    if (list == null)
	    {
		continue;
	    }

	    UnknownExtensibilityElement ue = null;

	    for (int j = 0; j < list.size(); j++)
	    {
		ue = (UnknownExtensibilityElement) list.get(j);

		Element schema = ue.getElement();

		// Any element whose node name contains "schema", prefixed or not, is serialized whole.
		// Without a targetNamespace it is stored under a null namespace.
		if (schema.getNodeName().indexOf("schema") != -1)
		{
		    targetNamespace = null;
		    if (schema.hasAttribute("targetNamespace"))
		    {
			targetNamespace = schema.getAttribute("targetNamespace");
		    }
		    StringWriter writer = new StringWriter(1000);
		    PrintWriter pwriter = new PrintWriter(writer, true);
		    UnknownExtensionSerializer ues = new UnknownExtensionSerializer();
		    try
		    {
			ues.marshall(null, null, (UnknownExtensibilityElement) list
				.get(j), pwriter, null, null);
		    }
		    catch (WSDLException e)
		    {
			msg = fODKUtil.getMsg(3025, 6, e
				.getMessage(), e.getLocation());

			throw new WSDLParserException(msg);
		    }
		    // Add the known namespace declarations to the schema
		    // before putting it in the repository
		    String stringVersion = writer.toString();
		    // Declarations are added only for prefixes the schema's opening tag does not already
		    // declare. A prefix redeclared on the schema therefore keeps its own namespace.
		    stringVersion = addNSPrefixes(stringVersion);
		    fSchemaRepository.putSchema(false, targetNamespace, stringVersion);
		    
		    // Also add the schemas imported directly by this schema
		    addFirstLevelImportedSchemasToRepos(stringVersion);
		}

		// check for inline import
		// two of the mandatory attributes SHOULD be present
		else if (schema.getNodeName().indexOf("import") != -1)
		{
		    // Both attributes are required. namespace alone gives message 3007; any other
		    // combination gives 2045. Imports found later by processNodeListOfImports that lack
		    // either attribute are skipped instead.
		    if (schema.hasAttribute("schemaLocation") && schema.hasAttribute("namespace"))
		    {
			addSchemaToRepository(schema.getAttribute("schemaLocation"),
				schema.getAttribute("namespace"));
		    }
		    else
		    {
			if (schema.hasAttribute("namespace"))
			{
			    throw new WSDLParserException(fODKUtil
				    .getMsg(3007, 6));
			}
			
			throw new WSDLParserException(fODKUtil
				.getMsg(2045, 6));
		    }
		}

	    }
	}

	fODKUtil.trace(4, 9001, 4, "processTypesList"); //$NON-NLS-1$
    }

    /**
     * Adds the schemas of the wsdl:import elements that do not import a WSDL
     * definition to the repository.
     *  
     */
    private void processImportList(Vector vector) throws ODKException,
	    WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "processImportList"); //$NON-NLS-1$

	Import[] imports = null;
	Import theImport = null;

	for (int i = 0; i < vector.size(); i++)
	{
	    imports = (Import[]) vector.get(i);

	    for (int j = 0; j < imports.length; j++)
	    {
		theImport = imports[j];

		// An import that resolved to a WSDL definition is not a schema. Only imports without a
		// definition are added, by location and namespace.
		if (theImport.getDefinition() == null)
		{
		    addSchemaToRepository(theImport.getLocationURI(), theImport.getNamespaceURI());
		}
	    }
	}

	fODKUtil.trace(4, 9001, 4, "processImportList"); //$NON-NLS-1$
    }

    /**
     * private method to add the schema at the given location to the
     * repository under the given namespace. Relative locations are resolved
     * against the base path.
     *  
     */
    private void addSchemaToRepository(String location, String namespace)
	    throws WSDLParserException, ODKException
    {

	String file = null;

	file = location; // The SchemaLocation

	// A location with none of "http:", "https:" or "file:" is joined to the base path with no
	// separator added. For example, "types.xsd" becomes getBasePath() + "types.xsd", so it resolves
	// only if the base path ends with its own separator.
	if (file.indexOf("http:") == -1 && file.indexOf("https:") == -1
		&& file.indexOf("file:") == -1)
	{
	    file = WSDLODA.getBasePath() + file;
	}

	// if there is no .xsd string just ignore, just issue a warning
	if (file.endsWith("xsd"))
	{
	    // The third argument here is a location, whereas processTypesList passes the schema text
	    // itself with false.
	    boolean loadNow = true;
	    fSchemaRepository.putSchema(loadNow, namespace, file);
	}
	else
	{
	    fODKUtil.trace(0, 1, "Ignoring import with location "
		    + file + " as the extension is not xsd. If this is a "
		    + " schema file then change the extension to xsd ");
	}

    }

    /**
     * private method to add the business object to the map
     *  
     */
    private void addBOtoList(BusObjDef bo)
    {
	String s = bo.getName();

	// add bo to the list only and only if
	// no bo with the same name exists
	if (fWSBoSpecs.containsKey(s))
	{
	    // a WS object type with same name exists
	    // throw in trace and continue
	    fODKUtil.trace(1, 4, "Business Object with name " //$NON-NLS-1$
		    + s + " already exists and hence this"
		    + " will be ignored");
	}
	else
	// not an existing one
	{
	    fWSBoSpecs.put(s, bo);
	}

    }

    /**
     * This method will add attributes for the parts of the SOAP body and
     * create the SOAP header container business object for the SOAP headers.
     * 
     * @param bo
     *            BusObjDef
     * @throws WSDLParserException
     *             wsdl parser exception
     * @throws SchemaParserException
     *             schema parser exception
     * @throws ODKException
     *             ODKException
     */

    private void addBoAttributesForParts(BusObjDef bo, BindingOperationImpl bindOp, String style, int reqOrResp)
	    throws WSDLParserException, SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "addBoAttributesForParts"); //$NON-NLS-1$

	BusObjDef headerBO = null;
	BusObjAttr boAttr = null;
	List extensions = null;

	// reqOrResp uses REQUEST (0) for the request and RESPONSE (1) for the response; any other value
	// leaves extensions null.
	if (reqOrResp == REQUEST)
	{
	    extensions = bindOp.getBindingInput().getExtensibilityElements();
	}
	else if (reqOrResp == RESPONSE)
	{
	    extensions = bindOp.getBindingOutput().getExtensibilityElements();
	}
	
	/* **************************************************************
	 * Find the extensions like soap:body and soap:header in order to 
	 * create attributes that map to the body parts and header parts
	 **************************************************************** */
	Iterator it = extensions.iterator();

	List paramOrder = null;

	// Parameter order applies only to rpc requests. An operation without parameterOrder gives null
	// here, and the unordered addBodyParts is used.
	if (reqOrResp == REQUEST && style.equals("rpc"))
	{
	    paramOrder = bindOp.getOperation().getParameterOrdering();
	}

	
	while (it.hasNext())
	{
	    Object obj = it.next();
	    String className = obj.getClass().getName();

	    // The class name is compared as a string, so only that exact implementation class matches,
	    // not a subclass.
	    if (SOAP_HEADER_IMPL.equals(className))
	    {
		// save the header faults into a hashmap for further processing
		List list = ((SOAPHeaderImpl) obj).getSOAPHeaderFaults();

		for (Iterator i = list.iterator(); i.hasNext();)
		{
		    SOAPHeaderFaultImpl header = (SOAPHeaderFaultImpl) i.next();

		    // The key is the header message local name directly followed by the part name, e.g.
		    // HeaderMsg and token give HeaderMsgtoken. The map is a field, so header faults from
		    // the request and the response are gathered together.
		    String partName = header.getMessage().getLocalPart()
			    + header.getPart();

		    if (!fHeaderFaultList.containsValue(partName))
		    {
			fHeaderFaultList.put(partName, header);
		    }
		}

		// If header has been created for the first time then first create
		// it, else use the previous one get message, get part
		if (headerBO == null)
		{
		    try
		    {
			// Creating Header BO..
			String hdrContainerName = null;

			if (reqOrResp == REQUEST)
			{
			    hdrContainerName = fNameGenerator.getBOName(REQ_HDR_CONTAINER_SUFFIX);
			} 
			else if (reqOrResp == RESPONSE)
			{
			    hdrContainerName = fNameGenerator.getBOName(RES_HDR_CONTAINER_SUFFIX);
			}
			
			headerBO = new BusObjDef(hdrContainerName);

			// add the header BO as a child of the request or response BO
			boAttr = new BusObjAttr("SOAPHeaderContainer", 0, //$NON-NLS-1$
				hdrContainerName);
			boAttr.setBOVersion("1.0.0");
			boAttr.setRelationType("containment");
			boAttr.setAppText("soap_location=SOAPHeader");
			bo.insertAttribute(boAttr);

		    }
		    catch (BusObjInvalidDefException be)
		    {
			fMsg = fODKUtil.getMsg(4012, 6, be.getLocalizedMessage());
			throw new WSDLParserException(fMsg);
		    }
		    catch (BusObjInvalidAttrException Ae)
		    {
			fMsg = fODKUtil.getMsg(4011, 6,
				Ae.getLocalizedMessage());
			throw new WSDLParserException(fMsg);
		    }
		    addHeaderBoAttributes(headerBO, (SOAPHeaderImpl) obj);
		}
		else
		{
		    addHeaderBoAttributes(headerBO, (SOAPHeaderImpl) obj);
		}
	    }
	    else if (SOAP_BODY_IMPL.equals(className))
	    {
		// A blank use keeps the previous value, which starts as "literal". setConfigMOAttributes
		// later reads these fields for the TypeInfo and Use defaults.
		if (reqOrResp == REQUEST)
		{
		    String use = ((SOAPBodyImpl) obj).getUse();

		    if ((use != null) && !"".equals(use.trim()))
		    {
			fReqBodyUse = use;
		    }
		}
		else if (reqOrResp == RESPONSE)
		{
		    String use = ((SOAPBodyImpl) obj).getUse();

		    if ((use != null) && !"".equals(use.trim()))
		    {
			fResBodyUse = use;
		    }
		}
		
		// The rpc body namespace comes from soap:body. For document style it is taken from the
		// part element in setBodyNameAndNSForDocElem.
		if (style.equals("rpc"))
		{
		    if (reqOrResp == REQUEST)
		    {
			fReqBodyNS = ((SOAPBodyImpl) obj).getNamespaceURI();
		    }
		    else if (reqOrResp == RESPONSE)
		    {
			fResBodyNS = ((SOAPBodyImpl) obj).getNamespaceURI();
		    }
		}

		// paramOrder is only set for rpc requests
		if (paramOrder != null)
		{
		    addBodyParts(bo, bindOp, style, (SOAPBodyImpl) obj,
		    	                                paramOrder, reqOrResp); //$NON-NLS-1$
		} 
		else
		{
		    addBodyParts(bo, bindOp, style, (SOAPBodyImpl) obj, reqOrResp);
		}
	    }
	}

	if (headerBO != null) // Add the headerBo only if one or more headers
	// found
	{
	    headerBO.addDefaultVerbs();
	    addBOtoList(headerBO);
	}

	fODKUtil.trace(4, 9001, 4, "addBoAttributesForParts"); //$NON-NLS-1$
    }

    /**
     * This will return the parts listed on the SOAP body in the order of the
     * parameterOrder attribute of the operation. Listed parts that are not in
     * the ordered parts are appended at the end.
     * 
     * @param paramOrder
     *            names of the parts listed on the SOAP body
     * @param msgParts
     *            the message parts in parameter order
     * @param msg
     *            the message used to look up the remaining parts
     */
    private List getPartImplInOrder(List paramOrder, List msgParts, Message msg)
    {

	// paramOrder here is the list of part names on soap:body. Example: body parts [b, a, c] and
	// parameter-ordered message parts [a, b] give [a, b, c]. c is looked up in msg and is dropped
	// if msg has no such part.
	List finalList = new ArrayList(paramOrder.size());
	boolean[] processed = new boolean[paramOrder.size()];

	for (int i = 0; i < processed.length; i++)
	{
	    processed[i] = false;
	}
	// First add the ordered message parts listed on the SOAP body
	for (int i = 0; i < msgParts.size(); i++)
	{
	    String msgPart = ((Part) msgParts.get(i)).getName();

	    for (int j = 0; j < paramOrder.size(); j++)
	    {
		String paramPart = (String) paramOrder.get(j);

		if (paramPart.equals(msgPart))
		{
		    finalList.add(msgParts.get(i));
		    processed[j] = true;

		    break;
		}
	    }
	}
	// Now add the listed parts NOT found in the ordered parts
	for (int i = 0; i < paramOrder.size(); i++)
	{
	    if (processed[i] == false)
	    {

		Object part = msg.getPart((String) paramOrder.get(i));

		if (part != null)
		{
		    finalList.add(part);
		}

	    }
	}

	return finalList;
    }

    /**
     * This will create attributes for each part and then add those
     * to the PARENT BO, following the given parameter order
     *  
     */
    private void addBodyParts(BusObjDef bo, BindingOperationImpl bindOp,
            String style, SOAPBodyImpl soapBody, List paramOrder, int reqOrResp)
             throws SchemaParserException, WSDLParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "addBodyParts"); //$NON-NLS-1$

	PartImpl part = null;
	BusObjAttr boAttr = null;

	Iterator partIter = null;
	int size = 0;

	String bindingUse = soapBody.getUse();

	if ((bindingUse == null) || "".equals(bindingUse.trim()))
	{
	    bindingUse = "literal";
	}

	List msgParts = null;
	List actualPartList = null;

	// When soap:body lists parts, those are used in parameterOrder order; otherwise every part of
	// the message is used in parameterOrder order.
	if (soapBody.getParts() != null)
	{
	    // Body parts from SOAP:body element
	    List partsInSOAPBody = soapBody.getParts();
	    partIter = soapBody.getParts().iterator(); // NOT USED, paramOrder
	    // is relied upon.

	    if (reqOrResp == REQUEST)
	    {
		msgParts = bindOp.getOperation().getInput().getMessage().getOrderedParts(paramOrder);
	    }
	    if (reqOrResp == RESPONSE)
	    {
		msgParts = bindOp.getOperation().getOutput().getMessage().getOrderedParts(paramOrder);
	    }
	    actualPartList = getPartImplInOrder(partsInSOAPBody, msgParts,
		    bindOp.getOperation().getInput().getMessage());
	    partIter = actualPartList.iterator();
	    size = actualPartList.size();
	}
	else
	{
	    if (reqOrResp == REQUEST)
	    {
		msgParts = bindOp.getOperation().getInput().getMessage().getOrderedParts(paramOrder);
		if (msgParts != null)
		{
		    partIter = msgParts.iterator();
		    size = msgParts.size();
		}
	    }
	    else if (reqOrResp == RESPONSE)
	    {
		msgParts = bindOp.getOperation().getOutput().getMessage().getOrderedParts(paramOrder);
		if (msgParts != null)
		{
		    partIter = msgParts.iterator();
		    size = msgParts.size();
		}
	    }
	    
	}

	// Document style allows at most one body part. size counts the parts selected above, so two
	// parts raise message 3018.
	if (style.equals("document"))
	{
	    if (size > 1)
	    {
		fMsg = fODKUtil.getMsg(3018, 6);

		throw new WSDLParserException(fMsg);
	    }
	}

	int numOfAttrs = 0;
	if (partIter != null)
	{
	    while (partIter.hasNext())
	    {
		part = (PartImpl) partIter.next();
		boAttr = getBoAttributeForPart(part, style, bindingUse);

		// Only the first part records the document body name and namespace. For SOAP 1.2 rpc
		// responses it also adds soap12Result ahead of every part attribute, with that first
		// part's name as its default.
		if (numOfAttrs == 0)
		{
		    setBodyNameAndNSForDocElem(part, style, reqOrResp);
		    
		    if("rpc".equals(style) && SOAP_VERSION_12.equals(fSoapVersion) && reqOrResp==RESPONSE)
		    {
			addResultAttr(part, bo);
		    }
		}
		
		try
		{
		    bo.insertAttribute(boAttr);
		    numOfAttrs++;
		}
		catch (BusObjInvalidAttrException boe)
		{
		    fMsg = fODKUtil.getMsg(4011, 6,
			    boe.getLocalizedMessage());
		    throw new WSDLParserException(fMsg);
		}
	    }
	}

	fODKUtil.trace(4, 9001, 4, "addBodyParts"); //$NON-NLS-1$
    }

    
    /**
     * This will create attributes for each part and then add those
     * to the PARENT BO
     *  
     */
    private void addBodyParts(BusObjDef bo, BindingOperationImpl bindOp,
            String style, SOAPBodyImpl soapBody, int reqOrResp)
            throws SchemaParserException, WSDLParserException, ODKException
                                                          
    {
	fODKUtil.trace(4, 9000, 4, "addBodyParts"); //$NON-NLS-1$

	PartImpl part = null;
	BusObjAttr boAttr = null;

	Iterator partIter = null;
	int size = 0;
	Map partsMap = null;
	int numOfAttrs = 0;

	String bindingUse = soapBody.getUse();

	if ((bindingUse == null) || "".equals(bindingUse.trim()))
	{
	    bindingUse = "literal";
	}

	// When soap:body lists parts, each listed name is looked up in the message's part map.
	// Otherwise all keys of that map are used, in the map's own iteration order.
	if (soapBody.getParts() != null)
	{
	    // Body parts from SOAP:body element
	    List partsInSOAPBody = soapBody.getParts();
	    partIter = soapBody.getParts().iterator();
	    size = partsInSOAPBody.size();
	    if (reqOrResp == REQUEST)
	    {
		partsMap = bindOp.getOperation().getInput().getMessage().getParts();
	    }
	    if (reqOrResp == RESPONSE)
	    {
		partsMap = bindOp.getOperation().getOutput().getMessage().getParts();
	    }
	}
	else
	{
	    if (reqOrResp == REQUEST)
	    {
		partsMap = bindOp.getOperation().getInput().getMessage().getParts();
		if (partsMap != null)
		{
		    partIter = partsMap.keySet().iterator();
		    size = partsMap.keySet().size();
		}
	    }
	    else if(reqOrResp == RESPONSE)
	    {
		partsMap = bindOp.getOperation().getOutput().getMessage().getParts();
		if (partsMap != null)
		{
		    partIter = partsMap.keySet().iterator();
		    size = partsMap.keySet().size();
		}
	    }
	}

	if (style.equals("document"))
	{
	    if (size > 1)
	    {
		fMsg = fODKUtil.getMsg(3018, 6);

		throw new WSDLParserException(fMsg);
	    }
	}

	if (partIter != null)
	{
	    while (partIter.hasNext())
	    {
	    	part = (PartImpl) partsMap.get((String) partIter.next());
	        boAttr = getBoAttributeForPart(part, style, bindingUse);

	        if (numOfAttrs == 0)
	        {
	            setBodyNameAndNSForDocElem(part, style, reqOrResp);
	            if("rpc".equals(style) && SOAP_VERSION_12.equals(fSoapVersion) && reqOrResp==RESPONSE)
	            {
	                addResultAttr(part, bo);
	            }    
		}

		try
		{
		    bo.insertAttribute(boAttr);
		    numOfAttrs++;
		}
		catch (BusObjInvalidAttrException boe)
		{
		    fMsg = fODKUtil.getMsg(4011, 6,
			    boe.getLocalizedMessage());
		    throw new WSDLParserException(fMsg);
		}
	    }
	}

	fODKUtil.trace(4, 9001, 4, "addBodyParts"); //$NON-NLS-1$
    }

    /**
     * Stores the body name and namespace of a document style part element
     */
    private void setBodyNameAndNSForDocElem(Part p, String style, int reqOrResp)
    {
	// This is for Document Element where no type info is 
	// available from the Part element.
	if (p.getTypeName() == null)
	{
	    // Only element parts of document style record a body name. rpc bodies are named after the
	    // operation in setConfigMOAttributes, and type parts leave the fields unchanged.
	    if (style.equals("document"))
	    {
		String localPart = p.getElementName().getLocalPart();
		String nsURI = p.getElementName().getNamespaceURI();
		
		if (reqOrResp == REQUEST)
		{
		    fReqBodyName = localPart;
		    fReqBodyNS = nsURI;
		}
		else if (reqOrResp == RESPONSE)
		{
		    fResBodyName = localPart;
		    fResBodyNS = nsURI;
		}
	    }
	}
    }

    /**
     * Creates the attribute for a message part after checking that the style
     * and use are supported.
     */
    private BusObjAttr getBoAttributeForPart(PartImpl part, String style,
	    String use) throws SchemaParserException, WSDLParserException,
	    ODKException
    {

	fODKUtil.trace(4, 9000, 4, "getBoAttributeForPart"); //$NON-NLS-1$

	BusObjAttr boAttr = null;

	try
	{
	    // Type parts and element parts are checked separately for style and use support, passing
	    // true for type and false for element. An unsupported combination raises ODKException 3004
	    // or 3005.
	    if (part.getTypeName() != null)
	    {
		// part with type mapping
		boolean isSupport = WSDLODAUtils.checkStyleAndUseSupport(style, use,
			true);

		if (!isSupport)
		{
		    fMsg = fODKUtil.getMsg(3004, 6, style, use, part.getName());

		    throw new ODKException(fMsg);
		}

		boAttr = createAttrForPartWithType(part);
	    }
	    else
	    // element
	    {
		boolean isSupport = WSDLODAUtils.checkStyleAndUseSupport(style, use,
			false);

		if (!isSupport)
		{
		    fMsg = fODKUtil.getMsg(3005, 6, style, use, part.getName());

		    throw new ODKException(fMsg);
		}

		boAttr = createAttrForPartWithElement(part);
	    }
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());
	    fODKUtil.trace(0, 4011, 6, WSDLODAUtils.getStackTraceStr(boe));

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "getBoAttributeForPart"); //$NON-NLS-1$

	return boAttr;
    }

    /**
     * Creates the attributes for the part implementation that has the type
     * information. Note that this could refer to a simple type or a complex
     * type. If it is not an xsd type or a simple type, a business object is
     * created for it.
     * 
     * @param msgPart
     *            msgPart.getTypeName() has to be non null, msgPart belongs to
     *            Part
     * @throws ODKException
     *             odkexception from getCwldType method of WSDLODAUtils use to
     *             check ODK support. Also thrown by XSD type checkers
     */
    private BusObjAttr createAttrForPartWithType(PartImpl msgPart)
	    throws ODKException

    {
	fODKUtil.trace(4, 9000, 4, "createAttrForPartWithType");
	BusObjAttr rtnAttr = null;
	String boAttrName = null;
	String aSI = new String();

	int cwModel = 5;

	String localName = msgPart.getTypeName().getLocalPart();
	String nsURI = msgPart.getTypeName().getNamespaceURI();

	// The attribute is named from the part name alone, without a namespace.
	boAttrName = fNameGenerator.getBOAttributeNameForElement(null, msgPart
		.getName(), new HashMap());

	BIABOInfo boInfo = null;

	try
	{
	    // There are three cases. A built-in XSD type maps through getCwldType, and a named simple
	    // type from the repository takes model 5. Any other named type is complex and becomes a
	    // child BO with model 0.
	    boolean isXsdType = WSDLODAUtils.isXSDType(msgPart.getTypeName());
	    boolean isNmSimple = false;

	    if (!isXsdType) // not all are xsd types
	    {
		isNmSimple = fSchemaRepository.isSimpleType(nsURI, localName);
	    }
	    if (!isXsdType && !isNmSimple)
	    {
		boInfo = createBOForNamedComplexType(nsURI, localName);

		cwModel = 0;

		fODKUtil.trace(4, 4019, 4, localName); //$NON-NLS-1$

		rtnAttr = new BusObjAttr(boAttrName, cwModel, boInfo.getBOName());

		String parentASI = boInfo.getParentASI();
		aSI = appendASI(aSI, parentASI);

		// xsd:array type
		if (boInfo.isArray())
		{
		    // An array is multi-valued and carries only the parent ASI. A single complex value
		    // also records its type, e.g. parent ASI;type_name=Address;type_ns=urn:example.
		    rtnAttr.setCardinality("n");
		}
		else
		{
		    StringBuffer buffer = new StringBuffer();
		    buffer.append("type_name=").append(localName).append(";").append(
			    "type_ns=").append(nsURI);

		    aSI = appendASI(aSI, buffer.toString());
		}
	    }
	    else
	    {
		if (isNmSimple)
		{
		    cwModel = 5;
		}
		else
		{
		    cwModel = WSDLODAUtils.getCwldType(msgPart.getTypeName());
		}

		rtnAttr = new BusObjAttr(boAttrName, cwModel);

		StringBuffer buffer = new StringBuffer();
		buffer.append("type_name=").append(localName).append(";").append(
			"type_ns=").append(nsURI);

		aSI = appendASI(aSI, buffer.toString());
	    }

	    // keep the original part name if the attribute name differs
	    if (!boAttrName.equals(msgPart.getName()))
	    {
		StringBuffer buffer = new StringBuffer();
		buffer.append("elem_name=").append(msgPart.getName());

		aSI = appendASI(aSI, buffer.toString());
	    }

	    rtnAttr.setAppText(aSI);
	}
	// Catch odkException from getCwldType method
	// of WSDLODAUtils class.
	catch (ODKException e)
	{
	    // localizedmessage of odkexception could be null
	    String nestedMsg = e.getMsg();

	    String logMsg = fODKUtil.getMsg(4035, 6, msgPart.getName(), msgPart
		    .getTypeName().toString(), nestedMsg);

	    fODKUtil.trace(4, 4035, 4, msgPart.getName(), msgPart
		    .getTypeName().toString(), WSDLODAUtils.getStackTraceStr(e));

	    throw new ODKException(logMsg);
	}

	fODKUtil.trace(4, 9001, 4, "createAttrForPartWithType");

	return rtnAttr;
    }

    /**
     * Creates the attributes for the part implementation that has the element
     * information. The element type can be anonymous or named.
     * 
     * @param msgPart
     *            msgPart.getElementName() can be non null, belongs to Part
     * @return BO attribute
     * @throws ODKException
     *             odkexception from getCwldType method of WSDLODAUtils use to
     *             check ODK support. Also thrown by XSD type checkers
     */
    private BusObjAttr createAttrForPartWithElement(PartImpl msgPart)
	    throws ODKException
    {
	fODKUtil.trace(4, 9000, 4, "createAttrForPartWithElement"); //$NON-NLS-1$

	BusObjAttr rtnAttr = null;
	String boAttrName = null;
	int cwModel = 5;

	String localName = msgPart.getElementName().getLocalPart();
	String nsURI = msgPart.getElementName().getNamespaceURI();

	// Unlike type parts, the attribute name is derived from the element's namespace and local
	// name.
	boAttrName = fNameGenerator.getBOAttributeNameForElement(nsURI,
		localName, new HashMap());
	String aSI = new String();
	BIABOInfo boInfo = null;

	try
	{
	    // If its anonymous type.. simple or complex
	    if (fSchemaRepository.isTypeAnonymous(nsURI, localName))
	    {
		// An anonymous simple type gets model 5 and no type ASI. An anonymous complex type becomes
		// a child BO, with cardinality n when it is an array.
		if (fSchemaRepository.isAnonSimpleType(nsURI, localName))
		// anon simple
		{
		    cwModel = 5;

		    rtnAttr = new BusObjAttr(boAttrName, cwModel);
		}
		else
		{
		    cwModel = 0;
		    boInfo = createBOForAnonComplexType(nsURI, localName);

		    rtnAttr = new BusObjAttr(boAttrName, cwModel, boInfo.getBOName());

		    if (boInfo.isArray())
		    {
			rtnAttr.setCardinality("n");
		    }

		    String parentASI = boInfo.getParentASI();

		    aSI = appendASI(aSI, parentASI);
		}
	    }
	    // NOT if its NOT anonymous type eventually determine
	    // whether simple or complex
	    else
	    {
		QName msgPartQName = null;
		// A named element is resolved to its declared type and then handled like a type part. An
		// unknown element surfaces as BIAQNameNotFoundException and becomes ODKException 4036.
		msgPartQName = fSchemaRepository.getTypeForElement(nsURI,
			localName);

		String pTypeName = msgPartQName.getLocalPart();

		String pTypeNs = msgPartQName.getNamespaceURI();

		boolean isXsdType = WSDLODAUtils.isXSDType(msgPartQName);

		boolean isNmSimple = false;

		if (!isXsdType) // not all are xsd types
		{
		    isNmSimple = fSchemaRepository.isSimpleType(pTypeNs,
			    pTypeName);
		}

		if (!isXsdType && !isNmSimple)
		{
		    boInfo = createBOForNamedComplexType(pTypeNs,
			    pTypeName);
		    cwModel = 0;

		    fODKUtil.trace(4, 4019, 4, pTypeName);

		    rtnAttr = new BusObjAttr(boAttrName, cwModel, boInfo.getBOName());

		    String parentASI = boInfo.getParentASI();

		    aSI = appendASI(aSI, parentASI);

		    if (boInfo.isArray())
		    {
			rtnAttr.setCardinality("n");
		    }
		    else
		    {

			StringBuffer buffer = new StringBuffer();
			buffer.append("type_name=").append(pTypeName).append(";")
				.append("type_ns=").append(pTypeNs);

			aSI = appendASI(aSI, buffer.toString());
		    }
		}
		else
		// simple type or xsd type
		{
		    if (isNmSimple)
		    {
			cwModel = 5;
		    }
		    else
		    {
			cwModel = WSDLODAUtils.getCwldType(msgPartQName);
		    }

		    rtnAttr = new BusObjAttr(boAttrName, cwModel);

		    StringBuffer buffer = new StringBuffer();
		    buffer.append("type_name=").append(pTypeName).append(";")
			    .append("type_ns=").append(pTypeNs);

		    aSI = appendASI(aSI, buffer.toString());
		}

	    }

	    StringBuffer buffer = new StringBuffer();
	    buffer.append("elem_ns=").append(nsURI);

	    aSI = appendASI(aSI, buffer.toString());

	    // boAttrName comes from BOAttributeNameForElement method.
	    // If it differs from the element name
	    // the corresponding element name info will be put.
	    if (!boAttrName.equals(localName))
	    {
		StringBuffer buffer2 = new StringBuffer();
		buffer2.append("elem_name=").append(localName);

		aSI = appendASI(aSI, buffer2.toString());
	    }

	    rtnAttr.setAppText(aSI);
	}
	// Catching BIAQNameNotFoundException from
	// getTypeForElement() method of BIASchemaRepository
	// class and throw ODKException
	catch (BIAQNameNotFoundException e)
	{
	    // localizedmessage of odkexception could be null
	    String nestedMsg = e.getMsg();

	    String logMsg = fODKUtil
		    .getMsg(4036, 6, msgPart.getName(), msgPart
			    .getElementName().toString(), nestedMsg);

	    fODKUtil.trace(4, 4036, 4, msgPart.getName(), msgPart
		    .getElementName().toString(), WSDLODAUtils
		    .getStackTraceStr(e));

	    throw new ODKException(logMsg);
	}

	fODKUtil.trace(4, 9001, 4, "createAttrForPartWithElement"); //$NON-NLS-1$
	return rtnAttr;
    }

    /**
     * Adds the fault attributes, the fault header container, the detail BO
     * and the config MOs to the fault business object.
     * 
     * @param bo
     *            BusObjDef object
     * @param extList
     *            List of extensions
     * @param fault
     *            Fault information from PortType
     * @throws WSDLParserException
     * @throws SchemaParserException
     * @throws ODKException
     */
    private void addFaultBoAttributes(BusObjDef bo, List extList, Fault fault)
	    throws WSDLParserException, SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "addFaultBoAttributes"); //$NON-NLS-1$

	Iterator iter = null;
	BusObjAttr faultAttr = null;
	BusObjDef headerFaultContObj = null;

	iter = extList.iterator();

	SOAPFaultImpl sfi = null;

	try
	{
	    while (iter.hasNext())
	    {
		Object obj = iter.next();
		String className = obj.getClass().getName();

		if (className.equals("com.ibm.wsdl.extensions.soap.SOAPFaultImpl"))
		{
		    sfi = (SOAPFaultImpl) obj;
		    String faultUse = sfi.getUse();
		    // A fault message may have at most one part; more than one is rejected with 3006.
		    Set keys = fault.getMessage().getParts().keySet();
		    if (keys.size() > 1)
		    {
			fMsg = fODKUtil.getMsg(3006, 6, fault.getMessage()
				.getQName().getLocalPart());

			throw new WSDLParserException(fMsg);
		    }

		    /**
		     * Process the fault headers and create faultHeaderContainer
		     * business object.
		     */
		    if (fHeaderFaultList.size() > 0)
		    {
			String faultHdrContainer = fNameGenerator.getBOName(FAULT_HDR_CONTAINER_SUFFIX);

			// Add the header fault container as a child of the fault BO
			faultAttr = new BusObjAttr("SOAPFaultHeaderContainer",//$NON-NLS-1$
				0, faultHdrContainer);
			faultAttr.setBOVersion("1.0.0");
			faultAttr.setRelationType("containment");
			faultAttr.setAppText("soap_location=SOAPHeader");
			bo.insertAttribute(faultAttr);
			// If the header fault container is not created yet
			// then create it and add an attribute for each
			// of the fault headers.
			if (null == fHdrFltContObj)
			{
			    headerFaultContObj = new BusObjDef(faultHdrContainer);
			    fHdrFltContObj = headerFaultContObj;
			    Iterator hIter = fHeaderFaultList.keySet().iterator();
			    while (hIter.hasNext())
			    {
				SOAPHeaderFaultImpl hfault = (SOAPHeaderFaultImpl) fHeaderFaultList.get(hIter
					.next());
				// Header fault parts are looked up by message local name only, in the global
				// message list. A null use counts as literal.
				PartImpl part = (PartImpl) ((Message) WSDLODA.getMessageList().get(
					hfault.getMessage().getLocalPart())).getPart(hfault.getPart());
				String use = null;
				use = hfault.getUse();
				if (use == null)
				{
				    use = "literal";
				}
				BusObjAttr headerFaultAttr = getBoAttributeForPart(part,
					"document", use);
				headerFaultAttr.setIsKey(true);
				try
				{
				    fHdrFltContObj.insertAttribute(headerFaultAttr);
				}
				catch (BusObjInvalidAttrException boe)
				{
				    fMsg = fODKUtil.getMsg(4011, 6,
					    boe.getLocalizedMessage());
				    throw new WSDLParserException(fMsg);
				}
			    }
			    /** Its a header container, therby have verbs added. */
			    fHdrFltContObj.addDefaultVerbs();
			    addBOtoList(fHdrFltContObj);
			}
		    }

		    // SOAP 1.1 faults carry faultactor, while any other version carries faultrole. Only
		    // 1.2 adds faultnode, and faultstring is the key.
		    if (SOAP_VERSION_11.equals(fSoapVersion))
		    {
			faultAttr = new BusObjAttr("faultactor", 5);
		    }
		    else
		    {
			faultAttr = new BusObjAttr("faultrole", 5);
		    }
		    bo.insertAttribute(faultAttr);
		    faultAttr = new BusObjAttr("faultstring", 5);
		    faultAttr.setIsKey(true);
		    bo.insertAttribute(faultAttr);
		    faultAttr = new BusObjAttr("faultcode", 5);
		    bo.insertAttribute(faultAttr);
		    
		    if (SOAP_VERSION_12.equals(fSoapVersion))
		    {
		    	faultAttr = new BusObjAttr("faultnode", 5);
		    	bo.insertAttribute(faultAttr);
		    }

		    String simpleName = null;

		    Iterator it = keys.iterator();
		    String msgPartName = (String) it.next();

		    // get the part of the fault message
		    PartImpl ibPart = (PartImpl) fault.getMessage().getParts().get(msgPartName);

		    // The fault part must reference an element; a type part is rejected with 3021. The
		    // element becomes the single key attribute of a child BO named after the fault plus
		    // _detail.
		    if (ibPart.getElementName() != null)
		    { // Element
			String localName = ibPart.getElementName().getLocalPart();

			String nsURI = ibPart.getElementName().getNamespaceURI();

			simpleName = fNameGenerator.getBOName(fault.getName()
				+ FAULT_DETAIL_SUFFIX);

			faultAttr = new BusObjAttr("detail", 0,//$NON-NLS-1$
				simpleName);

			faultAttr.setBOVersion("1.0.0");
			faultAttr.setRelationType("containment");

			bo.insertAttribute(faultAttr);

			BusObjDef fbo = new BusObjDef(simpleName);

			faultAttr = createAttrForPartWithElement(ibPart);
			faultAttr.setBOVersion("1.0.0");
			faultAttr.setRelationType("containment");
			faultAttr.setIsKey(true);
			fbo.insertAttribute(faultAttr);

			fbo.addDefaultVerbs();

			addBOtoList(fbo);
		    }
		    else
		    // type
		    {
			fMsg = fODKUtil.getMsg(3021, 6, fault.getName(), ibPart
				.getName());

			throw new WSDLParserException(fMsg);
		    }

		    // Now the ConfigMO
		    simpleName = fNameGenerator.getBOName(fault.getName()
			    + FAULT_CONF_MO_SUFFIX);

		    faultAttr = new BusObjAttr("SOAPConfigMO", 0,
			    simpleName);

		    faultAttr.setBOVersion("1.0.0");

		    faultAttr.setRelationType("containment");

		    bo.insertAttribute(faultAttr);

		    BusObjDef fbo = new BusObjDef(simpleName);

		    // Mode 2 makes BodyName default to soap:fault and leaves BodyNS, BOVerb, TypeInfo,
		    // Style and Use without defaults.
		    setConfigMOAttributes(fbo, null, 2);

		    fbo.addDefaultVerbs();

		    addBOtoList(fbo);

		    // Protocol Config MO
		    faultAttr = new BusObjAttr("ProtocolConfigMO",
			    0, fNameGenerator
			    .getBOName(fault.getName()
				    + PROTOCOL_CONF_MO_SUFFIX_FAULT));

		    faultAttr.setBOVersion("1.0.0");

		    faultAttr.setRelationType("containment");

		    bo.insertAttribute(faultAttr);

		    // The name is generated again here and must equal the one given to the
		    // ProtocolConfigMO attribute above.
		    BusObjDef fault_protocol_bo = new BusObjDef(fNameGenerator
			    .getBOName(fault.getName()+ PROTOCOL_CONF_MO_SUFFIX_FAULT));

		    // Fault protocol MOs are built as non-request, so Destination has no default.
		    boolean isHTTP = setProtocolConfigMOAttributes(
			    fault_protocol_bo, false);

		    fault_protocol_bo.addDefaultVerbs();

		    addBOtoList(fault_protocol_bo);

		    StringBuffer buffer = new StringBuffer(40);

		    if (isHTTP)
		    {
			buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO");
		    }
		    else
		    {
			buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_jms=ProtocolConfigMO");
		    }

		    if (isEventTLO)
		    {
			buffer.append(";ws_tloname=").append(fTLOName);
		    }

		    // Unlike the request and response, the fault AppInfo has no SOAPAction entry.
		    bo.setAppInfo(buffer.toString());
		}
	    }
	}
	catch (BusObjInvalidDefException be)
	{
	    fMsg = fODKUtil.getMsg(4012, 6, be.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "addFaultBoAttributes"); //$NON-NLS-1$

    }

    /**
     * This method will add the attribute for the part of the SOAP header to
     * the header container business object passed across in the argument.
     * 
     * @param bo
     *            The header container business object
     * @param shi
     *            The SOAPHeaderImpl
     * @throws WSDLParserException
     *             if there is an issue with creating the header attribute
     * @throws SchemaParserException
     *             if there is an issue with the header schema
     * @throws ODKException
     *             if there is an issue with processing
     */
    private void addHeaderBoAttributes(BusObjDef bo, SOAPHeaderImpl shi)
	    throws WSDLParserException, SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "addHeaderBoAttributes"); //$NON-NLS-1$

	BusObjAttr headerAttr = null;
	String hdrMsg = shi.getMessage().getLocalPart();
	Part headerPart = ((PartImpl) ((Message) WSDLODA.getMessageList()
		.get(hdrMsg)).getPart(shi.getPart()));
	// Header parts are always treated as document/literal, whatever use the soap:header declares.
	// The message is found by local name only, and each header becomes a key attribute.
	headerAttr = getBoAttributeForPart((PartImpl) headerPart, "document",
		"literal");

	headerAttr.setIsKey(true);
	try
	{
	    bo.insertAttribute(headerAttr);
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());
	    throw new WSDLParserException(fMsg);
	}
	
	fODKUtil.trace(4, 9001, 4, "addHeaderBoAttributes"); //$NON-NLS-1$
    }

    /**
     * Adds a child attribute to the TLO for every binding fault. The first
     * fault is marked as the default fault.
     * 
     * @param bo
     *            TLO
     * @param bindOp
     *            element
     * @throws BusObjInvalidAttrException
     *             if an error is encountered while adding an attribute to the
     *             TLO
     */
    private void addTLOFaultAttributes(BusObjDef bo, BindingOperation bindOp)
	    throws BusObjInvalidAttrException, WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "addTLOFaultAttributes"); //$NON-NLS-1$

	if (bindOp.getBindingFaults() != null)
	{
	    Set keys = bindOp.getBindingFaults().keySet();
	    Iterator it = keys.iterator();
	    BusObjAttr fAttr = null;

	    int pos = 0;

	    // The first non-empty fault name the key set yields is marked defaultfault, and the rest
	    // are marked fault. Blank names are skipped without taking a position.
	    while (it.hasNext())
	    {
		String faultName = (String) it.next();

		if (faultName != null && !faultName.equals(""))
		{
		    String attrName = BIABONameGenerator.formatName(faultName);
		    fAttr = new BusObjAttr(attrName, 0,
			    fNameGenerator.getBOName(attrName));

		    fAttr.setBOVersion("1.0.0");

		    fAttr.setRelationType("containment");

		    String aSI = new String();

		    if (pos == 0)
		    {
			aSI = appendASI(aSI, "ws_botype=defaultfault");
		    }
		    else
		    {
			aSI = appendASI(aSI, "ws_botype=fault");
		    }

		    // keep the original fault name if the formatted name differs
		    if (!attrName.equals(faultName))
		    {
			StringBuffer buffer = new StringBuffer();

			buffer.append("elem_name=").append(faultName);

			aSI = appendASI(aSI, buffer.toString());
		    }
		    fAttr.setAppText(aSI);

		    bo.insertAttribute(fAttr);

		    pos++;
		}
	    }
	}

	fODKUtil.trace(4, 9001, 4, "addTLOFaultAttributes");
    }

    private String appendASI(String original, String asi)
    {
	StringBuffer b = new StringBuffer(original);

	// Joins with ";": ("", "a=1") gives "a=1", and ("a=1", "b=2") gives "a=1;b=2".
	if (original.equals(""))
	{
	    b.append(asi);
	}
	else
	{
	    b.append(";" + asi);
	}
	return b.toString();
    }

    private String checkAndRemovePrefix(String valStr)
    {
	if (valStr.indexOf(':') != -1)
	{
	    return valStr.substring(valStr.indexOf(':') + 1);
	}
	return valStr;
    }

    private BIABOInfo createBOForAnonComplexType(String nsURI,
	    String localPart) throws ODKException
    {
	return fBOGenerator.createBOForAnonComplexType(nsURI, localPart);
    }

    private BIABOInfo createBOForNamedComplexType(String nsURI,
	    String localName) throws ODKException
    {

	fODKUtil.trace(4, 9000, 4, "createBOForNamedComplexType");
	return fBOGenerator.createBOForNamedComplexType(nsURI, localName);
    }

    /**
     * Create the fault objects and their respective Config MOs.
     * 
     * @param bindOp
     *            element
     * @throws WSDLParserException
     *             if a fault bined operation is not found on the corresponding
     *             port type operation, since this would be invalid WSDL
     * @throws SchemaParserException
     *             if there is an issue with the fault schema
     * @throws ODKException
     *             if there is an issue with creating the fault objects
     */
    private void createFaultBOs(BindingOperationImpl bindOp)
	    throws WSDLParserException, SchemaParserException, ODKException
    {
	fODKUtil.trace(4, 9000, 4, "createFaultBOs"); //$NON-NLS-1$

	Operation pOper = bindOp.getOperation();

	Fault pFault = null;

	if (bindOp.getBindingFaults() != null)
	{
	    Set keys = bindOp.getBindingFaults().keySet();

	    Iterator it = keys.iterator();

	    BusObjDef fbo = null;

	    while (it.hasNext())
	    {
		String opName = (String) it.next();

		if (opName != null && !opName.equals("")) //$NON-NLS-1$
		{
		    // A binding fault must have a port type fault of the same name, otherwise 3020 is
		    // raised. The same name feeds the fault BO name.
		    pFault = pOper.getFault(opName);

		    if (pFault == null)
		    {
			fMsg = fODKUtil.getMsg(3020, 6, opName);

			throw new WSDLParserException(fMsg);
		    }

		    // The binding fault is mapped to the port type fault
		    // through its name, which is also used for the fault BO
		    try
		    {
			fbo = new BusObjDef(fNameGenerator
				.getBOName(opName));
		    }
		    catch (BusObjInvalidDefException be)
		    {
			fMsg = fODKUtil.getMsg(4012, 6, be
				.getLocalizedMessage());

			throw new WSDLParserException(fMsg);
		    }
		    catch (BusObjInvalidAttrException boe)
		    {
			fMsg = fODKUtil.getMsg(4011, 6, boe
				.getLocalizedMessage());

			throw new WSDLParserException(fMsg);
		    }

		    BindingFault bFault = bindOp.getBindingFault(opName);

		    addFaultBoAttributes(fbo, bFault.getExtensibilityElements(),
			    pFault);

		    fbo.addDefaultVerbs();

		    addBOtoList(fbo);
		}
	    }
	}

	fODKUtil.trace(4, 9001, 4, "createFaultBOs");
    }

    /**
     * Each bind operation will have an equivalent Request BO. This method will
     * create this business object. It will also add a configuration MO and
     * a protocol configuration MO.
     * 
     * @param bindOp
     *            element
     * @throws WSDLParserException
     *             if there is an issue with the WSDL
     * @throws SchemaParserException
     *             if there is an issue with the schema
     * @throws ODKException
     *             if there is an issue with the ODK
     */
    private void createRequestBO(BindingOperationImpl bindOp)
	    throws WSDLParserException, SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "createRequestBO"); //$NON-NLS-1$
	int counter = 1;
	BusObjAttr boAttr = null;

	StringBuffer buffer = new StringBuffer();

	// Catching ODKException from BusObjDef constructor invoked below
	try
	{
	    BusObjDef bo = new BusObjDef(fNameGenerator.getBOName(REQUEST_SUFFIX));

	    //SOAPAction present only if SOAP1.1 is used
	    fSoapAction = getSOAPActionURI(bindOp);
            	    
    	    // fSoapAction is kept in a field because insertHTTPProtocolConfigMOAttributes, reached
    	    // later through setProtocolConfigMOAttributes, reads it for the SOAP 1.2 Content-Type,
    	    // so it must be assigned before that call. For SOAP 1.1 the AppInfo starts with the
    	    // action, e.g. SOAPAction=urn:getQuote, or with SOAPAction="" when the operation has
    	    // none.
    	    if(SOAP_VERSION_11.equals(fSoapVersion))
            {
            		if(fSoapAction != null)
                        {
                            buffer.append("SOAPAction=").append(fSoapAction);
                        }
                        else
                        {
			    buffer.append("SOAPAction=\"\"");
                        }
		    
            }
	    
	    // add the SOAP body/header attributes to the request BO
	    addBoAttributesForParts(bo, bindOp, fBindingStyle, REQUEST);

	    // add the configMO for the request
	    boAttr = new BusObjAttr("SOAPConfigMO", 0,
		    fNameGenerator.getBOName(REQ_CONF_MO_SUFFIX));

	    boAttr.setBOVersion("1.0.0");

	    boAttr.setRelationType("containment");

	    boAttr.setIsKey(true);

	    bo.insertAttribute(boAttr);

	    BusObjDef requestMO_bo = new BusObjDef(fNameGenerator
		    .getBOName(REQ_CONF_MO_SUFFIX));

	    // setConfigMOAttributes reads fReqBodyName, fReqBodyNS and fReqBodyUse, which
	    // addBoAttributesForParts set above. The parts must therefore be processed before the
	    // config MO is built.
	    setConfigMOAttributes(requestMO_bo, bindOp.getName(), REQUEST);

	    requestMO_bo.addDefaultVerbs();

	    addBOtoList(requestMO_bo);

	    boAttr = new BusObjAttr("ProtocolConfigMO", 0,
		    fNameGenerator.getBOName(PROTOCOL_CONF_MO_SUFFIX_REQ));

	    boAttr.setBOVersion("1.0.0");

	    boAttr.setRelationType("containment");

	    bo.insertAttribute(boAttr);

	    BusObjDef protocol_bo = new BusObjDef(fNameGenerator
		    .getBOName(PROTOCOL_CONF_MO_SUFFIX_REQ));

	    boolean isHTTP = setProtocolConfigMOAttributes(protocol_bo, true);

	    protocol_bo.addDefaultVerbs();

	    addBOtoList(protocol_bo);

	    // A leading ";" is needed only when the SOAP 1.1 action was written first. Example HTTP
	    // result: SOAPAction=urn:getQuote;cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO,
	    // followed by ;ws_tloname and the TLO name for an event TLO.
	    if (isHTTP)
	    {
		if(buffer.length() == 0)
		{
		    buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO");
		}
		else
		{
		    buffer.append(";cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO");
		}
	    }
	    else
	    {
		if(buffer.length() == 0)
		{
		buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_jms=ProtocolConfigMO");
		}
		else
		{
		    buffer.append(";cw_mo_soap=SOAPConfigMO;cw_mo_jms=ProtocolConfigMO");
		}
	    }

	    if (isEventTLO)
	    {
		buffer.append(";ws_tloname=").append(fTLOName);
	    }

	    bo.setAppInfo(buffer.toString());

	    bo.addDefaultVerbs();

	    addBOtoList(bo);
	}
	catch (BusObjInvalidDefException be)
	{
	    fMsg = fODKUtil.getMsg(4012, 6, be.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "createRequestBO"); //$NON-NLS-1$
    }

    /**
     * Each bind operation will have an equivalent Response BO. This method will
     * create this business object. It will also add a configuration MO and
     * a protocol configuration MO.
     * 
     * @param bindOp
     *            element
     * @throws WSDLParserException
     *             if there is an issue with the WSDL
     * @throws SchemaParserException
     *             if there is an issue with the response schema
     * @throws ODKException
     *             if there is an issue with processing
     */
    private void createResponseBO(BindingOperationImpl bindOp)
	    throws WSDLParserException, SchemaParserException, ODKException
    {

	fODKUtil.trace(4, 9000, 4, "createResponseBO"); //$NON-NLS-1$
	int counter = 1;
	BusObjAttr boAttr = null;

	StringBuffer buffer = new StringBuffer();

	// catching ODKException from BusObjDef constructor
	try
	{
	    BusObjDef bo = new BusObjDef(fNameGenerator
		    .getBOName(RESPONSE_SUFFIX));

	    //SOAPAction present only if SOAP1.1 is used
	    fSoapAction = getSOAPActionURI(bindOp);
            	    
    	    if(SOAP_VERSION_11.equals(fSoapVersion))
            {
            
                if(fSoapAction != null)
                {
                    buffer.append("SOAPAction=").append(fSoapAction);
                }
                else
                {
                    buffer.append("SOAPAction=\"\"");
                }
            			    
            }
	    
            // add the SOAP body/header attributes to the response BO
	    addBoAttributesForParts(bo, bindOp, fBindingStyle, RESPONSE);

	    // add the configMO for the response
	    boAttr = new BusObjAttr("SOAPConfigMO", 0,
		    fNameGenerator.getBOName(RES_CONF_MO_SUFFIX));

	    boAttr.setBOVersion("1.0.0");

	    boAttr.setRelationType("containment");

	    boAttr.setIsKey(true);

	    bo.insertAttribute(boAttr);

	    BusObjDef responseMO_bo = new BusObjDef(fNameGenerator
		    .getBOName(RES_CONF_MO_SUFFIX));

	    // Like the request, this must follow addBoAttributesForParts, which records fResBodyName,
	    // fResBodyNS and fResBodyUse. For rpc style, setConfigMOAttributes appends Response to the
	    // binding operation name.
	    setConfigMOAttributes(responseMO_bo, bindOp.getName(), RESPONSE);

	    responseMO_bo.addDefaultVerbs();

	    addBOtoList(responseMO_bo);

	    boAttr = new BusObjAttr("ProtocolConfigMO", 0,
		    fNameGenerator.getBOName(PROTOCOL_CONF_MO_SUFFIX_RESP));

	    boAttr.setBOVersion("1.0.0");

	    boAttr.setRelationType("containment");

	    bo.insertAttribute(boAttr);

	    BusObjDef protocol_bo = new BusObjDef(fNameGenerator
		    .getBOName(PROTOCOL_CONF_MO_SUFFIX_RESP));

	    // The response protocol MO is built as non-request, so its Destination gets no default and
	    // is not a required key.
	    boolean isHTTP = setProtocolConfigMOAttributes(protocol_bo, false);

	    protocol_bo.addDefaultVerbs();

	    addBOtoList(protocol_bo);

	    if (isHTTP)
	    {
		if(buffer.length() == 0)
		{
		    buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO");
		}
		else
		{
		    buffer.append(";cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO");
		}
	    }
	    else
	    {
		if(buffer.length() == 0)
		{
		    buffer.append("cw_mo_soap=SOAPConfigMO;cw_mo_jms=ProtocolConfigMO");
		}
		else
		{
		    buffer.append(";cw_mo_soap=SOAPConfigMO;cw_mo_jms=ProtocolConfigMO");
		}
	    }

	    if (isEventTLO)
	    {
		buffer.append(";ws_tloname=").append(fTLOName);
	    }

	    bo.setAppInfo(buffer.toString());

	    bo.addDefaultVerbs();

	    addBOtoList(bo);

	}
	catch (BusObjInvalidDefException be)
	{
	    fMsg = fODKUtil.getMsg(4012, 6, be.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "createResponseBO"); //$NON-NLS-1$
    }

    private void setTLOBOlevelASI(BusObjDef bo, BindingOperationImpl bindOp)
    {
	StringBuffer buffer = new StringBuffer();

	OperationType type = bindOp.getOperation().getStyle();

	String wsMode = null;

	// Request-response maps to synch and one-way to asynch. Example:
	// ws_mode=synch;ws_eventtlo=true;ws_collab=C;ws_verb=Create. The Collaboration value is
	// written untrimmed, even when blank.
	if (type.equals(OperationType.REQUEST_RESPONSE))
	{
	    wsMode = "synch";
	}
	else if (type.equals(OperationType.ONE_WAY))
	{
	    wsMode = "asynch";
	}

	buffer.append("ws_mode=").append(wsMode);

	buffer.append(";ws_eventtlo=").append("true");

	Object collab = fODKUtil.getAgentProperty("Collaboration").allValues[0];

	if (collab != null)
	{
	    buffer.append(";ws_collab=").append(collab.toString());
	}

	Object verb = fODKUtil.getAgentProperty("BOVerb").allValues[0];

	if (verb != null)
	{
	    buffer.append(";ws_verb=").append(verb.toString());
	}

	bo.setAppInfo(buffer.toString());
    }

    /**
     * Create a TLO for the Port Type/Binding operation under consideration
     * 
     * @param bindOp
     *            element
     * @throws ODKException
     *             if there is  an issue with the ODK
     * @throws WSDLParserException
     *             if there is an issue with the WSDL file.
     */
    private void createTLO(BindingOperationImpl bindOp) throws ODKException,
	    WSDLParserException
    {
	fODKUtil.trace(4, 9000, 4, "createTLO"); //$NON-NLS-1$

	// Catching ODKException from BusObjDef constructor
	// invoked below

	try
	{
	    bindOp.getOperation();

	    // Stored for the ws_tloname entries written later by the request, response and fault BOs.
	    fTLOName = fNameGenerator.getBOName(TLO_SUFFIX);

	    BusObjDef tlo = new BusObjDef(fTLOName);

	    // Setting the ASI for TLO, specifically : ws_mode,
	    // ws_collab, ws_eventtlo, ws_verb
	    setTLOBOlevelASI(tlo, bindOp);

	    setTLOSimpleAttributes(tlo);

	    // Request facet
	    BusObjAttr requestContainerAttr = new BusObjAttr("Request",
		    0, fNameGenerator.getBOName(REQUEST_SUFFIX));

	    // The child type is getBOName(REQUEST_SUFFIX), the same name createRequestBO gives the
	    // request BO.
	    requestContainerAttr.setBOVersion("1.0.0");

	    requestContainerAttr.setRelationType("containment");

	    requestContainerAttr.setAppText("ws_botype=request");

	    tlo.insertAttribute(requestContainerAttr);

	    // Response Facet
	    if (bindOp.getBindingOutput() != null)
	    {
		// Only operations with a binding output get a Response attribute.
		BusObjAttr responseContainerAttr = new BusObjAttr("Response",//$NON-NLS-1$
			0, fNameGenerator
				.getBOName(RESPONSE_SUFFIX));

		responseContainerAttr.setBOVersion("1.0.0");

		responseContainerAttr.setRelationType("containment");

		responseContainerAttr.setAppText("ws_botype=response");

		tlo.insertAttribute(responseContainerAttr);
	    }

	    addTLOFaultAttributes(tlo, bindOp);

	    // Also populates the verbs
	    tlo.addDefaultVerbs();

	    addBOtoList(tlo);
	}
	catch (BusObjInvalidDefException be)
	{
	    fMsg = fODKUtil.getMsg(4012, 6, be.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
	catch (BusObjInvalidVerbException bve)
	{
	    fMsg = fODKUtil.getMsg(4010, 6, bve.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "createTLO"); //$NON-NLS-1$
    }

    /**
     * Method to get the HTTP URL from the WSDL
     * 
     * @return String String to be added an ASI on the HTTP ProtocolConfigMO
     *         attribute
     */
    private String getHTTPEndPoint()
    {

	fODKUtil.trace(4, 9000, 4, "getHTTPEndPoint"); //$NON-NLS-1$

	// get the proper port now
	String pName = (String) fNamesList.get("port"); //$NON-NLS-1$

	ServiceImpl service = (ServiceImpl) WSDLODA.getServiceList().get(
		fNamesList.get("service")); //$NON-NLS-1$

	Iterator it = service.getPort(pName).getExtensibilityElements()
		.iterator();

	Object obj = null;

	// Returns the first soap:address location on the selected port. With none it returns null,
	// which leaves Destination without a default.
	while (it.hasNext())
	{
	    obj = it.next();

	    if (obj.getClass().getName().equals(
		    "com.ibm.wsdl.extensions.soap.SOAPAddressImpl")) //$NON-NLS-N$ //$NON-NLS-1$
	    {
		fODKUtil.trace(4, 9001, 4, "getHTTPEndPoint"); //$NON-NLS-1$

		return ((SOAPAddressImpl) obj).getLocationURI();
	    }
	}

	fODKUtil.trace(4, 9001, 4, "getHTTPEndPoint"); //$NON-NLS-1$

	return null;
    }

    /**
     * get the handler apptext.
     * 
     * @return String String to be added as the ASI on the Handler attribute of
     *         the TLO
     */
    private String getHandlerApptext()
    {

	fODKUtil.trace(4, 9000, 4, "getHandlerApptext"); //$NON-NLS-1$

	Binding binding = null;

	binding = (Binding) WSDLODA.getBindingList().get(
		fNamesList.get("binding")); //$NON-NLS-1$

	SOAPBindingImpl imp = (SOAPBindingImpl) binding
		.getExtensibilityElements().iterator().next();

	// Only the exact SOAP 1.1 or SOAP 1.2 HTTP transport URI gives soap/http; every other
	// transport URI gives soap/jms.
	if (imp.getTransportURI().equals("http://schemas.xmlsoap.org/soap/http") //$NON-NLS-1$
		|| imp.getTransportURI().equals("http://www.w3.org/2003/05/soap/bindings/HTTP/"))
	{

	    fODKUtil.trace(4, 9001, 4, "getHandlerApptext"); //$NON-NLS-1$

	    return "soap/http"; //$NON-NLS-1$
	}

	fODKUtil.trace(4, 9001, 4, "getHandlerApptext"); //$NON-NLS-1$
	return "soap/jms"; //$NON-NLS-1$
    }

    /**
     * Gets the name of the JMS Destination to be added as the jndi name to the
     * ASI on the JMS ProtocolConfigMO attribute
     * 
     * @return String JMS Destination from WSDL
     */
    private String getJMSDestination() throws WSDLParserException
    {
	fODKUtil.trace(4, 9000, 4, "getJMSDestination");

	ServiceImpl service = (ServiceImpl) WSDLODA.getServiceList().get(
		fNamesList.get("service")); //$NON-NLS-1$

	String pName = (String) fNamesList.get("port");

	List extList = service.getPort(pName).getExtensibilityElements();
	Iterator extListIter = extList.iterator();

	while (extListIter.hasNext())
	{
	    Node jmsAddNode = ((UnknownExtensibilityElement) extListIter.next())
		    .getElement();
	    // Each extensibility element and its following siblings are scanned for an element whose
	    // name contains jms:address.
	    while (jmsAddNode != null)
	    {
		if (jmsAddNode.getNodeType() == Node.ELEMENT_NODE
			&& jmsAddNode.getNodeName().indexOf("jms:address") != -1)
		{
		    // Get the destination style
		    String dS = ((Element) jmsAddNode)
			    .getAttribute("destinationStyle");
		    // DOM getAttribute returns "" for an absent attribute. A jms:address without
		    // destinationStyle, or with any style but queue, is therefore rejected with 3023.
		    if (dS != null && !dS.equals("")
			    && dS.equalsIgnoreCase("queue"))
		    {
			String name = ((Element) jmsAddNode)
				.getAttribute("jndiDestinationName");
			// jndiDestinationName is preferred; jmsProviderDestinationName is used only when it is
			// absent or empty.
			if (name == null || name.equals(""))
			{
			    name = ((Element) jmsAddNode)
				    .getAttribute("jmsProviderDestinationName");
			}
			fODKUtil.trace(4, 9001, 4, "getJMSDestination");
			return name;
		    }
		    else
		    // only queue destinations are supported
		    {
			fMsg = fODKUtil.getMsg(3023, 6,
				pName, (String) fNamesList.get("service"));

			throw new WSDLParserException(fMsg);
		    }
		}
		jmsAddNode = jmsAddNode.getNextSibling();
	    }
	}
	// When no jms:address is found the result is null, so Destination gets no default.
	fODKUtil.trace(4, 9001, 4, "getJMSDestination");

	return null;
    }

    private String getSOAPActionURI(BindingOperationImpl bindOp)
    {
	List l = bindOp.getExtensibilityElements();
	Iterator iter = l.iterator();
	String soapAction = null;

	while(iter.hasNext())
	{
	    Object obj = iter.next();
	    if(obj.getClass().getName().equals("com.ibm.wsdl.extensions.soap.SOAPOperationImpl"))
	    {
		soapAction = ((SOAPOperationImpl)obj).getSoapActionURI();
		
		// An empty soapAction counts as none and the scan continues; the first non-empty one is
		// returned.
		if(soapAction == null || soapAction.equals(""))
		{
		    soapAction = null;
		}
		else
		{
		    break;
		}
	    }
	}
	
	return soapAction;
    }
    
    private void insertHTTPProtocolConfigMOAttributes(BusObjDef bo,
	    boolean isRequest) throws BusObjInvalidAttrException,
	    WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "insertHTTPProtocolConfigMOAttributes"); //$NON-NLS-1$

	BusObjAttr protocolAttr = null;
	protocolAttr = new BusObjAttr("Destination", 5);
	protocolAttr.setIsKey(true);

	// Only request MOs get the endpoint default. The key is required unless the service is an
	// event TLO.
	if (isRequest)
	{
	    protocolAttr.setDefault(getHTTPEndPoint());

	    if (!isEventTLO)
	    {
		protocolAttr.setIsRequiredKey(true);
	    }
	}
	bo.insertAttribute(protocolAttr);

	// Content Type
	protocolAttr = new BusObjAttr("Content-Type", 5);
	// For SOAP 1.2 the action goes into Content-Type, e.g.
	// application/soap+xml;charset="UTF-8";action="urn:getQuote". With no action the field becomes
	// "" and the value ends action="". Other versions leave Content-Type without a default.
	if(SOAP_VERSION_12.equals(fSoapVersion))
	{
	    if(fSoapAction == null)
	    {
		fSoapAction = "";
	    }	    
	    protocolAttr.setDefault(SOAP_12_CONTENT_TYPE+SOAP_12_ACTION+"=\""+fSoapAction+"\"");
	}
	bo.insertAttribute(protocolAttr);

	// UserId, authentication
	protocolAttr = new BusObjAttr("Authorization_UserId",
		5);

	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("Authorization_Password",
		5);

	bo.insertAttribute(protocolAttr);

	fODKUtil.trace(4, 9001, 4, "insertHTTPProtocolConfigMOAttributes");
    }

    private void insertJMSProtocolConfigMOAttributes(BusObjDef bo,
	    boolean isRequest) throws BusObjInvalidAttrException,
	    WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "insertJMSProtocolConfigMOAttributes"); //$NON-NLS-1$

	BusObjAttr protocolAttr = null;
	protocolAttr = new BusObjAttr("Destination", 5);
	protocolAttr.setIsKey(true);

	// As for HTTP, only the request Destination gets a default.
	if (isRequest)
	{
	    protocolAttr.setDefault(getJMSDestination());
	    // Required key is set only for non-event TLOs
	    if (!isEventTLO)
	    {
		protocolAttr.setIsRequiredKey(true);
	    }
	}

	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("CorrelationID", 5);
	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("MessageID", 5);
	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("Priority", 5);
	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("Expiration", 5);
	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("DeliveryMode", 5);
	bo.insertAttribute(protocolAttr);

	protocolAttr = new BusObjAttr("ReplyTo", 5);
	bo.insertAttribute(protocolAttr);

	if (isRequest)
	{
	    fMsg = fODKUtil.getMsg(3024, 5);
	    fODKUtil.trace(1, 3024, 4);
	    fODKUtil.sendMsg(fMsg, 64L);
	}
	
	fODKUtil.trace(4, 9001, 4, "insertJMSProtocolConfigMOAttributes"); //$NON-NLS-1$
    }

    /**
     * Set the configMO attributes
     * 
     * @param wsBODef
     *            BusObjDef
     * @param operationName
     *            of Operation
     * @param reqOrResp -
     * 	REQUEST(0)      = Request
     * 	RESPONSE(1)   = Response
     *	2   = Fault  
     * @throws WSDLParserException
     */
    private void setConfigMOAttributes(BusObjDef wsBODef, String operationName,
	    int reqOrResp) throws WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "setConfigMOAttributes"); //$NON-NLS-1$
	try
	{
	    BusObjAttr boAttr = new BusObjAttr("BodyName", 5);

	    // For BodyName, an rpc request uses the operation name and an rpc response appends
	    // Response, e.g. getQuote gives getQuoteResponse. Document style uses the element name
	    // recorded from the first body part, which stays null for a type part.
	    if (reqOrResp == REQUEST)
	    {
		if (fBindingStyle.equals("rpc"))
		{
		    boAttr.setDefault(operationName);
		}
		else
		{
		    boAttr.setDefault(fReqBodyName);
		}

		boAttr.setIsKey(true);
	    }
	    else if (reqOrResp == RESPONSE) 
	    {
		if (fBindingStyle.equals("rpc"))
		{
		    boAttr.setDefault(new StringBuffer().append(operationName)
			    .append("Response").toString());
		}
		else
		{
		    boAttr.setDefault(fResBodyName);
		}

		boAttr.setIsKey(true);
	    }
	    else if(reqOrResp == 2)
	    {
	        boAttr.setDefault("soap:fault");
  	        boAttr.setIsKey(true);
	    }
	    
	    wsBODef.insertAttribute(boAttr);

	    boAttr = new BusObjAttr("BodyNS", 5);

	    // BodyNS has no default when no namespace was recorded, and never has one for faults.
	    if (reqOrResp == REQUEST && (fReqBodyNS != null))
	    {
		boAttr.setDefault(fReqBodyNS);
	    }
	    else if(reqOrResp == RESPONSE && (fResBodyNS !=null))
	    {
		boAttr.setDefault(fResBodyNS);
	    }

	    boAttr.setIsKey(true);

	    wsBODef.insertAttribute(boAttr);

	    boAttr = new BusObjAttr("BOVerb", 5);

	    // BOVerb is a key only on the request; faults get neither a default nor the key flag.
	    if (reqOrResp == REQUEST)
	    {
		boAttr.setDefault(WSDLODA.getBOVerb());
		boAttr.setIsKey(true);
	    }
	    else if (reqOrResp == RESPONSE)
	    {
		boAttr.setDefault(WSDLODA.getBOVerb());
	    }

	    wsBODef.insertAttribute(boAttr);

	    boAttr = new BusObjAttr("TypeInfo", 5);

	    // TypeInfo defaults to "true" only for encoded use; literal leaves it without a default.
	    if (reqOrResp == REQUEST && (fReqBodyUse != null) && "encoded".equalsIgnoreCase(fReqBodyUse))
	    {
		boAttr.setDefault(TRUE);
	    }
	    else if (reqOrResp== RESPONSE && (fResBodyUse != null) && "encoded".equalsIgnoreCase(fResBodyUse))
	    {
		boAttr.setDefault(TRUE);
	    }

	    wsBODef.insertAttribute(boAttr);

	    boAttr = new BusObjAttr("TypeCheck", 5);
	    // No default value is set
	    wsBODef.insertAttribute(boAttr);
		
	    boAttr = new BusObjAttr("Style", 5);

	    if(reqOrResp == REQUEST || reqOrResp == RESPONSE)
	    {
		boAttr.setDefault(fBindingStyle);
	    }
	    
	    wsBODef.insertAttribute(boAttr);
		
	    boAttr = new BusObjAttr("Use", 5);
	    
	    if(reqOrResp == REQUEST && fReqBodyUse != null)
	    {
		boAttr.setDefault(fReqBodyUse);
	    } 
	    else if(reqOrResp == RESPONSE && fResBodyUse != null)
	    {
		boAttr.setDefault(fResBodyUse);
	    }
	    
	    wsBODef.insertAttribute(boAttr);
	    
	    // SOAPVersion is set for every mode, faults included.
	    boAttr = new BusObjAttr("SOAPVersion", 5);
	    
	    boAttr.setDefault(fSoapVersion);

	    wsBODef.insertAttribute(boAttr);
	    
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "setConfigMOAttributes");
    }

    /**
     * Determines whether the WSDL file has a SOAP over HTTP binding and then
     * populates the protocol config MO with the appropriate attributes and
     * returns true
     */
    private boolean setProtocolConfigMOAttributes(BusObjDef bo, boolean isRequest)
	    throws ODKException, WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "createRequestBO"); //$NON-NLS-1$

	// Catching BusObjInvalidAttrException form
	// insertHTTPProtocolConfigMOAttributes or
	// insertJMSProtocolConfigMOAttributes
	// methods invoked below
	try
	{
	    Binding binding = (Binding) WSDLODA.getBindingList().get(
		    fNamesList.get("binding")); //$NON-NLS-1$

	    Iterator it = binding.getExtensibilityElements().iterator();

	    // As in generateBO, the binding's first extensibility element must be its soap:binding,
	    // since it is cast directly.
	    SOAPBindingImpl sb = (SOAPBindingImpl) it.next();

	    // we must know if it's SOAP over HTTP
	    // or over JMS

	    if (sb.getTransportURI().equals("http://schemas.xmlsoap.org/soap/http") //$NON-NLS-1$
		    || sb.getTransportURI().equals("http://www.w3.org/2003/05/soap/bindings/HTTP/"))
	    {
		// The SOAP 1.1 and SOAP 1.2 HTTP transport URIs both count as HTTP, and every other
		// transport is treated as JMS. The return value picks cw_mo_http or cw_mo_jms in the
		// caller's AppInfo.
		insertHTTPProtocolConfigMOAttributes(bo, isRequest);

		fODKUtil.trace(4, 9001, 4, "setProtocolConfigMOAttributes"); //$NON-NLS-1$

		return true;
	    }
	    else
	    {
		insertJMSProtocolConfigMOAttributes(bo, isRequest);

		fODKUtil.trace(4, 9001, 4, "setProtocolConfigMOAttributes"); //$NON-NLS-1$

		return false;
	    }
	}
	// Catching BusObjInvalidAttriExcepton from
	// insertHTTPProtocolConfigMOAttributes method
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());

	    throw new WSDLParserException(fMsg);
	}
    }

    private void setTLOSimpleAttributes(BusObjDef bo) throws ODKException,
	    WSDLParserException
    {

	fODKUtil.trace(4, 9000, 4, "setTLOSimpleAttributes"); //$NON-NLS-1$

	try
	{
	    BusObjAttr Attrib = new BusObjAttr("Handler", 5);

	    Attrib.setDefault(getHandlerApptext());

	    // Handler is a required key on every TLO.
	    Attrib.setIsRequiredKey(true);

	    bo.insertAttribute(Attrib);

	    Attrib = new BusObjAttr("MimeType", 5);

	    Attrib.setDefault(WSDLODA.getMimeType());

	    bo.insertAttribute(Attrib);

	    Attrib = new BusObjAttr("Charset", 5);
	    // No default value is set

	    bo.insertAttribute(Attrib);

	    Attrib = new BusObjAttr("BOPrefix", 5);

	    Attrib.setDefault(WSDLODA.getBOPrefix());
		
	    bo.insertAttribute(Attrib);
	    	    
	}
	catch (BusObjInvalidAttrException boe)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, boe.getLocalizedMessage());
	    // We throw a WSDLPArserExcepton and not a Schema parser
	    // here as there is no
	    // schema processing at this level
	    throw new WSDLParserException(fMsg);
	}

	fODKUtil.trace(4, 9001, 4, "setTLOSimpleAttributes"); //$NON-NLS-1$
    }
    
    
    /** 
     * Adds the namespace declarations of fNSPrefixToNSMap to the first
     * element of the given XML String, for the prefixes that are not already
     * declared on that element.
     * @param xmlString the String to modify
     * @return the modified String
    */
    private String addNSPrefixes(String xmlString)
    {
    	// Without a map or text, the input is returned unchanged; so is text with no "<" before a
    	// ">".
    	if(xmlString == null || fNSPrefixToNSMap == null )
    	{
    	    return xmlString;
    	}

        // Only the first tag is examined, from the first "<" to the first ">". Example:
        // <xsd:schema xmlns:xsd="urn:x" targetNamespace="urn:t"> with the map {xsd=urn:x,
        // tns=urn:t} becomes <xsd:schema xmlns:xsd="urn:x" targetNamespace="urn:t"
        // xmlns:tns="urn:t">.
        int beginElemIndx = xmlString.indexOf("<");
        int endElemIndx = xmlString.indexOf(">");
        
        if(beginElemIndx == -1 || endElemIndx == -1 || endElemIndx < beginElemIndx)
        {
            return xmlString;
        }
        
        String modifiedString = xmlString;
        
        String element = xmlString.substring(beginElemIndx, endElemIndx+1);
        
        //First find out which NS's are declared in the attributes of this element
        //and then take the difference with all the ones that need to be added
        
        HashMap nsDeclared = new HashMap(10);
        
        String restOfElementString = null;
        String attribute = null;
        String prefix = null;
        
		int searchStartIdx = 0;
		int xmlnsIndx = -1;
        // Each "xmlns" occurrence is checked. xmlns:p=... records prefix p, xmlns=... records the
        // empty prefix, and anything else is ignored. The search resumes five characters on, just
        // past the matched word.
        while((xmlnsIndx = element.indexOf("xmlns", searchStartIdx)) != -1)
        {
	    	restOfElementString = element.substring(xmlnsIndx+5).trim();
	    	
	    	//Check if this is really an xmlns declaration with a prefix 
	    	if(restOfElementString.startsWith(":")) 
	    	{
	    	    int temp = restOfElementString.indexOf("=");
            
	    	    if(temp == -1)
	    	    {
	    	        searchStartIdx = xmlnsIndx+5;
	    	        continue;
	    	    }
	    		
	    	    attribute = restOfElementString.substring(temp);
	    	    prefix = restOfElementString.substring(1, temp);
	    	    addNSToMap(nsDeclared, prefix, attribute);
            	}
            	else
            	{
            	    //Check if is of the form xmlns="something"  
            	    if(restOfElementString.startsWith("="))
		    {
	                attribute = restOfElementString;	
	                prefix = "";
	                
		            addNSToMap(nsDeclared, prefix, attribute);                    	        
	    		    
		        }
		}
	    	searchStartIdx = xmlnsIndx+5;
        }
        
    	
    	StringBuffer modifiedStringBuf = new StringBuffer(xmlString);
    	
    	String stringToAppend = getStringToAdd(nsDeclared);

    	if(!"".equals(stringToAppend))
    	{
	    	// Inserting at endElemIndx places the declarations just before the closing ">" of the
	    	// first tag.
	    	modifiedStringBuf.insert(endElemIndx, stringToAppend);
	    }
        
    	modifiedString = modifiedStringBuf.toString();
        
    	return modifiedString;
    }
    
    /**
     * Puts the quoted namespace of the attribute into the map under the prefix
     */
    private void addNSToMap(Map nsToPrefix, String prefix, String attribute)
    {
        	// Only the first double-quoted value is taken, quotes included: ="urn:a" b="c" gives
        	// "urn:a" with its quotes. An unquoted or single-quoted value records nothing.
        	int quote1Index = attribute.indexOf("\"");
        	
    	if(quote1Index == -1) 
    		return;
    		
        	int quote2Index = attribute.indexOf("\"", quote1Index+1);
        	
        	if(quote2Index == -1) return;
        	
        	String ns = attribute.substring(quote1Index, quote2Index+1);
    		nsToPrefix.put(prefix, ns);     
    }

    /**
     * Creates a string of the form xmlns:somePrefix="someNS" for each 
     * prefix in fNSPrefixToNSMap that is not in the given map
     * and creates a single string out of this of the form 
     *      xmlns:prefix1="ns1" xmlns:prefix2="ns2" xmlns:prefix3="ns3" ....
     */
    private String getStringToAdd(Map nsToPrefix)
    {
        StringBuffer rtnStringBuf = new StringBuffer(100);
        
        Set keys = fNSPrefixToNSMap.keySet();
        
        Iterator iter = keys.iterator();
        
        String key = null;
        String value = null;
        
        while(iter.hasNext())
        {
        	key = (String)iter.next();
            
        	// Prefixes already declared on the tag are skipped, and the empty prefix becomes a
        	// default declaration. Example: {"" = urn:d, tns = urn:t} with nothing declared gives
        	// xmlns="urn:d" xmlns:tns="urn:t", each with a leading space.
        	if(!nsToPrefix.containsKey(key))
        	{
			if ("".equals(key))
			{
			    rtnStringBuf.append(" xmlns").append("=");
			}
			else
			{
        	            rtnStringBuf.append(" xmlns:").append(key)
        	            				 .append("=");
            	    }
    	            rtnStringBuf.append("\"").append(fNSPrefixToNSMap.get(key)).append("\"");
        	    
        	}
    	}
    	
    	return rtnStringBuf.toString();
    }
    
    private void addResultAttr(PartImpl msgPart, BusObjDef bo) throws WSDLParserException
    {
	try
	{
	    // In SOAP 1.2 rpc the return value is named through a result element in the SOAP 1.2 rpc
	    // namespace. The default holds the name of the first response part.
	    BusObjAttr result = new BusObjAttr("soap12Result", 5);
	    StringBuffer appText = new StringBuffer();
	    appText.append("elem_name=").append("result").append(";").append("elem_ns=").append("http://www.w3.org/2003/05/soap-rpc");
	    result.setAppText(appText.toString());
	    result.setDefault(msgPart.getName());
	    bo.insertAttribute(result);
	}
	catch(BusObjInvalidAttrException e)
	{
	    fMsg = fODKUtil.getMsg(4011, 6, e.getLocalizedMessage());
	    throw new WSDLParserException(fMsg);
	}	
    }


    private void addFirstLevelImportedSchemasToRepos(String schemaStr) throws WSDLParserException, ODKException
    {
       DocumentBuilderFactory docBuilderFactory =
            DocumentBuilderFactory.newInstance();
        // External entities are switched off where the parser allows it; a parser without these
        // features is used as it is.
        docBuilderFactory.setNamespaceAware(true);
        try
        {
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch(ParserConfigurationException e)
        {
            // the parser does not support these features
        }
        DocumentBuilder docBuilder = null;
        
        try
        {
            // A failure to build a parser or to parse the schema text returns quietly. Nested
            // imports are best effort and do not stop processing of the WSDL.
            docBuilder = docBuilderFactory.newDocumentBuilder();
        }
        catch(ParserConfigurationException e)
        {
            return;
        }

        // getBytes uses the platform default charset.
        ByteArrayInputStream is = new ByteArrayInputStream(schemaStr.getBytes());
        Document doc = null;
        try
        {
            doc = docBuilder.parse(is);
        }
        catch(Exception e)
        {
            return;
        }
        
        Element root = doc.getDocumentElement();
        
        //look for both xsd namespace and XML namespace prefixes
        NodeList importNodes = root.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "import");
       
        // getElementsByTagNameNS matches import elements at any depth under the root, not only
        // direct children.
        processNodeListOfImports(importNodes);
        
        importNodes = root.getElementsByTagNameNS("http://www.w3.org/XML/1998/namespace", "import");
        
        processNodeListOfImports(importNodes);
    }
    
    
    private void processNodeListOfImports(NodeList nodes) throws WSDLParserException, ODKException
    {
  	if(nodes == null)
        {
            return;
        }
        
        Node temp = null;
        Element ele = null;
        for(int i = 0; i < nodes.getLength(); i++)
        {
            temp = nodes.item(i);
            if(temp.getNodeType() == Node.ELEMENT_NODE)
            {
        	ele = (Element)temp;
        	// Import elements lacking schemaLocation or namespace are skipped here without error.
        	if(ele.hasAttribute("schemaLocation") && ele.hasAttribute("namespace"))
        	{
        	    addSchemaToRepository(ele.getAttribute("schemaLocation"), ele.getAttribute("namespace"));
        	}
            }
        }
    }
    
}
