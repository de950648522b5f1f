package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import stubhost.LauncherRun;

/** Job 2: doVerbFor sends the Order framed to a loopback server; its framed acknowledgement is mapped into Order.Response. */
public class OutboundTest {
    @Test
    public void acknowledgementComesBackIntoTheBO() throws Exception {
        StringBuffer got = new StringBuffer();
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = LLPClient.serveOnce(server, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>accepted</Result></OrderAck>" + LLPClient.EOB, got);
            LauncherRun run = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", "examples/tcpip/outbound.properties",
                    "verb", "examples/tcpip/order.bo", "terminate");
            String out = run.finish();
            t.join(5000);
            assertTrue(got.toString(), got.toString().startsWith(LLPClient.SOB + "<?xml") && got.toString().endsWith("</Order>\n" + LLPClient.EOB));
            assertTrue(got.toString(), got.toString().contains("<OrderId>A-17</OrderId><Item>valve</Item><Quantity>3</Quantity>"));
            assertTrue(out, out.contains("doVerbFor Order.Create: 1\nOrder (Create)\n  OrderId = A-17\n  Item = valve\n  Quantity = 3\n"
                    + "  Response:\n    OrderAck\n      OrderId = A-17\n      Result = accepted"));
        }
    }

    @Test
    public void characterAcrossTheFirst1024BytesOfTheAnswerIsKept() throws Exception {
        // 2-byte characters from byte 43 on, so one of them spans bytes 1023 and 1024 of the answer
        String result = "x" + "\u00e9".repeat(500);
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = LLPClient.serveOnce(server, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>" + result
                    + "</Result></OrderAck>" + LLPClient.EOB, new StringBuffer());
            String out = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", "examples/tcpip/outbound.properties",
                    "verb", "examples/tcpip/order.bo", "terminate").finish();
            t.join(5000);
            assertTrue(out, out.contains("doVerbFor Order.Create: 1\n") && out.contains("      Result = " + result + "\n"));
        }
    }

    /** The answer comes after the last poll before SocketTimeout but before the timeout itself; it is still read. */
    @Test
    public void answerJustBeforeTheTimeoutIsRead() throws Exception {
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = serve(server, READ, 750, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>accepted</Result></OrderAck>" + LLPClient.EOB);
            String out = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", properties("late", "RetryInterval=500"),
                    "verb", "examples/tcpip/order.bo", "terminate").finish();
            t.join(5000);
            assertTrue(out, out.contains("doVerbFor Order.Create: 1\n") && out.contains("      Result = accepted\n"));
        }
    }

    /** Over a pool of one socket, the part of an answer that came after MaxAttemptsToRead is not taken as the next answer. */
    @Test
    public void laterRequestOnAPooledSocketGetsItsOwnAnswer() throws Exception {
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = serve(server, READ, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId>", 500, "<Result>accepted</Result></OrderAck>" + LLPClient.EOB,
                    READ, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>second</Result></OrderAck>" + LLPClient.EOB);
            String out = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", properties("pooled", "ConnectionPoolingOn=true", "ConnectionPoolSize=1"),
                    "verb", "examples/tcpip/order.bo", "wait", "1", "verb", "examples/tcpip/order.bo", "terminate").finish();
            t.join(5000);
            assertTrue(out, out.contains("doVerbFor Order.Create: 1\n") && out.contains("      Result = second\n"));
        }
    }

    /** An answer that arrives in two parts, split inside a two-byte character, is read whole over several reads. */
    @Test
    public void characterSplitBetweenTwoReadsIsKept() throws Exception {
        byte[] ack = (LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>\u00e9</Result></OrderAck>" + LLPClient.EOB).getBytes("UTF-8");
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = serve(server, READ, Arrays.copyOf(ack, 43), 300, Arrays.copyOfRange(ack, 43, ack.length));
            String out = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", properties("split", "MaxAttemptsToRead=5"),
                    "verb", "examples/tcpip/order.bo", "terminate").finish();
            t.join(5000);
            assertTrue(out, out.contains("doVerbFor Order.Create: 1\n") && out.contains("      Result = \u00e9\n"));
        }
    }

    /** The answer map gives a Status that is not a number: the verb returns -1, as for a failed answer. */
    @Test
    public void statusThatIsNotANumberFailsTheRequest() throws Exception {
        String props = properties("wordstatus");
        File repository = new File(Files.readAllLines(new File(props).toPath()).stream().filter(l -> l.startsWith("HostRepository=")).findFirst().get().substring(15));
        Files.write(repository.toPath(), new String(Files.readAllBytes(repository.toPath()), "ISO-8859-1")
                .replace("Name=one\nDefaultValue=1\n", "Name=one\nDefaultValue=OK\n").getBytes("ISO-8859-1"));
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = LLPClient.serveOnce(server, LLPClient.SOB + "<OrderAck><OrderId>A-17</OrderId><Result>accepted</Result></OrderAck>" + LLPClient.EOB, new StringBuffer());
            String out = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", props, "verb", "examples/tcpip/order.bo", "terminate").finish();
            t.join(5000);
            assertTrue(out, out.contains("doVerbFor Order.Create: -1\n") && !out.contains("Response:"));
        }
    }

    private static final Object READ = new Object();

    /** Serves one connection step by step: READ reads a request frame, a number pauses (ms), text or bytes are written. */
    private static Thread serve(final ServerSocket server, final Object... steps) {
        Thread t = new Thread(() -> {
            try (Socket c = server.accept()) {
                c.setSoTimeout(5000);
                for (Object step : steps) {
                    if (step == READ) LLPClient.readFrame(c.getInputStream());
                    else if (step instanceof Integer) Thread.sleep((Integer) step);
                    else c.getOutputStream().write(step instanceof String ? ((String) step).getBytes("UTF-8") : (byte[]) step);
                }
            } catch (Exception e) {
                // the run's output shows what went wrong
            }
        });
        t.start();
        return t;
    }

    /** outbound.properties and its repository for a client of its own name (handler settings are kept per name), with the given settings in place of its own. */
    private static String properties(String client, String... settings) throws Exception {
        File repository = File.createTempFile(client, ".txt");
        repository.deleteOnExit();
        Files.write(repository.toPath(), new String(Files.readAllBytes(new File("examples/tcpip/repository.txt").toPath()), "ISO-8859-1")
                .replace("client=client1", "client=" + client).getBytes("ISO-8859-1"));
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(new File("examples/tcpip/outbound.properties").toPath())) {
            boolean replaced = false;
            for (String s : settings) replaced |= line.contains(".client1." + s.substring(0, s.indexOf('=') + 1));
            if (!replaced) text.append(line.replace("=repository.txt", "=" + repository.getAbsolutePath()).replace(".client1.", "." + client + ".")).append('\n');
        }
        for (String s : settings) text.append("ClientConfiguration.Clients.").append(client).append('.').append(s).append('\n');
        File props = File.createTempFile(client, ".properties");
        props.deleteOnExit();
        Files.write(props.toPath(), text.toString().getBytes("UTF-8"));
        return props.getPath();
    }
}
