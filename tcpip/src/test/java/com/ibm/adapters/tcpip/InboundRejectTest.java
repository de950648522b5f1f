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
}
