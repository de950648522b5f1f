// The far end of the outbound example: a JDK HttpServer on loopback that answers each POST with a QuoteReply
// for the Id in the request. Run: java examples/http/QuoteServer.java [port] [seconds]
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuoteServer {
    public static HttpServer start(int port) throws Exception {
        // Binds to loopback only; a backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The handler answers whatever method arrives, logging that method and the Content-Type
        // with the trimmed body.
        server.createContext("/quotes", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            System.out.println("QuoteServer got " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-Type") + ": " + body.trim());
            Matcher m = Pattern.compile("<Id>([^<]*)</Id>").matcher(body);
            // With no Id element, the id is empty and the price is 0.0.
            String id = m.find() ? m.group(1) : "";
            // The price is the id's length times 1.25, for example Id 1001 gives 5.0.
            byte[] reply = ("<?xml version=\"1.0\"?><QuoteReply><Id>" + id + "</Id><Price>" + (id.length() * 1.25) + "</Price></QuoteReply>")
                    .getBytes(StandardCharsets.ISO_8859_1);
            ex.getResponseHeaders().set("Content-Type", "text/xml");
            // The length passed is the exact byte count of the reply, so the body is sent with a
            // fixed length.
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        // The port defaults to 18082 and the run time to 30 seconds.
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18082);
        Thread.sleep(1000L * (args.length > 1 ? Integer.parseInt(args[1]) : 30));
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }
}
