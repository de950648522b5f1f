package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.adapters.protocol.util.PABoUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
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

    /** The example repository with the data handler service set to one message per read (no check-complete map). */
    static String oneMessagePerRead() throws Exception {
        return Files.readString(new File("examples/tcpip/repository.txt").toPath())
                .replace("Name=SupportMultipleMessages\nDefaultValue=true", "Name=SupportMultipleMessages\nDefaultValue=false");
    }

    /**
     * Starts README's inbound job over the given repository text in a process of its own (the adapter reads its
     * subscriptions and service settings once into statics), sends the text and gives the job's output (its first
     * megabyte) and the reply.
     */
    static String[] runInbound(String repository, String text, String... steps) throws Exception {
        File repo = File.createTempFile("inbound", ".txt"), props = File.createTempFile("inbound", ".properties"), log = File.createTempFile("inbound", ".out");
        repo.deleteOnExit();
        props.deleteOnExit();
        log.deleteOnExit();
        Files.writeString(repo.toPath(), repository);
        Files.writeString(props.toPath(), Files.readString(new File("examples/tcpip/inbound.properties").toPath())
                .replace("=repository.txt", "=" + repo.getAbsolutePath()));
        List<String> command = new ArrayList<>(Arrays.asList("./launch", "tcpip", "connector", "com.ibm.adapters.tcpip.TAAgent", props.getPath()));
        command.addAll(Arrays.asList(steps));
        Process job = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        String reply = LLPClient.send(47411, text, 2500);
        if (!job.waitFor(30, TimeUnit.SECONDS)) job.destroyForcibly().waitFor();
        try (InputStream out = Files.newInputStream(log.toPath())) {
            return new String[] {new String(out.readNBytes(1 << 20), StandardCharsets.ISO_8859_1), reply};
        }
    }

    /** Subscriptions whose type is no map, for the read message and for the wrapped reply, end the map chains there. */
    @Test
    public void subscriptionWithoutAMapEndsTheChain() throws Exception {
        String[] run = runInbound(oneMessagePerRead().replace("Name=BIA_InputMessage\nType=BIA_Map_InputToLLP", "Name=BIA_InputMessage\nType=BIA_ContentBO")
                .replace("Name=BIA_MO_Tcpip_MapSubscriptions_In\n", "Name=BIA_MO_Tcpip_MapSubscriptions_In\n[Attribute]\nName=BIA_FinalMessage\nType=BIA_ContentBO\n"),
                "<Order verb=\"Create\"><OrderId>B-3</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>", "poll", "wait", "3", "terminate");
        assertTrue(run[0], run[0].contains("executeCollaboration OrderCollab: Order.Create\nOrder (Create)\n  OrderId = B-3"));
        assertTrue(run[1], run[1].startsWith(LLPClient.SOB + "<?xml") && run[1].endsWith("</Order>\n" + LLPClient.EOB));
    }

    /** Without inbound subscriptions no map runs: the Order reaches the collaboration, and the reply comes back, unmapped. */
    @Test
    public void withoutInboundSubscriptionsNoMapRuns() throws Exception {
        String[] run = runInbound(oneMessagePerRead().replace("Name=BIA_MO_Tcpip_MapSubscriptions_In\n", "Name=BIA_MO_Tcpip_MapSubscriptions_None\n"),
                "<Order verb=\"Create\"><OrderId>B-4</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>", "poll", "wait", "3", "terminate");
        assertTrue(run[0], run[0].contains("executeCollaboration OrderCollab: Order.Create\nOrder (Create)\n  OrderId = B-4"));
        assertTrue(run[1], run[1].startsWith("<?xml") && run[1].endsWith("</Order>\n"));
    }

    /** Subscriptions without Inbound shut the connector down with message 40016, in the listener's processor and the event's. */
    @Test
    public void subscriptionsWithoutInboundShutTheConnectorDown() throws Exception {
        String[] run = runInbound(oneMessagePerRead().replace("Name=Inbound\n", "Name=Incoming\n"),
                "<Order verb=\"Create\"><OrderId>B-5</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>", "poll", "wait", "3", "poll", "terminate");
        assertTrue(run[0], run[0].contains("Message 40016 Error: BIA_MO_Tcpip_MapSubscriptions, Inbound"));
        assertTrue(run[0], !run[0].contains("NullPointerException") && run[0].contains("pollForEvents: -2"));
    }

    /** Without the subscriptions BO the connector is shut down with message 40085. */
    @Test
    public void missingSubscriptionsBOShutsTheConnectorDown() throws Exception {
        String[] run = runInbound(oneMessagePerRead().replace("Name=BIA_MO_Tcpip_MapSubscriptions\n", "Name=BIA_MO_Tcpip_MapSubscriptions_None\n"),
                "<Order verb=\"Create\"><OrderId>B-6</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>", "poll", "wait", "3", "poll", "terminate");
        assertTrue(run[0], run[0].contains("Message 40085 Error: BIA_MO_Tcpip_MapSubscriptions\n"));
        assertTrue(run[0], !run[0].contains("NullPointerException") && run[0].contains("pollForEvents: -2"));
    }

    /** A reply whose last mapped BO holds no Content is not written; the request fails with message 40016. */
    @Test
    public void replyWithoutContentIsNotWritten() throws Exception {
        String[] run = runInbound(Files.readString(new File("examples/tcpip/repository.txt").toPath()).replace(
                "Type=BIA_Map_InputToLLP\n[Attribute]\nName=BIA_ApplicationMessage\nType=BIA_Map_AppToFinal", "Type=BIA_Map_InputToLLP\n[Attribute]\nName=BIA_ApplicationMessage\nType=BIA_Map_AppToStatus")
                + "\n[BusinessObjectDefinition]\nName=BIA_Map_AppToStatus\n[Attribute]\nName=IPort\nType=BIA_ApplicationMessage\n[Attribute]\nName=OPort\nType=BIA_ResponseStatus\n"
                + "[Attribute]\nName=contentText\nDefaultValue=none\n[Attribute]\nName=setCharSet\nAppSpecificInfo=type=compute;opCode=move;target=OPort.CharSet;IPort.CharSet\n",
                LLPClient.SOB + "<Order verb=\"Create\"><OrderId>B-7</OrderId><Item>pump</Item><Quantity>1</Quantity></Order>" + LLPClient.EOB, "poll", "wait", "3", "terminate");
        assertTrue(run[0], run[0].contains("executeCollaboration OrderCollab: Order.Create\nOrder (Create)\n  OrderId = B-7"));
        assertTrue(run[0], run[0].contains("Message 40094") && run[0].contains("BIA_ResponseStatus, Content") && !run[0].contains("NullPointerException"));
    }

    /** The reply text is read in chunks of 1024 bytes; an e-acute whose two bytes straddle the first chunk end stays whole. */
    @Test
    public void replyTextKeepsACharacterSplitAcrossChunks() throws Exception {
        String text = "a".repeat(1023) + "\u00e9";
        assertEquals(text, PABoUtil.convertInputStreamToString(new ByteArrayInputStream(text.getBytes("UTF-8")), "UTF-8"));
    }
}
