/* Stand-in for the NightFire gateway (a server not in the repo): its naming service, request handler and event channel, in process. */
package com.nightfire.framework.corba;

import com.nightfire.idl.CorbaServerException;
import com.nightfire.idl.InvalidDataException;
import com.nightfire.idl.NFErrorType;
import com.nightfire.idl.RequestHandlerPOA;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import nfgateway.EventChannelPOA;
import nfgateway.EventConsumer;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StringHolder;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import stubhost.Host;

/**
 * The gateway the NightFire connector talks to, started by the host (HostServices) before the connector:
 * the request handler "Nightfire.Router" and the event channel the connector's NFEventChannel names, bound
 * in a transient naming service. The request handler answers a request document &lt;X&gt;...&lt;/X&gt; with
 * &lt;XResponse&gt; holding the request's elements and &lt;Status&gt;Accepted&lt;/Status&gt;; an asynchronous request is
 * answered the same way through the event channel. When a consumer connects, the channel pushes it each
 * *.xml file of the folder the host property HostNightFireEvents names, in name order.
 */
public class Gateway implements Runnable {
    private static String namingIOR;
    private final List<EventConsumer> consumers = new ArrayList<>();
    public static final List<String> requests = new ArrayList<>();

    static String namingIOR() throws CorbaException {
        if (namingIOR == null) throw new CorbaException("The NightFire gateway is not running");
        return namingIOR;
    }

    public void run() {
        try {
            ORB orb = ORB.init(new String[0], null);
            POA poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
            poa.the_POAManager().activate();
            org.omg.CORBA.Object root = new com.sun.corba.ee.impl.naming.cosnaming.TransientNameService(
                    (com.sun.corba.ee.spi.orb.ORB) orb).initialNamingContext();
            NamingContextExt nc = NamingContextExtHelper.narrow(root);
            nc.rebind(nc.to_name("Nightfire.Router"), poa.servant_to_reference(new Router()));
            String channel = Host.get().getProperty("NFEventChannel");
            if (channel != null) nc.rebind(nc.to_name(channel), poa.servant_to_reference(new Channel()));
            namingIOR = orb.object_to_string(root);
        } catch (Exception e) {
            throw new IllegalStateException("NightFire gateway not started: " + e, e);
        }
    }

    private void push(String event) {
        List<EventConsumer> targets;
        synchronized (consumers) {
            targets = new ArrayList<>(consumers);
        }
        for (EventConsumer c : targets) c.push(event);
    }

    /** The answer to a request: its root element + "Response", its elements and a status. */
    static String respond(String request) throws InvalidDataException {
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(request)));
            Element root = d.getDocumentElement();
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<").append(root.getTagName()).append("Response>");
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                StringWriter w = new StringWriter();
                t.transform(new DOMSource(n), new StreamResult(w));
                sb.append(w);
            }
            return sb.append("<Status>Accepted</Status></").append(root.getTagName()).append("Response>").toString();
        } catch (Exception e) {
            throw new InvalidDataException("Request is not a well-formed document: " + e.getMessage(), NFErrorType.InvalidInput);
        }
    }

    private class Router extends RequestHandlerPOA {
        public void processSync(String header, String request, StringHolder response) throws InvalidDataException, CorbaServerException {
            requests.add(request);
            response.value = respond(request);
        }

        public void processAsync(String header, String request) throws InvalidDataException, CorbaServerException {
            requests.add(request);
            final String response = respond(request);
            new Thread(() -> push(response)).start();
        }
    }

    private class Channel extends EventChannelPOA {
        public void connectConsumer(EventConsumer consumer) {
            synchronized (consumers) {
                consumers.add(consumer);
            }
            String folder = Host.get().getProperty("HostNightFireEvents");
            if (folder == null) return;
            File[] files = Host.get().resolve(folder).listFiles((dir, name) -> name.endsWith(".xml"));
            if (files == null) return;
            Arrays.sort(files);
            for (File f : files) {
                try {
                    consumer.push(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                    Thread.sleep(5); // events arrive apart: the connector keys each by its arrival time
                } catch (Exception e) {
                    Host.get().log("Gateway: event " + f + " not pushed: " + e);
                }
            }
        }

        public void disconnectConsumer(EventConsumer consumer) {
            synchronized (consumers) {
                consumers.remove(consumer);
            }
        }
    }
}
