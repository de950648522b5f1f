package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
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
}
