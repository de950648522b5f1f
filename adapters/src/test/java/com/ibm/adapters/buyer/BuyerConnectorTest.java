/*
 * Starts the buyer connector through the launcher, the application server and its channel, and the
 * ODA in different combinations, then checks what each one prints, the metadata files the channel
 * writes, and the objects the application reports creating. Each test builds its own setup, and
 * stop() shuts down any server and agent afterwards and resets Host, so no state carries over.
 * Output is collected by capture(), which also points Host's own stream at the buffer. Tests that
 * edit server configuration or run migration tasks through the harness work on a temporary copy of
 * examples/buyer/server and delete it at the end.
 */
package com.ibm.adapters.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ariba.integration.server.ApplicationServer;
import ariba.tool.harness.Harness;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import stubhost.Host;
import stubhost.Launcher;

/** The buyer connector, its channel in the application (stand-in) and the ODA, joined as README's commands join them. */
public class BuyerConnectorTest {
    private static final String AGENT = "com.ibm.adapters.buyer.connector.ABConnector";
    /**
     * Where the channel writes its metadata; tests delete it first so any files found must come
     * from the current run.
     */
    private static final File METADATA = new File("examples/buyer/out/metadata");
    /**
     * Server started by the test itself; it stays null when the test only starts a connector.
     */
    private ApplicationServer server;

    @BeforeClass
    public static void loopback() {
        System.setProperty("java.rmi.server.hostname", "localhost");
    }

    @After
    public void stop() {
        // A server the test started is shut down directly. Otherwise a current server is shut down
        // only while Host has a HostServices property.
        if (server != null) server.shutdown();
        else if (ApplicationServer.current() != null && Host.get().getProperty("HostServices") != null)
            ApplicationServer.current().shutdown();
        // Terminates the agent before reset() so the next test gets a fresh Host with no live
        // agent.
        if (Host.get().agent() != null) Host.get().agent().terminate();
        Host.reset();
    }

    /** Runs the block with standard output captured; returns what it printed. */
    private static String capture(Callable<?> block) throws Exception {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed is in the buffer by the time the block returns.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        // Host prints through its own out field, so that field is pointed at the capture stream as
        // well; without this, Host output would go to the old stream.
        Host.get().out = System.out;
        try {
            block.call();
            // The text is returned only on success; if the block throws, System.out is still
            // restored and the exception propagates.
            return buf.toString("UTF-8");
        } finally {
            System.setOut(saved);
        }
    }

    /**
     * Builds the launcher arguments "connector AGENT properties commands…" and asserts exit status
     * 0. For example, connector("p", "verb", "x.bo") runs { "connector", AGENT, "p", "verb",
     * "x.bo" }.
     */
    private static String connector(String properties, String... commands) throws Exception {
        String[] args = new String[3 + commands.length];
        args[0] = "connector";
        args[1] = AGENT;
        args[2] = properties;
        System.arraycopy(commands, 0, args, 3, commands.length);
        return capture(() -> assertEqualsZero(Launcher.run(args)));
    }

    /**
     * Returns null so the assertion can be the body of a Callable lambda.
     */
    private static Object assertEqualsZero(int status) {
        assertEquals(0, status);
        return null;
    }

    /**
     * Deletes depth-first so each directory is empty before its own delete. listFiles returns null
     * for plain files and missing paths, so the method also accepts those; failed deletes are
     * ignored.
     */
    private static void deleteTree(File f) {
        File[] files = f.listFiles();
        if (files != null) for (File c : files) deleteTree(c);
        f.delete();
    }

    @Test
    public void connectorStartAttachesTheRunningChannel() throws Exception {
        String out = connector("examples/buyer/connector.properties");
        assertTrue(out, out.contains("[application] channel IBM started"));
        assertTrue(out, out.contains("Message 31 Info: rmi://localhost:12911/connectorremote"));
        assertTrue(out, out.contains("init: 0"));
        // The absence of the _channelremote exception is what tells this start apart from the
        // connector-alone configuration, which logs it.
        assertFalse(out, out.contains("_channelremote,Exception"));
    }

    @Test
    public void connectorStartWithoutChannelLogsTheNode() throws Exception {
        String out = connector("examples/buyer/connector-alone.properties");
        // The failure to reach the node's channel is only logged, and init still returns 0.
        assertTrue(out, out.contains("Message 1 Error: node1/localhost, rmi://localhost:12910/node1_channelremote,Exception"));
        assertTrue(out, out.contains("init: 0"));
    }

    @Test
    public void channelStartConnectsAndWritesMetadata() throws Exception {
        deleteTree(METADATA);
        // The connector runs first, so the channel finds it running when the server starts.
        connector("examples/buyer/connector-alone.properties");
        server = new ApplicationServer();
        capture(() -> {
            server.start(new File("examples/buyer/server"));
            return null;
        });
        assertTrue(new File(METADATA, "vrealm_1/prealm_1/OrderStatus").isFile());
        assertTrue(new File(METADATA, "vrealm_1/prealm_1/SupplierUpdate").isFile());
        assertTrue(new File(METADATA, "vrealm_1/ibm.OrderStatusRequest").isFile());
        assertTrue(new File(METADATA, "vrealm_1/ibm.Supplier").isFile());
        // the channel registered itself with the connector: a subscribe BO now reaches the application
        String out = capture(() -> Launcher.verb(Host.get(), Host.get().agent(), Launcher.readBO("examples/buyer/supplier.bo")));
        assertTrue(out, out.contains("[application] created ibm.Supplier {UniqueName=S-42, Name=Acme Paper}"));
    }

    @Test
    public void odaListsAndGeneratesFromTheChannelsMetadata() throws Exception {
        deleteTree(METADATA);
        // No connector is started here; the ODA only reads the metadata the channel writes when it
        // starts.
        server = new ApplicationServer();
        capture(() -> {
            server.start(new File("examples/buyer/server"));
            return null;
        });
        String out = capture(() -> assertEqualsZero(Launcher.run(new String[]{"oda", "com.ibm.adapters.buyer.oda.ABAgent",
                "examples/buyer/oda.properties"})));
        assertTrue(out, out.contains("  vrealm_1 +  - Variant\n    prealm_1 +  - Partition\n"));
        assertTrue(out, out.contains("      OrderStatus *  - MessageConfiguration"));
        assertTrue(out, out.contains("Name=vrealm_1_prealm_1_OrderStatus\nVersion=1.0.0\nAppSpecificInfo=classname=OrderStatus;collaboration="));
        assertTrue(out, out.contains("Name=PullSchema_1\nType=vrealm_1_ibm_OrderStatus\nCardinality=n"));
        assertTrue(out, out.contains("Name=Lines\nType=vrealm_1_ibm_OrderLine\nCardinality=n"));
        // Eight definitions in total: the listed business objects together with their child types.
        assertTrue(out, out.contains("written: out/Buyer.in (8 definitions)"));
    }

    @Test
    public void odaWithoutRepositoryFails() throws Exception {
        // The properties file names a repository directory that does not exist. The launcher's
        // exit status is not checked, only the ODKException text it prints.
        File props = File.createTempFile("buyer-oda", ".properties");
        try (Writer w = new FileWriter(props)) {
            w.write("MetadataRepos=examples/buyer/out/no-such-repository\n");
        }
        String out = capture(() -> Launcher.run(new String[]{"oda", "com.ibm.adapters.buyer.oda.ABAgent", props.getPath()}));
        assertTrue(out, out.contains("ODKException: Message 1009 Trace: ABAgent.init(), examples/buyer/out/no-such-repository"));
        props.delete();
    }

    @Test
    public void requestRepliesWithObjectsInTheApplication() throws Exception {
        connector("examples/buyer/connector.properties");
        // No server is started by this test; the request goes to ApplicationServer.current(), the
        // one in place after the connector starts. With false the reply comes back within this
        // call, as the "reply OrderStatus" line shows.
        String out = capture(() -> ApplicationServer.current().request("OrderStatus", "prealm_1",
                new File("examples/buyer/orderstatus.table"), false, 0));
        assertTrue(out, out.contains("executeCollaboration OrderStatusCollab: vrealm_1_prealm_1_OrderStatus.Retrieve"));
        assertTrue(out, out.contains("EventSource = ibm:OrderStatus"));
        assertTrue(out, out.contains("UniqueName = jdoe"));
        assertTrue(out, out.contains("[application] created ibm.OrderStatus {Status=Shipped, OrderID=PO-1001, Lines=[{Item=Paper, LineNumber=1}]}"));
        assertTrue(out, out.contains("[application] created ibm.OrderReply {Message=1 order found}"));
        assertTrue(out, out.contains("[application] reply OrderStatus: {Message=1 order found}"));
    }

    @Test
    public void asynchronousRequestIsAnsweredThroughTheCallback() throws Exception {
        connector("examples/buyer/connector.properties");
        String out = capture(() -> {
            // Polls the application log up to 100 times at 50 ms (about five seconds) for the
            // created OrderStatus, because those objects are made on other threads and request()
            // may return before them.
            ApplicationServer.current().request("OrderStatus", "prealm_1", new File("examples/buyer/orderstatus.table"), true, 20);
            // the reply's objects are created on the adapter's threads
            for (int i = 0; i < 100 && ApplicationServer.current().manager().getApplication().log.stream()
                    .noneMatch(l -> l.startsWith("created ibm.OrderStatus")); i++) Thread.sleep(50);
            return null;
        });
        assertTrue(out, out.contains("gotApplEvent: vrealm_1_prealm_1_OrderStatus.Retrieve"));
        // The reply key begins with the node name.
        assertTrue(out, out.contains("  ReplyKey = node1_"));
        assertTrue(out, out.contains("[application] created ibm.OrderStatus {Status=Shipped, OrderID=PO-1001, Lines=[{Item=Paper, LineNumber=1}]}"));
        assertTrue(out, out.contains("[application] onReply OrderStatus"));
    }

    @Test
    public void requestGoesToTheConnectorItsConfigurationNames() throws Exception {
        // A copy is used because both configuration tables are edited.
        File root = serverCopy();
        // Replaces the single connector URL with two named connectors, A on 12911 and B on 12919,
        // and has the OrderStatus message name A.
        replace(new File(root, "config/Parameters.table"), "ConnectorURL = localhost;", "Connectors = { A = { ConnectorPort = 12911; "
                + "ConnectorURL = localhost; }; B = { ConnectorPort = 12919; ConnectorURL = localhost; }; };");
        replace(new File(root, "config/variants/vrealm_1/partitions/prealm_1/IBM/MessageConfiguration.table"), "Timeout = 20000;",
                "Timeout = 20000; Connector = A;");
        connector("examples/buyer/connector-alone.properties");
        server = new ApplicationServer();
        String out = capture(() -> {
            server.start(root);
            File table = new File("examples/buyer/orderstatus.table");
            // The first request goes to A. Putting Connector = B into the channel parameters of
            // the returned message configuration sends the second request to B.
            server.request("OrderStatus", "prealm_1", table, false, 0).getMessageConfiguration().getChannelParameters().put("Connector", "B");
            // connector B is not running
            return server.request("OrderStatus", "prealm_1", table, false, 0);
        });
        assertTrue(out, out.contains("[application] reply OrderStatus: {Message=1 order found}"));
        assertTrue(out, out.contains("[application] request OrderStatus failed"));
        // split returns one more piece than there are occurrences, so the count is reduced by one;
        // exactly one shows that only the request to A reached a connector.
        assertEquals(out, 1, out.split("executeCollaboration OrderStatusCollab").length - 1);
        deleteTree(root);
    }

    /**
     * Replaces every occurrence of the text; if the text is absent, the file is rewritten
     * unchanged without any error.
     */
    private static void replace(File f, String text, String replacement) throws Exception {
        Files.write(f.toPath(), new String(Files.readAllBytes(f.toPath()), "UTF-8").replace(text, replacement).getBytes("UTF-8"));
    }

    @Test
    public void subscribeBOCreatesTheObjectsInTheApplication() throws Exception {
        String out = connector("examples/buyer/connector.properties", "verb", "examples/buyer/supplier.bo");
        // S-42's Integer Rating is empty: its object is created without it
        assertTrue(out, out.contains("[application] created ibm.Supplier {UniqueName=S-42, Name=Acme Paper}"));
        assertTrue(out, out.contains("[application] created ibm.Supplier {Rating=5, UniqueName=S-43, Name=Blue Inks}"));
        assertTrue(out, out.contains("doVerbFor vrealm_1_prealm_1_SupplierUpdate.Create: 0"));
    }

    @Test
    public void subscribeToAPartitionWithoutTheMessageFails() throws Exception {
        // Names partition prealm_9, which has no SupplierUpdate configuration, so the verb must
        // fail before any object is created.
        File bo = File.createTempFile("supplier", ".bo");
        try (Writer w = new FileWriter(bo)) {
            w.write("vrealm_1_prealm_1_SupplierUpdate.Create\nTopicName=SupplierUpdate\nPartition=prealm_9\n"
                    + "SubscribeSchema[0].UniqueName=S-1\n");
        }
        String out = connector("examples/buyer/connector.properties", "verb", bo.getPath());
        assertTrue(out, out.contains("doVerbFor vrealm_1_prealm_1_SupplierUpdate.Create failed: VerbProcessingFailedException"));
        assertTrue(out, out.contains("ABMessageConfigurationNotFoundException"));
        assertTrue(out, out.contains("No message configuration SupplierUpdate in partition prealm_9"));
        assertFalse(out, out.contains("created ibm.Supplier"));
        bo.delete();
    }

    /** Copies examples/buyer/server to a fresh directory for a migration task. */
    private static File serverCopy() throws Exception {
        // The directory is new and empty, so Files.copy, which refuses to overwrite, finds no
        // existing targets.
        File root = Files.createTempDirectory("abserver").toFile();
        copyTree(new File("examples/buyer/server"), root);
        return root;
    }

    /**
     * Copies recursively; mkdirs creates each directory before the files inside it are copied.
     */
    private static void copyTree(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File c : from.listFiles()) copyTree(c, new File(to, c.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    /**
     * Harness arguments are "-root <copy>" followed by the task class and its key=value settings.
     */
    private static String task(File root, String... args) throws Exception {
        String[] all = new String[2 + args.length];
        all[0] = "-root";
        all[1] = root.getPath();
        System.arraycopy(args, 0, all, 2, args.length);
        return capture(() -> Harness.run(all));
    }

    @Test
    public void deleteChannelDirRemovesItsSubdirectories() throws Exception {
        File root = serverCopy();
        // A channel directory with a nested subdirectory and file, to show the deletion reaches
        // below the first level.
        File legacy = new File(root, "config/variants/vrealm_1/Legacy");
        File sub = new File(legacy, "archive");
        sub.mkdirs();
        Files.write(new File(sub, "old.table").toPath(), "{}\n".getBytes("UTF-8"));
        String out = task(root, "com.ibm.adapters.buyer.migrate.DeleteChannelDir", "channelName=Legacy");
        assertTrue(out, out.contains("DeleteChannelDir: run 2 (SUCCESS)"));
        assertFalse(legacy.exists());
        deleteTree(root);
    }

    @Test
    public void removeFromFileKeepsTheLinesAfterABlankLine() throws Exception {
        File root = serverCopy();
        File loadDb = new File(root, "config/LoadDB.txt");
        // Only the last line is dropped in the expected result, so the blank line and b.table
        // after it must survive.
        Files.write(loadDb.toPath(), "a.table\n\nb.table\nconfig/variants/vrealm_1/partitions/prealm_1/Legacy/MessageConfiguration.table\n".getBytes("UTF-8"));
        String out = task(root, "com.ibm.adapters.buyer.migrate.RemoveFromFile", "sourceFile=config/LoadDB.txt", "removeListFile=remove.txt");
        assertTrue(out, out.contains("RemoveFromFile: run 2 (SUCCESS)"));
        assertEquals("a.table\n\nb.table\n", new String(Files.readAllBytes(loadDb.toPath()), "UTF-8"));
        deleteTree(root);
    }
}
