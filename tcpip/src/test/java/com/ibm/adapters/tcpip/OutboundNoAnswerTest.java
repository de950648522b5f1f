/*
 * Checks the outbound verb against a loopback server that reads the framed request and never
 * answers. Given a null reply, serveOnce sleeps 1.5 seconds after reading and then closes the
 * socket. The test checks that the Order reached the server, that doVerbFor returned -1, and that
 * no Response was mapped.
 */
package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.Test;
import stubhost.LauncherRun;

/** Job 2, failure: the server takes the request but does not answer within the configured reads; the verb fails. */
public class OutboundNoAnswerTest {
    @Test
    public void silentServerFailsTheVerb() throws Exception {
        StringBuffer got = new StringBuffer();
        // Listens on port 47412 on loopback only, with a backlog of one.
        try (ServerSocket server = new ServerSocket(47412, 1, InetAddress.getLoopbackAddress())) {
            Thread t = LLPClient.serveOnce(server, null, got);
            LauncherRun run = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", "examples/tcpip/outbound.properties",
                    "verb", "examples/tcpip/order.bo", "terminate");
            String out = run.finish();
            // Waiting for the server thread ensures got holds everything it read before the check.
            t.join(5000);
            assertTrue(got.toString(), got.toString().contains("<OrderId>A-17</OrderId>"));
            assertTrue(out, out.contains("doVerbFor Order.Create: -1\n"));
            assertFalse(out, out.contains("Response:"));
        }
    }
}
