package com.ibm.adapters.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProxyContext;
import com.ibm.adapters.protocol.util.http.PAHTTPUtils;
import com.ibm.adapters.protocol.util.http.PATransportMessage;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import stubhost.Host;
import stubhost.LauncherRun;
import stubhost.LauncherRun.Client;

// agentStartAndTerminate runs first: a listener thread that an earlier launcher run on port 18443 left in this JVM
// was seen accepting on that port again after the agent's terminate.
/** The HTTP adapter's jobs, from the launcher on the files in examples/http (servers on loopback only). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HAAgentTest {
    private static final String DIR = "examples/http/";
    private static final String KEYSTORE = "adapters/target/http-keystore.jks";
    private static final String QUOTE = "<?xml version=\"1.0\"?><Quote><Id>7</Id><Item>pen</Item></Quote>";

    private java.util.Set<Thread> before;

    @org.junit.Before
    public void noteThreads() {
        before = Thread.getAllStackTraces().keySet();
    }

    /** The agent's state is static (one agent a JVM): let its listener and worker threads end before the next test. */
    @org.junit.After
    public void awaitThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && !t.isDaemon()) t.join(Math.max(1, end - System.currentTimeMillis()));
    }

    /** Job 1: agentInit starts the listener and sets up proxy, SSL and handler frameworks; terminate stops them. */
    @Test
    public void agentStartAndTerminate() throws Exception {
        makeKeyStore();
        Host host = Host.reset();
        host.loadProperties(DIR + "https.properties");
        HAAgent agent = new HAAgent();
        assertEquals(0, agent.init());
        assertNotNull(PAAgent.getPAEngine().getProxyContext());
        assertNotNull(PAAgent.getPAEngine().getSecurityContext().getSSLContext());
        assertEquals(0, agent.pollForEvents());
        for (int i = 0; i < 100 && !portOpen(18443); i++) Thread.sleep(50);
        assertTrue("listener accepts", portOpen(18443));
        assertEquals(0, agent.terminate());
        assertTrue("listener closed", !portOpen(18443));
    }

    /** Job 2: a synchronous POST gets the collaboration's reply; an asynchronous (chunked) one is an event. */
    @Test
    public void inboundHttp() throws Exception {
        String out = runConnector(DIR + "http.properties", () -> {
            assertEquals("200 " + "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<QuoteReply><Id>7</Id><Price>2.50</Price></QuoteReply>\n",
                    post("http://localhost:18081/orders", "text/xml", QUOTE, false, null));
            assertEquals("202 ", post("http://localhost:18081/%4Frders", "text/xml",
                    "<?xml version=\"1.0\"?><Order verb=\"Create\"><Id>8</Id><Item>ink</Item></Order>", true, null));
        });
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: QuoteTLO.Create"));
        assertTrue(out, out.contains("gotApplEvent: Order.Create\nOrder (Create)\n  Id = 8\n  Item = ink"));
    }

    /** Job 2 over HTTPS, the client authenticating with the keytool-made key store. */
    @Test
    public void inboundHttpsWithClientAuth() throws Exception {
        makeKeyStore();
        String props = example("https.properties", "https-clientauth.properties", p -> p + "SSL.UseClientAuth=true\n");
        String out = runConnector(props, () -> {
            assertTrue(post("https://localhost:18443/orders", "text/xml", QUOTE, false, clientContext()).contains("<QuoteReply><Id>7</Id><Price>2.50</Price></QuoteReply>"));
        });
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: QuoteTLO.Create"));
    }

    /** Job 2 over HTTPS with a trust store configured without its password: the store loads and the listener serves. */
    @Test
    public void inboundHttpsTrustStoreWithoutPassword() throws Exception {
        makeKeyStore();
        String props = example("https.properties", "https-notrustpass.properties", p -> p.replace("SSL.TrustStorePassword=changeit\n", ""));
        String out = runConnector(props, () -> {
            assertTrue(post("https://localhost:18443/orders", "text/xml", QUOTE, false, clientContext()).contains("<QuoteReply><Id>7</Id><Price>2.50</Price></QuoteReply>"));
        });
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: QuoteTLO.Create"));
    }

    /** Job 2: requests the adapter rejects get its error page: no data handler for the content type, an unknown path. */
    @Test
    public void inboundRejected() throws Exception {
        String out = runConnector(DIR + "http.properties", () -> {
            String page = post("http://localhost:18081/orders", "application/json", "{}", false, null);
            assertTrue(page, page.startsWith("500 <!DOCTYPE html") && page.contains("<h3>Error Code: Client</h3><h3>Cannot Parse the message</h3>"));
            assertEquals("404 The requested URL cannot be found", post("http://localhost:18081/unknown", "text/xml", QUOTE, false, null));
        });
        assertTrue(out, out.contains("No data handler class for MIME type application/json"));
        assertTrue(out, !out.contains("executeCollaboration"));
    }

    /** Job 2: a ContextPath given as the listener's full URL serves the requests to its path. */
    @Test
    public void inboundFullUrlContextPath() throws Exception {
        String props = example("http.properties", "http-fullurl.properties", p -> p.replace("ContextPath=/orders", "ContextPath=http://localhost:18081/orders"));
        String out = runConnector(props, () -> {
            assertTrue(post("http://localhost:18081/orders", "text/xml", QUOTE, false, null).startsWith("200 <?xml"));
        });
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: QuoteTLO.Create"));
    }

    /** Job 2: a gzip-encoded request sent in chunks is unchunked, then inflated. */
    @Test
    public void inboundChunkedGzip() throws Exception {
        java.io.ByteArrayOutputStream gz = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream z = new java.util.zip.GZIPOutputStream(gz)) {
            z.write(QUOTE.getBytes(StandardCharsets.ISO_8859_1));
        }
        String out = runConnector(DIR + "http.properties", () -> {
            for (int attempt = 0; ; attempt++) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18081/orders").openConnection();
                c.setReadTimeout(10000);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "text/xml");
                c.setRequestProperty("Content-Encoding", "gzip");
                c.setChunkedStreamingMode(16);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(gz.toByteArray());
                } catch (java.net.ConnectException e) {
                    if (attempt == 40) throw e;
                    Thread.sleep(50);
                    continue;
                }
                assertEquals(200, c.getResponseCode());
                break;
            }
        });
        assertTrue(out, out.contains("executeCollaboration QuoteCollab: QuoteTLO.Create"));
    }

    /** Job 3: doVerbFor sends the request BO to the protocol-config destination and puts the reply in the TLO. */
    @Test
    public void outboundHttp() throws Exception {
        StringBuilder got = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18082), 0);
        server.createContext("/quotes", ex -> {
            got.append(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] reply = "<QuoteReply><Id>9</Id><Price>1.25</Price></QuoteReply>".getBytes(StandardCharsets.ISO_8859_1);
            ex.getResponseHeaders().set("Content-Type", "text/xml");
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(reply);
            }
        });
        server.start();
        String out;
        try {
            out = runConnector(DIR + "http.properties", null, "verb", DIR + "quote-out.bo", "terminate");
        } finally {
            server.stop(0);
        }
        assertTrue(got.toString(), got.toString().endsWith("<Quote><Id>9</Id><Item>ink</Item></Quote>\n"));
        assertTrue(out, out.contains("doVerbFor QuoteTLO.Create: 1\n"));
        assertTrue(out, out.contains("  Response:\n    QuoteReply\n      Id = 9\n      Price = 1.25\n"));
    }

    /** Job 3: a destination that refuses the connection fails the verb. */
    @Test
    public void outboundRefused() throws Exception {
        String out = runConnector(DIR + "http.properties", null, "verb", DIR + "quote-refused.bo", "terminate");
        assertTrue(out, out.contains("doVerbFor QuoteTLO.Create failed: VerbProcessingFailedException (status -1): Message 40014 Error: HttpHandler"));
        assertTrue(out, out.contains("Connection refused"));
    }

    /** Job 3 through a proxy with credentials: they go to the proxy with CONNECT, not to the server in the tunnel. */
    @Test
    public void outboundThroughProxy() throws Exception {
        StringBuffer got = new StringBuffer();
        String out;
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            String props = example("http.properties", "http-proxy.properties", p -> p + "ProxyServer.HttpProxyHost=127.0.0.1\nProxyServer.HttpProxyPort="
                    + proxy.getLocalPort() + "\nProxyServer.HttpProxyUsername=ann\nProxyServer.HttpProxyPassword=secret\n");
            Thread t = background(() -> answer(proxy.accept(), got, "HTTP/1.0 200 Connection established\r\n\r\n",
                    "HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\n\r\n<QuoteReply><Id>9</Id><Price>1.25</Price></QuoteReply>"));
            try {
                out = runConnector(props, null, "verb", DIR + "quote-out.bo", "terminate");
            } finally {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }
            t.join(5000);
        }
        String connect = got.substring(0, got.indexOf("\r\n\r\n")), tunneled = got.substring(connect.length());
        assertTrue(connect, connect.startsWith("CONNECT localhost:18082 ") && connect.contains("\r\nProxy-Authorization: Basic YW5uOnNlY3JldA=="));
        assertTrue(tunneled, tunneled.contains("POST ") && !tunneled.contains("Proxy-Authorization"));
        assertTrue(out, out.contains("      Price = 1.25\n"));
    }

    /** Job 3: a status line may end after its code; a reason phrase is read to the line's end. */
    @Test
    public void outboundStatusLine() throws Exception {
        String out;
        try (ServerSocket server = new ServerSocket(18082, 50, InetAddress.getLoopbackAddress())) {
            Thread t = background(() -> {
                answer(server.accept(), new StringBuffer(), "HTTP/1.0 200\r\nContent-Type: text/xml\r\n\r\n<QuoteReply><Id>9</Id><Price>1.25</Price></QuoteReply>");
                answer(server.accept(), new StringBuffer(), "HTTP/1.0 404 Not Found\r\n\r\n");
            });
            out = runConnector(DIR + "http.properties", null, "verb", DIR + "quote-out.bo", "verb", DIR + "quote-out.bo", "terminate");
            t.join(5000);
        }
        assertTrue(out, out.contains("doVerbFor QuoteTLO.Create: 1\n") && out.contains("      Price = 1.25\n"));
        assertTrue(out, out.contains(", Not Found\n"));
    }

    /** Job 3: a status line without a number fails the verb, and the request's socket is closed (the server reads its end). */
    @Test
    public void outboundBadStatusLineClosesSocket() throws Exception {
        StringBuffer got = new StringBuffer();
        String out;
        try (ServerSocket server = new ServerSocket(18082, 50, InetAddress.getLoopbackAddress())) {
            Thread t = background(() -> {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(5000);
                    s.getOutputStream().write("HTTP/1.0 OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    got.append(new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1)).append("<end>");
                }
            });
            out = runConnector(DIR + "http.properties", null, "verb", DIR + "quote-out.bo", "terminate");
            t.join(10000);
        }
        assertTrue(out, out.contains("doVerbFor QuoteTLO.Create failed: ") && out.contains("Message 40213"));
        assertTrue(got.toString(), got.toString().startsWith("POST /quotes HTTP/1.0\r\n") && got.toString().endsWith("<end>"));
    }

    /** Job 3's sender on two threads at once, one through the proxy, one to a host the proxy skips: each request keeps its own form. */
    @Test
    public void outboundThroughProxyAndDirectAtOnce() throws Exception {
        StringBuffer viaProxy = new StringBuffer(), direct = new StringBuffer();
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            System.setProperty("http.nonProxyHosts", "localhost");
            try {
                Thread t = background(() -> PAHTTPUtils.post(new URL("http://127.0.0.1:18082/quotes"), new PATransportMessage(),
                        5000, new PAProxyContext(), 512, null, true, 0, null));
                try (Socket tunnel = proxy.accept()) {
                    // the proxied post waits for the proxy's answer while the direct one runs
                    Thread d = background(() -> answer(server.accept(), direct, "HTTP/1.0 200 OK\r\n\r\n"));
                    PAHTTPUtils.post(new URL("http://localhost:" + server.getLocalPort() + "/quotes"), new PATransportMessage(),
                            5000, new PAProxyContext(), 512, null, true, 0, null);
                    d.join(5000);
                    answer(tunnel, viaProxy, "HTTP/1.0 200 Connection established\r\n\r\n", "HTTP/1.0 200 OK\r\n\r\n");
                }
                t.join(5000);
            } finally {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("http.nonProxyHosts");
            }
        }
        assertTrue(direct.toString(), direct.toString().startsWith("POST /quotes HTTP/1.0\r\n"));
        assertTrue(viaProxy.toString(), viaProxy.toString().contains("\r\n\r\nPOST http://127.0.0.1:18082/quotes HTTP/1.0\r\n"));
    }

    /** Runs the launcher on the agent and returns what it printed; a client runs while the agent waits. */
    private static String runConnector(String props, Client client, String... commands) throws Exception {
        String[] args = {"connector", HAAgent.class.getName(), props, "poll", "wait", "3", "terminate"};
        if (client == null) {
            args = java.util.Arrays.copyOf(args, 3 + commands.length);
            System.arraycopy(commands, 0, args, 3, commands.length);
        }
        String out = LauncherRun.run(client, 20000, args).out;
        assertTrue(out, out.contains("init: 0") && out.contains("terminate: 0"));
        return out;
    }

    private static boolean portOpen(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** POSTs the body (after poll the listener reopens its socket: a refused connection is tried again) and returns "status body". */
    private static String post(String url, String type, String body, boolean chunked, SSLContext ssl) throws Exception {
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (ssl != null) ((HttpsURLConnection) c).setSSLSocketFactory(ssl.getSocketFactory());
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            if (chunked) c.setChunkedStreamingMode(16);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.ISO_8859_1));
            } catch (java.net.ConnectException e) {
                if (attempt == 40) throw e;
                Thread.sleep(50);
                continue;
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
    }

    /** The example properties file name, its file names pointing into DIR, changed by edit and written to adapters/target/target; gives its path. */
    private static String example(String name, String target, java.util.function.UnaryOperator<String> edit) throws Exception {
        File props = new File("adapters/target/" + target);
        Files.write(props.toPath(), edit.apply(new String(Files.readAllBytes(new File(DIR + name).toPath()), StandardCharsets.ISO_8859_1)
                .replace("=quote-reply.bo", "=" + DIR + "quote-reply.bo").replace("=http.bos", "=" + DIR + "http.bos")).getBytes(StandardCharsets.ISO_8859_1));
        return props.getPath();
    }

    /** Runs the client on a thread of its own. */
    private static Thread background(Client client) {
        Thread t = new Thread(() -> {
            try {
                client.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.start();
        return t;
    }

    /** Plays the far end on the socket: each request head (and its body) is kept in got and gets the next reply; then closes. */
    private static void answer(Socket socket, StringBuffer got, String... replies) throws Exception {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            for (String reply : replies) {
                StringBuilder head = new StringBuilder();
                while (head.indexOf("\r\n\r\n") < 0) {
                    int c = in.read();
                    if (c < 0) throw new java.io.EOFException(head.toString());
                    head.append((char) c);
                }
                java.util.regex.Matcher len = java.util.regex.Pattern.compile("\r\nContent-Length: (\\d+)").matcher(head);
                got.append(head).append(new String(in.readNBytes(len.find() ? Integer.parseInt(len.group(1)) : 0), StandardCharsets.ISO_8859_1));
                s.getOutputStream().write(reply.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    /** The key store of examples/http/https.properties, made by keytool as README says. */
    private static void makeKeyStore() throws Exception {
        if (new File(KEYSTORE).exists()) return;
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "adapter",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "30",
                "-storetype", "JKS", "-storepass", "changeit", "-keypass", "changeit", "-keystore", KEYSTORE).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    private static SSLContext clientContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }
}
