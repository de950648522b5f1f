package com.ibm.adapters.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubhost.LauncherRun;
import stubhost.LauncherRun.Client;

/** The Web Services adapter's jobs, from the launcher on the files in examples/webservices (loopback and vm:// only). */
public class WSAAgentTest {
    private static final String DIR = "examples/webservices/";
    private static final String AGENT = WSAAgent.class.getName();

    private java.util.Set<Thread> before;

    @Before
    public void noteThreads() {
        before = Thread.getAllStackTraces().keySet();
    }

    /** The agent's state is static (one agent a JVM): let its listener and worker threads end before the next test. */
    @After
    public void awaitThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && !t.isDaemon()) t.join(Math.max(1, end - System.currentTimeMillis()));
    }

    /** Job 2: a SOAP request POSTed to the listener becomes the TLO for the collaboration; its reply is the SOAP response. */
    @Test
    public void inboundSoapOverHttp() throws Exception {
        String[] reply = new String[1];
        String out = run(() -> reply[0] = post(read("getQuote.xml")), "ws-http.properties", "poll", "wait", "3", "terminate");
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: Quote_getQuoteTLO.Create\nQuote_getQuoteTLO (Create)\n"
                + "  Request:\n    Quote_getQuote (Create)\n      symbol = ACME\n      count = 2\n"));
        assertTrue(reply[0], reply[0].startsWith("200 <?xml"));
        assertTrue(reply[0], reply[0].contains("<ns1:getQuoteResponse xmlns:ns1=\"urn:quotes\">\n<price xsi:type=\"xsd:double\">101.5</price>"));
    }

    /** Job 2: a request whose body names no known BO is answered with the SOAP fault the fault generator builds. */
    @Test
    public void inboundRequestThatFailsGetsTheSoapFault() throws Exception {
        String[] reply = new String[1];
        String out = run(() -> reply[0] = post(read("unknown.xml")), "ws-http.properties", "poll", "wait", "3", "terminate");
        assertTrue(reply[0], reply[0].startsWith("500 <SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>"));
        assertTrue(reply[0], reply[0].contains("<faultcode>SOAP-ENV:Client</faultcode>\n\t\t\t<faultstring>Cannot Parse the message</faultstring>"));
        assertTrue(out, out.contains("No business object is configured for the SOAP body element: getPrice with namespace: urn:prices"));
        assertTrue(out, !out.contains("executeCollaboration"));
    }

    /** Job 3: the request the client puts on the listener's queue gets its SOAP response on the client's reply queue. */
    @Test
    public void inboundSoapOverJms() throws Exception {
        String out = run(null, "ws-jms.properties", "poll", "wait", "3", "terminate");
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: Quote_getQuoteTLO.Create"));
        assertTrue(out, out.contains("QuoteClient reply: <?xml"));
        assertTrue(out, out.contains("<price xsi:type=\"xsd:double\">101.5</price>"));
    }

    /** Job 4: doVerbFor calls the loopback SOAP service; the response fills the response BO, a fault the fault BO. */
    @Test
    public void outboundSoapOverHttp() throws Exception {
        String out = run(null, "ws-http.properties", "verb", DIR + "quote-http.bo", "verb", DIR + "quote-http-fault.bo", "terminate");
        assertTrue(out, out.contains("  Response:\n    Quote_getQuoteResponse (Create)\n      price = 203.0\n"));
        assertTrue(out, out.contains("  Fault:\n    Quote_Fault (Create)\n      faultcode = SOAP-ENV:Client\n      faultstring = Unknown symbol\n"
                + "      detail:\n        Quote_FaultDetail\n          QuoteError = NOPE is not listed\n"));
    }

    /** Job 4 over JMS: the request goes to the service's queue, the response comes back on the handler's reply queue. */
    @Test
    public void outboundSoapOverJms() throws Exception {
        String out = run(null, "ws-jms.properties", "verb", DIR + "quote-jms.bo", "terminate");
        assertTrue(out, out.contains("doVerbFor Quote_getQuoteTLO.Create: 1\n"));
        assertTrue(out, out.contains("  Response:\n    Quote_getQuoteResponse (Create)\n      price = 21.75\n"));
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(DIR + file)), StandardCharsets.UTF_8);
    }

    /** Runs the launcher on the agent and returns what it printed; a client runs once the agent polls. */
    private static String run(Client client, String props, String... commands) throws Exception {
        String[] args = new String[3 + commands.length];
        args[0] = "connector";
        args[1] = AGENT;
        args[2] = DIR + props;
        System.arraycopy(commands, 0, args, 3, commands.length);
        String out = LauncherRun.run(client, 30000, args).out;
        assertTrue(out, out.contains("init: 0") && out.contains("terminate: 0"));
        return out;
    }

    /** POSTs a SOAP request to the listener (which opens its socket after poll) and returns "status body". */
    private static String post(String body) throws Exception {
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18091/quotes").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            } catch (java.net.ConnectException e) {
                if (attempt == 40) throw e;
                Thread.sleep(50);
                continue;
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
