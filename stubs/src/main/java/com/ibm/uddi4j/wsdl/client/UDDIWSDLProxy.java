/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.client;

import com.ibm.uddi4j.wsdl.definition.ServiceDefinition;
import com.ibm.uddi4j.wsdl.definition.ServiceInterface;
import com.ibm.uddi4j.wsdl.definition.WSDLServiceInfo;
import com.ibm.uddi4j.wsdl.provider.ServiceProvider;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import org.uddi4j.datatype.Name;
import org.uddi4j.util.FindQualifiers;

/**
 * Inquiries against a registry held in memory. The inquiry URL names a properties file:
 * <pre>
 * host=localhost                                (the loopback name the WSDL documents are published on)
 * provider.1.name=ExampleProvider
 * provider.1.service.1.name=ExampleService
 * provider.1.service.1.wsdl=example.wsdl         (the implementation document, beside the properties file)
 * provider.1.service.1.interface.1=example-if.wsdl  (interface documents, if the implementation imports them)
 * </pre>
 * As a registry publishes a service's WSDL by an HTTP URL, the documents named are served over HTTP on that host
 * (a free port) for as long as the process runs. A registry file is read once per process.
 */
public class UDDIWSDLProxy {
    private static final Map registries = new HashMap();

    private final List providers;

    /** The transport class is not used: the registry is in this process. */
    public UDDIWSDLProxy(URL inquiryURL, String transportClass) throws UDDIWSDLProxyException {
        synchronized (registries) {
            List p = (List) registries.get(inquiryURL.toString());
            if (p == null) {
                p = load(inquiryURL);
                registries.put(inquiryURL.toString(), p);
            }
            providers = p;
        }
    }

    /**
     * The providers with one of the names: by prefix unless exactNameMatch, ignoring case unless caseSensitiveMatch.
     * The registry keeps names only, so the identifier, category, tModel and discovery URL arguments are not used.
     */
    public ServiceProvider[] findAllServiceProviders(FindQualifiers qualifiers, Vector names, Object identifiers, Object categories,
                                                     Object tModels, Object discoveryURLs, boolean withInterfaces)
            throws UDDIWSDLProxyException {
        boolean exact = qualifiers != null && qualifiers.contains("exactNameMatch");
        boolean caseSensitive = qualifiers != null && qualifiers.contains("caseSensitiveMatch");
        List found = new ArrayList();
        for (Object o : providers) {
            ServiceProvider sp = (ServiceProvider) o;
            for (Object n : names) {
                String want = ((Name) n).getText(), have = sp.getName();
                if (!caseSensitive) {
                    want = want.toLowerCase();
                    have = have.toLowerCase();
                }
                if (exact ? have.equals(want) : have.startsWith(want)) {
                    found.add(sp);
                    break;
                }
            }
        }
        return (ServiceProvider[]) found.toArray(new ServiceProvider[0]);
    }

    private static List load(URL inquiryURL) throws UDDIWSDLProxyException {
        Properties p = new Properties();
        File dir;
        try (InputStream in = inquiryURL.openStream()) {
            p.load(in);
            dir = new File(inquiryURL.getPath()).getAbsoluteFile().getParentFile();
        } catch (IOException e) {
            throw new UDDIWSDLProxyException("Registry " + inquiryURL + " cannot be read", e);
        }
        Map files = new ConcurrentHashMap();
        String base;
        try {
            base = publish(p.getProperty("host", "localhost"), files);
        } catch (IOException e) {
            throw new UDDIWSDLProxyException("Registry " + inquiryURL + " cannot publish its documents", e);
        }
        List providers = new ArrayList();
        for (int i = 1; p.getProperty("provider." + i + ".name") != null; i++) {
            String pk = "provider." + i;
            ServiceProvider sp = new ServiceProvider(p.getProperty(pk + ".name"));
            for (int j = 1; p.getProperty(pk + ".service." + j + ".name") != null; j++) {
                String sk = pk + ".service." + j;
                String wsdl = p.getProperty(sk + ".wsdl");
                List interfaces = new ArrayList();
                for (int k = 1; p.getProperty(sk + ".interface." + k) != null; k++) {
                    String f = p.getProperty(sk + ".interface." + k);
                    files.put(f, new File(dir, f));
                    interfaces.add(new ServiceInterface(base + f));
                }
                if (wsdl != null) files.put(wsdl, new File(dir, wsdl));
                sp.addServiceDefinition(p.getProperty(sk + ".name"), new ServiceDefinition(p.getProperty(sk + ".name"),
                        wsdl == null ? null : new WSDLServiceInfo(base + wsdl), (ServiceInterface[]) interfaces.toArray(new ServiceInterface[0])));
            }
            providers.add(sp);
        }
        return providers;
    }

    /** Serves the named files (GET /name) on the host, on a daemon thread; returns the base URL. */
    private static String publish(String host, final Map files) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    String request = r.readLine();
                    for (String h = r.readLine(); h != null && !h.isEmpty(); h = r.readLine()) { }
                    String[] parts = request == null ? new String[0] : request.split(" ");
                    File f = parts.length > 1 && parts[0].equals("GET") ? (File) files.get(parts[1].substring(1)) : null;
                    OutputStream out = s.getOutputStream();
                    if (f != null && f.isFile()) {
                        byte[] body = Files.readAllBytes(f.toPath());
                        out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        out.write(body);
                    } else {
                        out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    }
                    out.flush();
                } catch (IOException e) {
                    // a broken connection ends that request only
                }
            }
        }, "registry-publisher");
        t.setDaemon(true);
        t.start();
        return "http://" + host + ":" + server.getLocalPort() + "/";
    }
}
