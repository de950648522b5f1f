/* Stand-in for the UDDI WSDL library's WSDL document (the maker's, not fetched): a WSDL 1.1 reader over DOM, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.util;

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
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Import;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads a WSDL 1.1 document: types, imports (an imported WSDL document is read too), messages, port types,
 * bindings with their SOAP extensions, and services with their ports. References by QName are looked up in the
 * document first, then in the WSDL documents it imports. A document with services and bindings is a complete
 * service definition; one with bindings or port types but no services is a service interface.
 */
public class WSDLDocument {
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

    private final URL url;
    private final String tns;
    private final Map namespaces = new LinkedHashMap();
    private final List imports = new ArrayList();
    private final Map importedDocs = new HashMap();
    private final Map messages = new LinkedHashMap();
    private final Map portTypes = new LinkedHashMap();
    private final Map operations = new HashMap();
    private final Map bindings = new LinkedHashMap();
    private final Map services = new LinkedHashMap();
    private final Definition definition;

    /** Reads the document a URI reference names; one without a scheme is taken relative to the working directory. */
    public WSDLDocument(String uri) throws WSDLException {
        this(resolve(uri));
    }

    public WSDLDocument(URL url) throws WSDLException {
        this(url, parse(url));
    }

    private WSDLDocument(URL url, Document doc) throws WSDLException {
        this.url = url;
        Element root = doc.getDocumentElement();
        if (!isWsdl(root, "definitions"))
            throw new WSDLException("WSDL document " + url + " has no wsdl:definitions root element", url.toString(), null);
        tns = attr(root, "targetNamespace");
        NamedNodeMap attrs = root.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getName().equals("xmlns")) namespaces.put("", a.getValue());
            else if (a.getName().startsWith("xmlns:")) namespaces.put(a.getLocalName(), a.getValue());
        }
        Types types = null;
        for (Element e : children(root, null)) {
            if (isWsdl(e, "import")) readImport(e);
            else if (isWsdl(e, "types")) {
                List l = new ArrayList();
                for (Element s : children(e, null)) l.add(new UnknownExtensibilityElement(s));
                types = new Types(l);
            }
        }
        for (Element e : children(root, "message")) readMessage(e);
        for (Element e : children(root, "portType")) readPortType(e);
        for (Element e : children(root, "binding")) readBinding(e);
        for (Element e : children(root, "service")) readService(e);
        definition = new Definition(types, namespaces);
    }

    public Definition getDefinitions() { return definition; }
    public Service[] getServices() { return (Service[]) services.values().toArray(new Service[0]); }
    public Binding[] getBindings() { return (Binding[]) bindings.values().toArray(new Binding[0]); }
    public Message[] getMessages() { return (Message[]) messages.values().toArray(new Message[0]); }

    /** The document's wsdl:import elements, null when it has none. */
    public Import[] getImports() { return imports.isEmpty() ? null : (Import[]) imports.toArray(new Import[0]); }

    public boolean isCompleteServiceDefinition() { return !services.isEmpty() && !bindings.isEmpty(); }
    public boolean isServiceInterface() { return services.isEmpty() && !(bindings.isEmpty() && portTypes.isEmpty()); }

    /** The first imported WSDL document that is a service interface, or null. */
    public WSDLDocument findServiceInterface() throws WSDLException {
        for (Object o : imports) {
            WSDLDocument d = (WSDLDocument) importedDocs.get(((Import) o).getDefinition());
            if (d != null && d.isServiceInterface()) return d;
        }
        return null;
    }

    private static URL resolve(String uri) throws WSDLException {
        try {
            return new URL(new File(".").getAbsoluteFile().toURI().toURL(), uri);
        } catch (Exception e) {
            throw new WSDLException("WSDL location " + uri + " is not a valid URI: " + e, uri, e);
        }
    }

    private static Document parse(URL url) throws WSDLException {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(in, url.toString());
        } catch (Exception e) {
            throw new WSDLException("WSDL document " + url + " could not be read: " + e, url.toString(), e);
        }
    }

    /** An imported WSDL document is read as well; an imported schema is left to the caller (no definition). */
    private void readImport(Element e) throws WSDLException {
        String location = attr(e, "location");
        Definition def = null;
        if (location != null) {
            URL loc;
            try {
                loc = new URL(url, location);
            } catch (Exception ex) {
                throw new WSDLException("Import location " + location + " is not a valid URI: " + ex, location, ex);
            }
            Document d = parse(loc);
            if (isWsdl(d.getDocumentElement(), "definitions")) {
                WSDLDocument imported = new WSDLDocument(loc, d);
                def = imported.getDefinitions();
                importedDocs.put(def, imported);
            }
        }
        imports.add(new Import(attr(e, "namespace"), location, def));
    }

    private void readMessage(Element e) throws WSDLException {
        Message m = new Message(new QName(tns, attr(e, "name")));
        for (Element p : children(e, "part")) {
            String name = attr(p, "name");
            m.getParts().put(name, new PartImpl(name, qname(p, "type"), qname(p, "element")));
        }
        messages.put(m.getQName(), m);
    }

    private void readPortType(Element e) throws WSDLException {
        PortType pt = new PortType(new QName(tns, attr(e, "name")));
        Map ops = new LinkedHashMap();
        for (Element o : children(e, "operation")) {
            Input in = null;
            Output out = null;
            Map faults = new LinkedHashMap();
            int inAt = -1, outAt = -1, i = 0;
            for (Element c : children(o, null)) {
                if (isWsdl(c, "input")) {
                    in = new Input(attr(c, "name"), message(c));
                    inAt = i;
                } else if (isWsdl(c, "output")) {
                    out = new Output(attr(c, "name"), message(c));
                    outAt = i;
                } else if (isWsdl(c, "fault")) {
                    faults.put(attr(c, "name"), new Fault(attr(c, "name"), message(c)));
                }
                i++;
            }
            OperationType style = in != null && out != null ? (inAt < outAt ? OperationType.REQUEST_RESPONSE : OperationType.SOLICIT_RESPONSE)
                    : in != null ? OperationType.ONE_WAY : out != null ? OperationType.NOTIFICATION : null;
            String order = attr(o, "parameterOrder");
            List ordering = order == null ? null : new ArrayList(Arrays.asList(order.trim().split("\\s+")));
            String name = attr(o, "name");
            if (!ops.containsKey(name)) ops.put(name, new Operation(name, in, out, faults, ordering, style));
        }
        portTypes.put(pt.getQName(), pt);
        operations.put(pt, ops);
    }

    private void readBinding(Element e) throws WSDLException {
        QName typeName = qname(e, "type");
        PortType pt = (PortType) lookup("portTypes", typeName);
        // An unknown port type stops the read here with a WSDLException, whereas the WSDL4J reader
        // creates an undefined placeholder port type and keeps reading.
        if (pt == null) throw new WSDLException("Binding " + attr(e, "name") + " refers to an unknown port type " + typeName, url.toString(), null);
        Map ops = (Map) owner(pt).operations.get(pt);
        Binding b = new Binding(new QName(tns, attr(e, "name")), pt, extensions(e));
        for (Element o : children(e, "operation")) {
            String name = attr(o, "name");
            Operation op = (Operation) ops.get(name);
            if (op == null) throw new WSDLException("Binding operation " + name + " is not in port type " + typeName, url.toString(), null);
            BindingInput in = null;
            BindingOutput out = null;
            for (Element c : children(o, "input")) in = new BindingInput(extensions(c));
            for (Element c : children(o, "output")) out = new BindingOutput(extensions(c));
            BindingOperationImpl bop = new BindingOperationImpl(name, op, extensions(o), in, out);
            for (Element c : children(o, "fault")) bop.getBindingFaults().put(attr(c, "name"), new BindingFault(extensions(c)));
            b.getBindingOperations().add(bop);
        }
        bindings.put(b.getQName(), b);
    }

    private void readService(Element e) throws WSDLException {
        ServiceImpl s = new ServiceImpl(new QName(tns, attr(e, "name")));
        for (Element p : children(e, "port"))
            s.getPorts().put(attr(p, "name"), new Port(attr(p, "name"), (Binding) lookup("bindings", qname(p, "binding")), extensions(p)));
        services.put(s.getQName(), s);
    }

    /** The extension elements (those outside the WSDL namespace) of an element, SOAP ones as their classes. */
    private List extensions(Element e) throws WSDLException {
        List l = new ArrayList();
        for (Element c : children(e, null)) {
            if (WSDL_NS.equals(c.getNamespaceURI())) continue;
            // Only soap: elements become typed objects here; http: and mime: extension elements,
            // which the WSDL4J populated extension registry maps to their own classes, stay
            // UnknownExtensibilityElement in this stub.
            if (!SOAP_NS.equals(c.getNamespaceURI())) {
                l.add(new UnknownExtensibilityElement(c));
                continue;
            }
            switch (c.getLocalName()) {
                case "binding": l.add(new SOAPBindingImpl(attr(c, "style"), attr(c, "transport"))); break;
                case "operation": l.add(new SOAPOperationImpl(attr(c, "soapAction"))); break;
                case "address": l.add(new SOAPAddressImpl(attr(c, "location"))); break;
                case "fault": l.add(new SOAPFaultImpl(attr(c, "use"))); break;
                case "body": {
                    String parts = attr(c, "parts");
                    l.add(new SOAPBodyImpl(attr(c, "use"), attr(c, "namespace"),
                            parts == null ? null : new ArrayList(Arrays.asList(parts.trim().split("\\s+")))));
                    break;
                }
                case "header": {
                    List faults = new ArrayList();
                    for (Element f : children(c, null))
                        if (SOAP_NS.equals(f.getNamespaceURI()) && "headerfault".equals(f.getLocalName()))
                            faults.add(new SOAPHeaderFaultImpl(qname(f, "message"), attr(f, "part"), attr(f, "use")));
                    l.add(new SOAPHeaderImpl(qname(c, "message"), attr(c, "part"), faults));
                    break;
                }
                default: l.add(new UnknownExtensibilityElement(c));
            }
        }
        return l;
    }

    private Message message(Element e) throws WSDLException {
        QName name = qname(e, "message");
        Message m = (Message) lookup("messages", name);
        // An unknown message reference throws here, whereas the WSDL4J reader records an undefined
        // placeholder message instead of failing.
        if (m == null) throw new WSDLException("Unknown message " + name, url.toString(), null);
        return m;
    }

    /** Looks a QName up in one of the maps of this document, then of the WSDL documents it imports. */
    private Object lookup(String map, QName name) {
        if (name == null) return null;
        Object o = map(map).get(name);
        for (int i = 0; o == null && i < imports.size(); i++) {
            WSDLDocument d = (WSDLDocument) importedDocs.get(((Import) imports.get(i)).getDefinition());
            if (d != null) o = d.lookup(map, name);
        }
        return o;
    }

    private Map map(String name) {
        return name.equals("messages") ? messages : name.equals("portTypes") ? portTypes : bindings;
    }

    private WSDLDocument owner(PortType pt) {
        if (operations.containsKey(pt)) return this;
        for (Object d : importedDocs.values()) {
            WSDLDocument o = ((WSDLDocument) d).owner(pt);
            if (o != null) return o;
        }
        return null;
    }

    /** An attribute holding prefix:local, resolved with the namespaces in scope; null when absent. */
    private static QName qname(Element e, String name) throws WSDLException {
        String v = attr(e, name);
        if (v == null) return null;
        int colon = v.indexOf(':');
        String prefix = colon < 0 ? null : v.substring(0, colon);
        String ns = e.lookupNamespaceURI(prefix);
        if (prefix != null && ns == null) throw new WSDLException("Undeclared namespace prefix in " + v, null, null);
        return new QName(ns == null ? "" : ns, v.substring(colon + 1));
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean isWsdl(Element e, String local) {
        return WSDL_NS.equals(e.getNamespaceURI()) && local.equals(e.getLocalName());
    }

    /** Child elements, all of them (local null) or those in the WSDL namespace with that local name. */
    private static List<Element> children(Element e, String local) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (local == null || isWsdl((Element) n, local))) l.add((Element) n);
        return l;
    }
}
