/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.DataHandlers.text;

import CxCommon.BusObjContainer;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import com.valredor.DataHandlers.DataHandler;
import com.valredor.DataHandlers.NameHandler;
import com.valredor.DataHandlers.Exceptions.MalformedDataException;
import java.io.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The framework's XML data handler. The root element names the business object (or the NameHandler that the
 * NameHandlerClass option names does, or BOPrefix_root); each child element is the attribute of its name, a
 * nested element a child object, repeated elements the objects of a multiple attribute. A "verb" attribute
 * on an element is the object's verb. An attribute whose app-specific info holds "attr=name" is the XML attribute
 * "name" of its element. Attributes that the object's app-specific info names in a cw_mo_ entry (its
 * meta-objects) are not written.
 */
public class xml extends DataHandler {

    public BusinessObjectInterface getBO(Reader r, Object config) throws Exception {
        String text = read(r);
        Element root = parse(text);
        String name = boName(text, root.getTagName());
        BusinessObject bo = new BusinessObject(name);
        if (bo.getSpec().attrs.isEmpty() && stubhost.Host.get().repository().get(name) == null)
            throw new MalformedDataException("No business object definition " + name + " for XML element " + root.getTagName());
        fill(root, bo);
        return bo;
    }

    public void getBO(Reader r, BusinessObjectInterface bo, Object config) throws Exception {
        fill(parse(read(r)), (BusinessObject) bo);
    }

    public String getStringFromBO(BusinessObjectInterface bo, Object config) throws Exception {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"").append(getEncoding()).append("\"?>\n");
        write(sb, (BusinessObject) bo, bo.getName());
        return sb.append('\n').toString();
    }

    public InputStream getStreamFromBO(BusinessObjectInterface bo, Object config) throws Exception {
        return new ByteArrayInputStream(getByteArrayFromBO(bo, config));
    }

    private String boName(String text, String rootName) throws Exception {
        String cls = getOption("NameHandlerClass");
        if (cls != null && !cls.trim().isEmpty()) {
            NameHandler nh = (NameHandler) Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
            nh.setDataHandler(this);
            String name = nh.getBOName(new StringReader(text), rootName);
            if (name != null) return name;
        }
        String prefix = getOption("BOPrefix");
        if (stubhost.Host.get().repository().get(rootName) == null && prefix != null && !prefix.isEmpty())
            return prefix + "_" + rootName;
        return rootName;
    }

    private static String read(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    private static Element parse(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(false);
        try {
            Document d = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
            return d.getDocumentElement();
        } catch (org.xml.sax.SAXException e) {
            throw new MalformedDataException("Malformed XML: " + e.getMessage());
        }
    }

    private static void fill(Element e, BusinessObject bo) throws Exception {
        if (e.hasAttribute("verb")) bo.setVerb(e.getAttribute("verb"));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element c = (Element) n;
            int i = bo.getSpec().indexOf(c.getTagName());
            if (i < 0) continue;
            CxObjectAttr a = bo.getSpec().attrs.get(i);
            if (a.isObjectType()) {
                BusinessObject child = new BusinessObject(a.getTypeName());
                fill(c, child);
                bo.setAttrValue(i, child);
            } else {
                String x = xmlAttr(a);
                bo.setAttrValue(i, x == null ? c.getTextContent() : c.getAttribute(x));
            }
        }
    }

    private static void write(StringBuilder sb, BusinessObject bo, String tag) throws Exception {
        sb.append('<').append(tag);
        if (bo.getVerb() != null) sb.append(" verb=\"").append(bo.getVerb()).append('"');
        sb.append('>');
        for (int i = 0; i < bo.getAttrCount(); i++) {
            Object v = bo.getAttrValue(i);
            String n = bo.getAttrName(i);
            if (isMetaObject(bo, n)) continue;
            if (v instanceof BusinessObject) {
                write(sb, (BusinessObject) v, n);
            } else if (v instanceof BusObjContainer) {
                BusObjContainer c = (BusObjContainer) v;
                for (int k = 0; k < c.getObjectCount(); k++) write(sb, (BusinessObject) c.getBusinessObject(k), n);
            } else if (v != null && !bo.isIgnore(i)) {
                String text = bo.isBlank(i) ? "" : escape(v.toString());
                String x = xmlAttr(bo.getAttrDesc(i));
                if (x != null) sb.append('<').append(n).append(' ').append(x).append("=\"").append(text.replace("\"", "&quot;")).append("\"/>");
                else sb.append('<').append(n).append('>').append(text).append("</").append(n).append('>');
            }
        }
        sb.append("</").append(tag).append('>');
    }

    /** True when the BO's app-specific info names the attribute in a cw_mo_ entry (a meta-object, not data). */
    private static boolean isMetaObject(BusinessObject bo, String attr) {
        String asi = bo.getAppText();
        if (asi == null) return false;
        for (String p : asi.split(";")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().toLowerCase().startsWith("cw_mo_") && p.substring(eq + 1).trim().equals(attr))
                return true;
        }
        return false;
    }

    private static String xmlAttr(CxObjectAttr a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*attr=([^;]+)").matcher(a.getAppText());
        return m.find() ? m.group(1).trim() : null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
