package com.ibm.oda.wsdl.schema;

import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDDiagnostic;
import org.eclipse.xsd.XSDDiagnosticSeverity;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Holds one parsed XSD schema and the diagnostics gathered while loading it. The first XSD
 * resource loaded is kept here, and every further one (pulled in by include or import) is filed in
 * the repository instead.
 */
public class BIASchema {
    private static final String copyright = "(C) Copyright Example Vendor 2005.";

    // See if we're turning off schema validation
    private static final String VALIDATE = "validate";

    private String fSchemaElement;
    private XSDSchema fParsedSchema;
    private ArrayList fDiagnostics = new ArrayList(20);
    private String fURI;
    private BIASchemaRepository fSchemaRepository;

    static {
        // Maps the "xsd" extension to the XSD factory for the whole JVM. A ResourceSet then builds
        // an XSDResourceImpl for any *.xsd URI, including the inline "dummy.xsd" URI.
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
    }

    /*
     * 
     * Constructor used for resolving include and import XSD elements of WSDL
     * document. The URI is processed by the Eclipse XSD parser, and the
     * underlying schema model will be made available to the ODA for further
     * interrogation.
     * 
     * in String - URI of the XSD document
     * in BIASchemaRepository - the repository that receives further schemas loaded with this one
     */
    public BIASchema(String uri, BIASchemaRepository repository) {
        fURI = uri;
        fSchemaRepository = repository;
        // The repository must be set before parsing, because iterateResources files the other
        // loaded schemas into it.
        parseSchema(uri);
    }

    /*
     * 
     * Constructor used for resolving type/element references in the WSDL
     * document. The underlying schema is parsed by the Eclipse XSD parser.
     * 
     * in String - Directory of WSDL
     * in String - text of the XSD schema document of type and/or element(s).
     * in BIASchemaRepository - the repository that receives further schemas loaded with this one
     */
    public BIASchema(String path, String schemaElement, BIASchemaRepository repository) throws ODKException {
        fSchemaRepository = repository;
        // Inline schema text gets a dummy URI under the given directory
        fURI = new String(path + "dummy.xsd");
        init(schemaElement);
    }

    /*
     * in XSDSchema - represents an XSD Schema element and its children, (ie: a complete schema document)
     * in String - URI of a schema document
     * Used for the further schemas loaded along with another one
     */
    public BIASchema(XSDSchema schema, String uri) {
        // Wraps a schema that is already parsed. Nothing is loaded or validated here, the
        // diagnostics list stays empty and the repository stays null.
        fURI = uri;
        fParsedSchema = schema;
    }

    public XSDSchema getSchema() {
        return fParsedSchema;
    }

    public ArrayList getDiagnostics() {
        return fDiagnostics;
    }

    public String getURI() {
        return fURI;
    }

    private void init(String schemaElement) throws ODKException {
        fSchemaElement = schemaElement;
        parseSchema();
    }

    private void parseSchema() throws ODKException {
        ByteArrayInputStream inStream = null;
        try {
            // The text is handed to the parser as UTF-8 bytes.
            inStream = new ByteArrayInputStream(fSchemaElement.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            String mesg = ODKUtility.getODKUtility().getMsg(
                    2060, 
                    6
                    );
            throw new ODKException(mesg);
        }
        ResourceSet rs = new ResourceSetImpl();
        // The URI's ".xsd" extension selects the XSD factory. Relative include and import
        // locations resolve against this URI, so they point into the given directory.
        Resource resource = rs.createResource(URI.createURI(fURI));
        HashMap options = new HashMap();
        options.put(XSDResourceImpl.XSD_TRACK_LOCATION, Boolean.TRUE);
        try {
            resource.load(inStream, options);
        } catch (IOException e) {
            String mesg = ODKUtility.getODKUtility().getMsg(
                    2060, 
                    6
                    );
            throw new ODKException(mesg);
        }
        // The resource set now holds this resource first, followed by any schemas it pulled in.
        iterateResources(rs);
    }

    private void parseSchema(String location) {
        ResourceSet rs = new ResourceSetImpl();
        // Have to turn on trackLocation in order to get line numbers
        // when we query the constraints against the resource
        rs.getLoadOptions().put(XSDResourceImpl.XSD_TRACK_LOCATION, Boolean.TRUE);
        // The true flag loads the document on demand, along with whatever it includes or imports,
        // into the same set.
        XSDResourceImpl resource = (XSDResourceImpl) rs.getResource(URI.createURI(location), true);
        iterateResources(rs);
    }

    /**
     * Walks every XSD resource in the set. The first becomes this object's schema, and each later
     * one is wrapped and filed in the repository under its target namespace.
     */
    private void iterateResources(ResourceSet rs) {
        int resCount = 0;
        Iterator i = rs.getResources().iterator();
        while (i.hasNext()) {
            Resource res = (Resource) i.next();
            if (res instanceof XSDResourceImpl) {
                XSDResourceImpl xres = (XSDResourceImpl) res;
                XSDSchema schema = xres.getSchema();
                // resCount never goes past 1; it only marks that the primary schema has been
                // taken.
                if (resCount == 0) {
                    fParsedSchema = schema;
                    resCount++;
                } else {
                    BIASchema cxSchema = new BIASchema(schema, xres.getURI().toString());
                    // A schema without a target namespace is filed under the null key, which
                    // HashMap accepts.
                    fSchemaRepository.putBIASchema(schema.getTargetNamespace(), cxSchema);
                }
                ODKUtility.getODKUtility().trace(3, 2059, 
                        4, 
                        xres.getURI().toString());
                // Only the system property "validate" equal to "false" (in any case) skips
                // validation and diagnostics. The trace above still runs for each resource.
                String val = System.getProperty(VALIDATE);
                if (val != null && "false".equalsIgnoreCase(val))
                    continue;
                // validate() must run before getAllDiagnostics so that constraint errors are
                // included in the list.
                schema.validate();
                gatherDiagnostics(schema.getAllDiagnostics(), xres.getURI()
                        .toString(), schema);
            }
        }
    }

    /**
     * Adds a header line (the URI as an XML comment, or for inline schemas a message naming the
     * target namespace), then one line per kept diagnostic, such as "ERROR: <message>".
     */
    private void gatherDiagnostics(EList list, String uri, XSDSchema schema) {
        if (list == null || list.size() == 0)
            return;
        int headerIndex = fDiagnostics.size();
        if (uri != null) {
            if (uri.indexOf("dummy") == -1)
                fDiagnostics.add(new String("<!--     " + uri
                        + "         -->"));
            else
                fDiagnostics.add(ODKUtility.getODKUtility().getMsg(
                        2061, 5,
                        schema.getTargetNamespace()));
        }

        // Process the non-trivial parts of the array of specific errors.
        int total = list.size();
        XSDDiagnostic xsdd = null;
        XSDDiagnosticSeverity severity = null;
        StringBuffer mesgBuff;
        for (int i = 0; i < total; i++) {
            mesgBuff = new StringBuffer();
            xsdd = (XSDDiagnostic) list.get(i);
            severity = xsdd.getSeverity();
            // Filtered messages are skipped entirely, not just left unprefixed.
            if (!notAdd(xsdd.getMessage())) {
                if (XSDDiagnosticSeverity.ERROR_LITERAL.equals(severity)) {
                    mesgBuff.append(
                            XSDDiagnosticSeverity.ERROR_LITERAL.toString().toUpperCase())
                            .append(": ");
                }
                else if (XSDDiagnosticSeverity.WARNING_LITERAL.equals(severity)) {
                    mesgBuff.append(
                            XSDDiagnosticSeverity.WARNING_LITERAL.toString().toUpperCase())
                            .append(": ");
                }
                else if (XSDDiagnosticSeverity.INFORMATION_LITERAL.equals(severity)) {
                    mesgBuff.append(
                            XSDDiagnosticSeverity.INFORMATION_LITERAL.toString().toUpperCase())
                            .append(": ");
                }
                else if (XSDDiagnosticSeverity.FATAL_LITERAL.equals(severity)) {
                    mesgBuff.append(
                            XSDDiagnosticSeverity.FATAL_LITERAL.toString().toUpperCase())
                            .append(": ");
                }
                // A severity outside the four literals gets no prefix, only the message.
                mesgBuff.append(xsdd.getMessage());
                fDiagnostics.add(mesgBuff.toString());
            }
        }
        // Drop this schema's header line if no diagnostic followed it
        if (uri != null && fDiagnostics.size() == headerIndex + 1)
            fDiagnostics.remove(headerIndex);
    }

    // Messages mentioning Array or arrayType are left out
    private boolean notAdd(String check) {
        // The match is case sensitive. "arrayType" does not contain "Array", so it needs its own
        // check.
        return ((check.indexOf("Array") != -1 || check.indexOf("arrayType") != -1) ? true : false);
    }
}
