/* Stand-in for the mail server the WebDAV client talks to (none is here): an in-memory store of folders of items. */
package org.eclipse.webdav.http.client;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import stubhost.Host;

/**
 * The server behind the URLs of its folders. Each item is a set of properties, each named by namespace and
 * local name, holding a text or a list of texts (a multi-valued property). It answers PROPFIND (depth 0 and 1,
 * allprop or named properties), PROPPATCH (which makes the item when its folder exists), MOVE and DELETE
 * with the statuses and multistatus documents of a WebDAV server, and asks for Basic credentials when it
 * has users. Loaded from the file named by the host property HostExchangeStore:
 * <pre>
 * user &lt;name&gt; &lt;password&gt;
 * ns &lt;prefix&gt; &lt;namespace&gt;          (the prefixes its answers use)
 * alias &lt;p:name&gt; &lt;p:name&gt;          (a second name of one property, e.g. a MAPI property tag)
 * folder &lt;URL&gt;
 * item &lt;name&gt;
 * &lt;p:name&gt; = &lt;text&gt;
 * &lt;p:name&gt; += &lt;text&gt;               (one more value of a multi-valued property)
 * </pre>
 * Mutating requests are traced at level 1, PROPFINDs at level 2.
 */
public class MailStore {
    private static final String DAV = "DAV:", XML = "xml:";

    private static Host loadedFor;
    private static MailStore current;

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> prefixes = new LinkedHashMap<>();
    private final Map<String, String> namespaces = new HashMap<>();
    private final Map<String, String> aliases = new HashMap<>();
    private final Map<String, Folder> folders = new LinkedHashMap<>();

    private static class Folder {
        final String url;
        final Map<String, Item> items = new LinkedHashMap<>();
        Folder(String url) { this.url = url; }
    }

    private static class Item {
        String name;
        final Map<String, Object> props = new LinkedHashMap<>();
        Item(String name) { this.name = name; }
    }

    /** The store of the running host (loaded once per host start) when it serves the URL's server. */
    static synchronized MailStore serving(URL url) throws IOException {
        Host host = Host.get();
        if (loadedFor != host) {
            loadedFor = host;
            current = null;
            String file = host.getProperty("HostExchangeStore");
            if (file != null) current = load(host.resolve(file));
        }
        if (current == null || !current.serves(url)) throw new ConnectException("Connection refused: " + url.getHost());
        return current;
    }

    static MailStore load(File file) throws IOException {
        MailStore s = new MailStore();
        Folder folder = null;
        Item item = null;
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                String[] w = t.split("\\s+", 3);
                if (w[0].equals("user") && w.length == 3) {
                    s.users.put(w[1], w[2]);
                } else if (w[0].equals("ns") && w.length == 3) {
                    s.prefixes.put(w[2], w[1]);
                    s.namespaces.put(w[1], w[2]);
                } else if (w[0].equals("alias") && w.length == 3) {
                    s.aliases.put(s.fileName(w[1]), s.fileName(w[2]));
                } else if (w[0].equals("folder") && w.length >= 2) {
                    folder = new Folder(stripSlash(w[1]));
                    s.folders.put(key(folder.url), folder);
                    item = null;
                } else if (w[0].equals("item") && folder != null) {
                    item = new Item(t.substring(4).trim());
                    folder.items.put(item.name.toLowerCase(), item);
                } else if (item != null && t.indexOf('=') > 0) {
                    int eq = t.indexOf('=');
                    boolean more = t.charAt(eq - 1) == '+';
                    String name = s.canon(s.fileName(t.substring(0, more ? eq - 1 : eq).trim()));
                    String value = t.substring(eq + 1).trim();
                    if (more) {
                        Object old = item.props.get(name);
                        List<String> l = old instanceof List ? (List<String>) old : new ArrayList<>();
                        l.add(value);
                        item.props.put(name, l);
                    } else {
                        item.props.put(name, value);
                    }
                } else {
                    throw new IOException(file + ": cannot read line \"" + t + "\"");
                }
            }
        }
        return s;
    }

    /** "p:name" of the store file as "namespace name". */
    private String fileName(String pname) throws IOException {
        int c = pname.indexOf(':');
        String ns = c > 0 ? namespaces.get(pname.substring(0, c)) : null;
        if (ns == null) throw new IOException("Undeclared prefix in " + pname);
        return ns + " " + pname.substring(c + 1);
    }

    private String canon(String name) {
        String a = aliases.get(name);
        return a != null ? a : name;
    }

    private boolean serves(URL url) {
        String origin = (url.getProtocol() + "://" + url.getAuthority() + "/").toLowerCase();
        for (Folder f : folders.values())
            if ((f.url + "/").toLowerCase().startsWith(origin)) return true;
        return false;
    }

    boolean challenges() { return !users.isEmpty(); }

    synchronized Response handle(Request req, Map credentials) {
        Response r;
        String detail = "";
        if (challenges() && (credentials == null
                || !String.valueOf(credentials.get("password")).equals(users.get(String.valueOf(credentials.get("username")))))) {
            r = new Response(401, "Unauthorized", null);
        } else {
            try {
                switch (req.method) {
                    case "PROPFIND": r = propfind(req); break;
                    case "PROPPATCH": {
                        List<String[]> set = new ArrayList<>();
                        r = proppatch(req, set);
                        for (String[] p : set) detail += " " + p[0] + "=" + shorten(p[1]);
                        break;
                    }
                    case "MOVE": r = move(req); detail = " -> " + req.destination; break;
                    case "DELETE": r = delete(req); break;
                    default: r = new Response(405, "Method Not Allowed", null);
                }
            } catch (IllegalArgumentException e) {
                r = new Response(400, "Bad Request", null);
            }
        }
        Host.get().trace(req.method.equals("PROPFIND") ? 2 : 1,
                "webdav " + req.method + " " + req.url + detail + ": " + r.getStatusCode() + " " + r.getStatusMessage());
        return r;
    }

    private static String shorten(String v) {
        String s = v.replace("\r", "").replace("\n", "\\n");
        return s.length() > 60 ? s.substring(0, 57) + "..." : s;
    }

    // ---- methods

    private Response propfind(Request req) {
        List<String> wanted = null;
        Element root = req.body == null ? null : req.body.getDocumentElement();
        if (root != null) {
            if (!name(root).equals(DAV + " propfind")) throw new IllegalArgumentException();
            // A propfind body holding propname or allprop instead of prop leaves wanted null, so
            // every property comes back with its value; a WebDAV server answers propname with the
            // property names only.
            for (Element e : children(root)) {
                if (name(e).equals(DAV + " prop")) {
                    wanted = new ArrayList<>();
                    for (Element p : children(e)) wanted.add(name(p));
                }
            }
        }
        // Any Depth other than 0, including infinity or no Depth header at all, lists only the
        // folder and its items here, whereas WebDAV treats a missing Depth as infinity and
        // descends through every level.
        boolean deep = !"0".equals(req.context.get("Depth"));
        Folder folder = folders.get(key(req.url));
        Multistatus ms = new Multistatus();
        if (folder != null) {
            Map<String, Object> props = new LinkedHashMap<>();
            props.put(DAV + " displayname", folder.url.substring(folder.url.lastIndexOf('/') + 1));
            props.put(DAV + " iscollection", "1");
            ms.add(folder.url + "/", props, wanted);
            // Only items are listed as members; folders declared under this folder's URL are left
            // out, unlike a WebDAV server, whose Depth 1 listing includes child collections.
            if (deep) for (Item i : folder.items.values()) ms.add(href(folder, i), i.props, wanted);
        } else {
            Folder f = parent(req.url);
            Item item = f == null ? null : f.items.get(last(req.url).toLowerCase());
            if (item == null) return new Response(404, "Not Found", null);
            ms.add(href(f, item), item.props, wanted);
        }
        return new Response(207, "Multi-Status", ms.doc);
    }

    private Response proppatch(Request req, List<String[]> done) {
        Element root = req.body == null ? null : req.body.getDocumentElement();
        if (root == null || !name(root).equals(DAV + " propertyupdate")) throw new IllegalArgumentException();
        // PROPPATCH on a folder is refused with 403 in this stub, though WebDAV lets the
        // properties of a collection be set.
        if (folders.containsKey(key(req.url))) return new Response(403, "Forbidden", null);
        Folder f = parent(req.url);
        if (f == null) return new Response(409, "Conflict", null);
        Map<String, Object> set = new LinkedHashMap<>();
        List<String> removed = new ArrayList<>();
        for (Element op : children(root)) {
            boolean isSet = name(op).equals(DAV + " set");
            if (!isSet && !name(op).equals(DAV + " remove")) throw new IllegalArgumentException();
            for (Element prop : children(op)) {
                if (!name(prop).equals(DAV + " prop")) throw new IllegalArgumentException();
                for (Element p : children(prop)) {
                    if (!isSet) { removed.add(name(p)); continue; }
                    List<Element> values = children(p);
                    if (values.isEmpty()) {
                        set.put(name(p), p.getTextContent());
                    } else {
                        List<String> l = new ArrayList<>();
                        for (Element v : values) l.add(v.getTextContent());
                        set.put(name(p), l);
                    }
                }
            }
        }
        Item item = f.items.get(last(req.url).toLowerCase());
        if (item == null) {
            item = new Item(last(req.url));
            f.items.put(item.name.toLowerCase(), item);
        }
        Map<String, Object> names = new LinkedHashMap<>();
        // All sets are applied before all removes, whatever their order in the body; WebDAV
        // requires the instructions to run in document order, so a remove followed by a set of the
        // same property ends with the property set there but removed here.
        for (Map.Entry<String, Object> e : set.entrySet()) {
            item.props.put(canon(e.getKey()), e.getValue());
            names.put(e.getKey(), null);
            done.add(new String[] {e.getKey().substring(e.getKey().indexOf(' ') + 1), String.valueOf(e.getValue())});
        }
        for (String n : removed) {
            item.props.remove(canon(n));
            names.put(n, null);
        }
        Multistatus ms = new Multistatus();
        ms.add(href(f, item), names, null);
        return new Response(207, "Multi-Status", ms.doc);
    }

    private Response move(Request req) {
        Folder from = parent(req.url);
        Item item = from == null ? null : from.items.get(last(req.url).toLowerCase());
        // Folders are not items, so a folder's URL finds no item here and is not moved, while a
        // WebDAV server can MOVE a collection with its members.
        if (item == null) return new Response(404, "Not Found", null);
        if (req.destination == null) throw new IllegalArgumentException();
        Folder to = parent(req.destination);
        if (to == null) return new Response(409, "Conflict", null);
        from.items.remove(item.name.toLowerCase());
        item.name = last(req.destination);
        // The Overwrite header is never read: an existing item at the destination is always
        // replaced and 204 returned, where a WebDAV server given Overwrite: F answers 412
        // Precondition Failed.
        boolean replaced = to.items.put(item.name.toLowerCase(), item) != null;
        return replaced ? new Response(204, "No Content", null) : new Response(201, "Created", null);
    }

    private Response delete(Request req) {
        if (folders.containsKey(key(req.url))) return new Response(403, "Forbidden", null);
        Folder f = parent(req.url);
        if (f == null || f.items.remove(last(req.url).toLowerCase()) == null) return new Response(404, "Not Found", null);
        return new Response(200, "OK", null);
    }

    // ---- the multistatus document

    /** A multistatus body; every prefix it uses is declared on its root element. */
    private class Multistatus {
        final Document doc;
        final Element root;
        private final Map<String, String> declared = new HashMap<>();

        Multistatus() {
            try {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new IllegalStateException(e);
            }
            String p = prefixes.getOrDefault(DAV, "ns0");
            declared.put(DAV, p);
            root = doc.createElement(p + ":multistatus");
            root.setAttribute("xmlns:" + p, DAV);
            doc.appendChild(root);
        }

        private String prefix(String ns) {
            String p = declared.get(ns);
            if (p == null) {
                p = prefixes.get(ns);
                if (p == null || declared.containsValue(p)) p = "ns" + declared.size();
                declared.put(ns, p);
                root.setAttribute("xmlns:" + p, ns);
            }
            return p;
        }

        private Element el(String name) {
            int sp = name.indexOf(' ');
            return doc.createElement(prefix(name.substring(0, sp)) + ":" + name.substring(sp + 1));
        }

        /** One response: the properties found (200) and, when names were asked for, those not found (404). */
        void add(String href, Map<String, Object> props, List<String> wanted) {
            Element resp = el(DAV + " response");
            root.appendChild(resp);
            Element h = el(DAV + " href");
            h.appendChild(doc.createTextNode(href));
            resp.appendChild(h);
            Element found = el(DAV + " prop"), missing = el(DAV + " prop");
            for (String n : wanted == null ? new ArrayList<>(props.keySet()) : wanted) {
                String k = wanted == null ? n : canon(n);
                boolean has = props.containsKey(k);
                Object v = props.get(k);
                Element p = el(n);
                if (v instanceof List) {
                    for (Object s : (List<?>) v) {
                        Element e = el(XML + " v");
                        e.appendChild(doc.createTextNode(String.valueOf(s)));
                        p.appendChild(e);
                    }
                } else if (v != null) {
                    p.appendChild(doc.createTextNode((String) v));
                }
                (has ? found : missing).appendChild(p);
            }
            propstat(resp, found, "HTTP/1.1 200 OK");
            if (missing.hasChildNodes()) propstat(resp, missing, "HTTP/1.1 404 Resource Not Found");
        }

        private void propstat(Element resp, Element prop, String status) {
            Element ps = el(DAV + " propstat");
            ps.appendChild(prop);
            Element st = el(DAV + " status");
            st.appendChild(doc.createTextNode(status));
            ps.appendChild(st);
            resp.appendChild(ps);
        }
    }

    // ---- names and URLs

    /** "namespace local" of a request element, its prefix resolved through the xmlns attributes in scope. */
    private static String name(Element e) {
        String n = e.getNodeName();
        int c = n.indexOf(':');
        String prefix = c < 0 ? "" : n.substring(0, c);
        for (Node a = e; a instanceof Element; a = a.getParentNode()) {
            String attr = c < 0 ? "xmlns" : "xmlns:" + prefix;
            if (((Element) a).hasAttribute(attr)) return ((Element) a).getAttribute(attr) + " " + n.substring(c + 1);
        }
        throw new IllegalArgumentException("Undeclared prefix " + prefix);
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) l.add((Element) n);
        return l;
    }

    private Folder parent(String url) {
        String k = key(url);
        return folders.get(k.substring(0, Math.max(k.lastIndexOf('/'), 0)));
    }

    private static String last(String url) {
        String d = decode(stripSlash(url));
        return d.substring(d.lastIndexOf('/') + 1);
    }

    private static String href(Folder f, Item i) {
        StringBuilder sb = new StringBuilder(f.url).append('/');
        for (byte b : i.name.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || "-._~@!$'()*+,;=".indexOf(c) >= 0)) sb.append(c);
            else sb.append('%').append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    private static String key(String url) { return decode(stripSlash(url)).toLowerCase(); }

    private static String stripSlash(String url) { return url.endsWith("/") ? url.substring(0, url.length() - 1) : url; }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
