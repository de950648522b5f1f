/* Stand-in for the far-end SOAP web service the Web Services adapter calls (outside code, not in the repo): a quote service. */
package quoteservice;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import stubhost.Host;

/**
 * The getQuote service (namespace urn:quotes), started by the host (HostServices) before the connector. A request's
 * SOAP body names a symbol and a count; the answer is a getQuoteResponse with the price (the symbol's price in
 * HostQuotePrices, "SYMBOL=price,...", times the count), or, for a symbol not listed, a Client fault whose detail
 * is a QuoteError. It serves SOAP over HTTP on loopback at the port HostQuoteServicePort names (status 500 for a
 * fault), and SOAP over JMS on the queue HostQuoteServiceQueue names, on the broker of the connector's JNDI
 * properties (the answer goes to the request's JMSReplyTo, correlated by its message id).
 */
public class QuoteService implements Runnable {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    // the service of the previous host run in this JVM, stopped when the next one starts
    private static HttpServer server;
    private static QueueConnection connection;

    public void run() {
        Host host = Host.get();
        Map<String, Double> prices = new HashMap<>();
        String list = host.getProperty("HostQuotePrices");
        for (String p : list == null ? new String[0] : list.split(",")) {
            int eq = p.indexOf('=');
            if (eq > 0) prices.put(p.substring(0, eq).trim(), Double.valueOf(p.substring(eq + 1).trim()));
        }
        try {
            if (server != null) server.stop(0);
            if (connection != null) connection.close();
            server = null;
            connection = null;
            String port = host.getProperty("HostQuoteServicePort");
            if (port != null) serveHttp(Integer.parseInt(port), prices);
            String queue = host.getProperty("HostQuoteServiceQueue");
            if (queue != null) serveJms(queue, prices);
        } catch (Exception e) {
            throw new IllegalStateException("Quote service not started: " + e, e);
        }
    }

    private static void serveHttp(int port, Map<String, Double> prices) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            String[] answer = answer(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), prices);
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        // started from a daemon thread, its dispatcher thread is a daemon too: the host can end while it serves
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private static void serveJms(String queueName, Map<String, Double> prices) throws Exception {
        connection = connect();
        QueueSession session = connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        Queue queue = session.createQueue(queueName);
        session.createReceiver(queue).setMessageListener(m -> {
            try {
                String[] answer = answer(((TextMessage) m).getText(), prices);
                TextMessage reply = session.createTextMessage(answer[1]);
                reply.setJMSCorrelationID(m.getJMSMessageID());
                session.createSender((Queue) m.getJMSReplyTo()).send(reply);
            } catch (Exception e) {
                Host.get().log("Quote service: request not answered: " + e);
            }
        });
        connection.start();
    }

    /** A connection to the broker that the connector's JNDI properties name. */
    static QueueConnection connect() throws Exception {
        Host host = Host.get();
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, host.getProperty("JNDI.InitialContextFactory"));
        env.put(Context.PROVIDER_URL, host.getProperty("JNDI.JNDIProviderURL"));
        QueueConnectionFactory f = (QueueConnectionFactory) new InitialContext(env).lookup(host.getProperty("JNDI.JNDIConnectionFactoryName"));
        return f.createQueueConnection();
    }

    /** {HTTP status, SOAP envelope} for a request. */
    static String[] answer(String request, Map<String, Double> prices) {
        String symbol = null;
        double count = 1;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            Element body = (Element) dbf.newDocumentBuilder().parse(new InputSource(new StringReader(request)))
                    .getElementsByTagNameNS("*", "Body").item(0);
            NodeList parts = body.getElementsByTagNameNS("*", "*");
            for (int i = 0; i < parts.getLength(); i++) {
                Node n = parts.item(i);
                if ("symbol".equals(n.getLocalName())) symbol = n.getTextContent().trim();
                if ("count".equals(n.getLocalName())) count = Double.parseDouble(n.getTextContent().trim());
            }
        } catch (Exception e) {
            return new String[] {"500", fault("Client", "Malformed request: " + e.getMessage(), "")};
        }
        Double price = symbol == null ? null : prices.get(symbol);
        if (price == null)
            return new String[] {"500", fault("Client", "Unknown symbol",
                    "<detail><q:QuoteError xmlns:q=\"urn:quotes\">" + symbol + " is not listed</q:QuoteError></detail>")};
        return new String[] {"200", "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body>"
                + "<q:getQuoteResponse xmlns:q=\"urn:quotes\"><price>" + price * count + "</price></q:getQuoteResponse>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>"};
    }

    private static String fault(String code, String text, String detail) {
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\"><SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code
                + "</faultcode><faultstring>" + text + "</faultstring>" + detail + "</SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }
}
