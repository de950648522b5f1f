/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry): XML requests to the server. */
package com.jdedwards.system.xml;

import com.jdedwards.system.connector.FatalException;
import com.jdedwards.system.connector.OneWorldServer;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One jdeRequest sent to the server at a name and port. The server answers list requests (ACTION TYPE
 * CreateList, GetGroup, DeleteList) and template requests (GetTemplate) from its tables in a jdeResponse
 * whose returnCode code is "0" on success.
 */
public class XMLRequest {
    private final String server;
    private final int port;
    private final String request;

    public XMLRequest(String server, int port, String request) {
        this.server = server;
        this.port = port;
        this.request = request;
    }

    public String execute() throws IOException {
        OneWorldServer s = OneWorldServer.get();
        if (!s.answers(server, port)) throw new IOException("Connection refused: " + server + ":" + port);
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document in = f.newDocumentBuilder().parse(new InputSource(new StringReader(request)));
            Element req = in.getDocumentElement();
            Document out = f.newDocumentBuilder().newDocument();
            Element resp = out.createElement("jdeResponse");
            out.appendChild(resp);
            resp.setAttribute("type", req.getAttribute("type"));
            resp.setAttribute("user", req.getAttribute("user"));
            resp.setAttribute("environment", req.getAttribute("environment"));
            resp.setAttribute("session", req.getAttribute("sessionid"));
            Element code = out.createElement("returnCode");
            resp.appendChild(code);
            try {
                s.checkUser(req.getAttribute("user"), req.getAttribute("pwd"), req.getAttribute("environment"));
                Element action = (Element) req.getElementsByTagName("ACTION").item(0);
                // Only list and template requests are answered: a callmethod request, which the
                // ERP server runs as a business function call, has no ACTION element and gets
                // return code 2 here instead.
                if (action == null) throw new IllegalArgumentException("The request has no ACTION");
                Element answer = out.createElement("ACTION");
                answer.setAttribute("TYPE", action.getAttribute("TYPE"));
                answer(s, action, answer, out);
                resp.appendChild(answer);
                code.setAttribute("code", "0");
                code.setTextContent("XML Request OK");
            } catch (FatalException | IllegalArgumentException e) {
                code.setAttribute("code", e instanceof FatalException ? "4" : "2");
                code.setTextContent(e.getMessage());
            }
            StringWriter w = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(out), new StreamResult(w));
            return w.toString();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Bad XML request: " + e.getMessage(), e);
        }
    }

    private static void answer(OneWorldServer s, Element action, Element answer, Document out) {
        switch (action.getAttribute("TYPE")) {
            case "CreateList": {
                OneWorldServer.Table t = table(s, action);
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> row : t.rows) if (selected(t, row, action)) rows.add(row);
                NodeList data = action.getElementsByTagName("DATA");
                for (int i = data.getLength() - 1; i >= 0; i--) {
                    Element d = (Element) data.item(i);
                    String alias = ((Element) d.getElementsByTagName("COLUMN").item(0)).getAttribute("ALIAS");
                    Comparator<Map<String, String>> c = (a, b) -> compare(t, alias, a.get(alias), b.get(alias));
                    rows.sort("DSCD".equals(d.getAttribute("SORT")) ? c.reversed() : c);
                }
                Element handle = out.createElement("HANDLE");
                handle.setTextContent(s.openList(rows));
                answer.appendChild(handle);
                Element count = out.createElement("ROWCOUNT");
                count.setTextContent(String.valueOf(rows.size()));
                answer.appendChild(count);
                break;
            }
            case "GetGroup": {
                List<Map<String, String>> rows = s.list(handle(action));
                if (rows == null) throw new IllegalArgumentException("No list with handle " + handle(action));
                for (Map<String, String> row : rows) {
                    Element format = out.createElement("FORMAT");
                    for (Map.Entry<String, String> v : row.entrySet()) {
                        Element col = out.createElement("COLUMN");
                        col.setAttribute("ALIAS", v.getKey());
                        col.setTextContent(v.getValue());
                        format.appendChild(col);
                    }
                    answer.appendChild(format);
                }
                break;
            }
            case "DeleteList":
                if (!s.closeList(handle(action))) throw new IllegalArgumentException("No list with handle " + handle(action));
                break;
            case "GetTemplate": {
                OneWorldServer.Table t = table(s, action);
                for (OneWorldServer.Column c : t.columns) {
                    Element col = out.createElement("COLUMN");
                    col.setAttribute("NAME", c.name);
                    col.setAttribute("ALIAS", c.alias);
                    col.setAttribute("TYPE", c.type);
                    col.setAttribute("TABLE", t.name);
                    col.setAttribute("LENGTH", String.valueOf(c.length));
                    answer.appendChild(col);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown action " + action.getAttribute("TYPE"));
        }
    }

    private static OneWorldServer.Table table(OneWorldServer s, Element action) {
        NodeList names = action.getElementsByTagName("TABLE_NAME");
        if (names.getLength() == 0) throw new IllegalArgumentException("Only table requests are served");
        String name = ((Element) names.item(0)).getAttribute("VALUE");
        OneWorldServer.Table t = s.table(name);
        if (t == null) throw new IllegalArgumentException("Table " + name + " not found");
        return t;
    }

    private static String handle(Element action) {
        return ((Element) action.getElementsByTagName("HANDLE").item(0)).getAttribute("VALUE");
    }

    /** The clauses of DATA_SELECTION, combined in order: WHERE and AND narrow, OR widens. */
    private static boolean selected(OneWorldServer.Table t, Map<String, String> row, Element action) {
        NodeList clauses = action.getElementsByTagName("CLAUSE");
        boolean result = true;
        for (int i = 0; i < clauses.getLength(); i++) {
            Element c = (Element) clauses.item(i);
            String alias = ((Element) c.getElementsByTagName("COLUMN").item(0)).getAttribute("ALIAS");
            String op = ((Element) c.getElementsByTagName("OPERATOR").item(0)).getAttribute("TYPE").toUpperCase();
            String literal = ((Element) c.getElementsByTagName("LITERAL").item(0)).getAttribute("VALUE");
            boolean match = matches(t, alias, row.get(alias), op, literal);
            result = "OR".equalsIgnoreCase(c.getAttribute("TYPE")) ? result || match : result && match;
        }
        return result;
    }

    private static boolean matches(OneWorldServer.Table t, String alias, String value, String op, String literal) {
        String[] parts = literal.split(",");
        switch (op) {
            case "IN": case "NI": {
                boolean in = false;
                for (String p : parts) in |= compare(t, alias, value, p.trim()) == 0;
                return op.equals("IN") == in;
            }
            case "BW": case "NB": {
                if (parts.length != 2) throw new IllegalArgumentException("A range takes two values: " + literal);
                boolean in = compare(t, alias, value, parts[0].trim()) >= 0 && compare(t, alias, value, parts[1].trim()) <= 0;
                return op.equals("BW") == in;
            }
            case "EQ": return compare(t, alias, value, literal) == 0;
            case "NE": return compare(t, alias, value, literal) != 0;
            case "LT": return compare(t, alias, value, literal) < 0;
            case "LE": return compare(t, alias, value, literal) <= 0;
            case "GT": return compare(t, alias, value, literal) > 0;
            case "GE": return compare(t, alias, value, literal) >= 0;
            default: throw new IllegalArgumentException("Unknown operator " + op);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(OneWorldServer.Table t, String alias, String value, String literal) {
        Comparable a = comparable(t, alias, value), b = comparable(t, alias, literal);
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        return a.compareTo(b);
    }

    /** Numbers of MATH_NUMERIC columns compare as numbers, everything else as text. */
    private static Comparable comparable(OneWorldServer.Table t, String alias, String value) {
        if (value == null) return null;
        for (OneWorldServer.Column c : t.columns)
            if (c.alias.equals(alias) && c.type.equals("MATH_NUMERIC")) {
                try {
                    return new BigDecimal(value.trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException(alias + " takes numbers: " + value);
                }
            }
        return value;
    }
}
