package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import stubhost.LauncherRun;

/** Job 1, error path: the check-complete map rejects an unfinished frame longer than its limit; the adapter shuts down. */
public class InboundRejectTest {
    @Test
    public void overlongUnfinishedFrameIsRejected() throws Exception {
        LauncherRun run = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", "examples/tcpip/inbound.properties",
                "poll", "wait", "2", "poll", "terminate");
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 250; i++) name.append('x');
        String reply = LLPClient.send(47411, LLPClient.SOB + "<Patient verb=\"Create\"><Id>8</Id><Name>" + name, 1500);
        String out = run.finish();
        assertEquals("", reply);
        assertTrue(out, out.contains("Message 40016 Error: BIA_InputMessage, Content"));
        assertTrue(out, out.contains("pollForEvents: -2"));
        assertFalse(out, out.contains("gotApplEvent"));
    }

    /** One message per read: an end-of-block byte followed by a line feed, not a carriage return, fails the read and the adapter shuts down. */
    @Test
    public void endOfBlockWithoutCarriageReturnIsRejected() throws Exception {
        String[] run = InboundTest.runInbound(InboundTest.oneMessagePerRead(), LLPClient.SOB + "<Patient verb=\"Create\"><Id>7</Id><Name>Ann Lee</Name></Patient>"
                + LLPClient.EOB + LLPClient.SOB + "<Patient verb=\"Create\"><Id>8</Id><Name>Bo Park</Name></Patient>\u001c\n", "poll", "wait", "2", "poll", "terminate");
        assertTrue(run[0], run[0].contains("Message 50057 Error"));
        assertTrue(run[0], run[0].contains("pollForEvents: -2"));
        assertFalse(run[0], run[0].contains("gotApplEvent"));
    }
}
