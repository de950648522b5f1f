package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.adapters.protocol.util.PABoUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import stubhost.LauncherRun;

/** Job 1: two LLP frames on one connection; the Patient becomes an event, the Order goes to the collaboration and its reply comes back framed. */
public class InboundTest {
    @Test
    public void twoFramesOnOneConnection() throws Exception {
        LauncherRun run = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", "examples/tcpip/inbound.properties",
                "poll", "wait", "3", "terminate");
        String reply = LLPClient.send(47411, LLPClient.SOB + "<Patient verb=\"Create\"><Id>7</Id><Name>Ann Lee</Name></Patient>" + LLPClient.EOB
                + LLPClient.SOB + "<Order verb=\"Create\"><OrderId>B-2</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>" + LLPClient.EOB, 2500);
        String out = run.finish();
        assertEquals(0, run.status());
        assertTrue(out, out.contains("gotApplEvent: Patient.Create\nPatient (Create)\n  Id = 7\n  Name = Ann Lee"));
        assertTrue(out, out.contains("executeCollaboration OrderCollab: Order.Create\nOrder (Create)\n  OrderId = B-2\n  Item = pump"));
        assertTrue(reply, reply.startsWith(LLPClient.SOB + "<?xml") && reply.endsWith("</Order>\n" + LLPClient.EOB));
        assertTrue(reply, reply.contains("<OrderId>B-2</OrderId>"));
    }

    /** Without MaxRequestProcessors and MaxRequestPoolSize the listener runs its default workers, and the frame becomes an event. */
    @Test
    public void defaultWorkerCountProcessesTheFrame() throws Exception {
        File props = File.createTempFile("inbound-defaults", ".properties");
        props.deleteOnExit();
        StringBuilder text = new StringBuilder();
        for (String line : Files.readAllLines(new File("examples/tcpip/inbound.properties").toPath()))
            if (!line.contains("MaxRequest")) text.append(line.replace("=repository.txt", "=" + new File("examples/tcpip/repository.txt").getAbsolutePath())).append('\n');
        Files.write(props.toPath(), text.toString().getBytes("UTF-8"));
        LauncherRun run = LauncherRun.start("connector", "com.ibm.adapters.tcpip.TAAgent", props.getPath(), "poll", "wait", "3", "terminate");
        LLPClient.send(47411, LLPClient.SOB + "<Patient verb=\"Create\"><Id>9</Id><Name>Bo Park</Name></Patient>" + LLPClient.EOB, 1500);
        String out = run.finish();
        assertTrue(out, out.contains("gotApplEvent: Patient.Create\nPatient (Create)\n  Id = 9"));
    }

    /** The reply text is read in chunks of 1024 bytes; an e-acute whose two bytes straddle the first chunk end stays whole. */
    @Test
    public void replyTextKeepsACharacterSplitAcrossChunks() throws Exception {
        String text = "a".repeat(1023) + "\u00e9";
        assertEquals(text, PABoUtil.convertInputStreamToString(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8"));
    }
}
