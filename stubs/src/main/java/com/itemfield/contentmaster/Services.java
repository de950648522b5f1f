/* Stand-in for the ContentMaster engine (outside code, no registry serves it): its deployed services. */
package com.itemfield.contentmaster;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.InputSource;

/**
 * The services a session can run, by name. Two are deployed:
 * <pre>
 * DelimitedToXml  native text -> XML      XmlToDelimited  XML -> native text
 * </pre>
 * The native text is three comma-separated lines: the record name and its verb, the field names, the values.
 * The XML is the record element (a "Verb" processing instruction before it) with one element per field.
 */
public class Services {
    public interface Transform {
        String apply(String input) throws CMException;
    }

    /**
     * This stub knows only these two fixed transforms, and any other service name fails as not
     * deployed; the real engine instead runs whatever services have been deployed to it.
     */
    private static final Map<String, Transform> services = new HashMap<>();

    static {
        register("DelimitedToXml", Services::delimitedToXml);
        register("XmlToDelimited", Services::xmlToDelimited);
    }

    private static void register(String name, Transform t) { services.put(name, t); }
    static Transform get(String name) { return name == null ? null : services.get(name.trim()); }

    static String delimitedToXml(String in) throws CMException {
        List<String> lines = new ArrayList<>();
        for (String l : in.split("\r?\n|\r")) if (!l.trim().isEmpty()) lines.add(l);
        if (lines.size() != 3) throw new CMException("DelimitedToXml: expected 3 lines (record, fields, values), found " + lines.size());
        String[] head = lines.get(0).split(",", -1);
        String[] names = lines.get(1).split(",", -1);
        String[] values = lines.get(2).split(",", -1);
        if (names.length != values.length)
            throw new CMException("DelimitedToXml: " + values.length + " values for " + names.length + " fields");
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (head.length > 1 && !head[1].trim().isEmpty()) sb.append("<?Verb ").append(head[1].trim()).append(" ?>\n");
        String root = name(head[0]);
        sb.append('<').append(root).append(">\n");
        for (int i = 0; i < names.length; i++) {
            String n = name(names[i]);
            sb.append("  <").append(n).append('>').append(escape(values[i])).append("</").append(n).append(">\n");
        }
        return sb.append("</").append(root).append(">\n").toString();
    }

    static String xmlToDelimited(String in) throws CMException {
        Element root;
        String verb = null;
        try {
            org.w3c.dom.Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(in)));
            root = d.getDocumentElement();
            for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof ProcessingInstruction && ((ProcessingInstruction) n).getTarget().equals("Verb"))
                    verb = ((ProcessingInstruction) n).getData().trim();
        } catch (Exception e) {
            throw new CMException("XmlToDelimited: input is not well-formed XML: " + e.getMessage());
        }
        if (root.hasAttribute("verb")) verb = root.getAttribute("verb");
        StringBuilder names = new StringBuilder(), values = new StringBuilder();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
                if (c instanceof Element) throw new CMException("XmlToDelimited: element " + e.getTagName() + " is not a simple field");
            String v = e.getTextContent();
            if (v.indexOf(',') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
                throw new CMException("XmlToDelimited: value of " + e.getTagName() + " holds a delimiter");
            if (names.length() > 0) { names.append(','); values.append(','); }
            names.append(e.getTagName());
            values.append(v);
        }
        return root.getTagName() + (verb != null ? "," + verb : "") + "\n" + names + "\n" + values + "\n";
    }

    private static String name(String s) throws CMException {
        String n = s.trim();
        if (!n.matches("[A-Za-z_][A-Za-z0-9_.-]*")) throw new CMException("DelimitedToXml: '" + s + "' is not a field name");
        return n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
