/*
 * Drives the iSeries connector through the stub launcher on the examples/iseries configuration and
 * checks the events it delivers and the messages it prints. Each test first calls run, which
 * launches the agent with connector.properties and any launcher commands, asserts a zero status
 * and returns the printed output. Tests that need more then reach the agent and host left behind
 * through Host.get(). Several of them swap Host.get().out for an in-memory stream after the
 * launch, so only the messages of their own later calls are inspected. Objects built in code get
 * their login attributes from withConnection.
 */
package com.ibm.adapters.iSeries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CxCommon.BusinessObject;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.DataQueue;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import org.junit.Test;
import stubhost.Host;
import stubhost.Launcher;
import stubhost.LauncherRun;

/** The iSeries connector as the launcher runs it, on examples/iseries. */
public class AS400AdapterAgentTest {
    /**
     * Keeps its trailing slash because file names are appended directly, and paths resolve from
     * the working directory.
     */
    private static final String DIR = "examples/iseries/";
    private static final String AGENT = "com.ibm.adapters.iSeries.AS400AdapterAgent";

    /**
     * Builds the arguments as connector, agent class, properties path, then the commands in their
     * given order, so run("poll", "2") gives five arguments. With no commands it only starts the
     * connector, leaving Host.get() ready for direct calls. A nonzero launcher status fails the
     * test here rather than in each caller.
     */
    private static String run(String... commands) throws Exception {
        String[] args = new String[3 + commands.length];
        args[0] = "connector";
        args[1] = AGENT;
        args[2] = DIR + "connector.properties";
        System.arraycopy(commands, 0, args, 3, commands.length);
        LauncherRun r = LauncherRun.run(args);
        assertEquals(0, r.status);
        return r.out;
    }

    @Test
    public void pollDeliversQueueEntriesAndReadsTheKeyedQueueByKey() throws Exception {
        run("poll", "2");
        // Each delivered OrderId is followed by a space, so the checks below can look for single
        // ids with contains.
        StringBuilder ids = new StringBuilder();
        for (BusinessObject bo : Host.get().events) ids.append(bo.getAttrValue("OrderId")).append(' ');
        // ORDERS gives both entries over two polls; RUSH gives its RUSH entry only, never the NORM one
        assertEquals(3, Host.get().events.size());
        assertTrue(ids.toString(), ids.toString().contains("ORD00001") && ids.toString().contains("ORD00002"));
        assertTrue(ids.toString().contains("ORD00003"));
        assertFalse(ids.toString().contains("ORD00004"));
        // The first event's values come back as text: Price keeps two decimals, 12.50, and
        // Quantity has none.
        BusinessObject first = Host.get().events.get(0);
        assertEquals("Create", first.getVerb());
        assertEquals("12.50", first.getAttrValue("Price"));
        assertEquals("12", first.getAttrValue("Quantity"));
    }

    @Test
    public void aPollOfAMissingQueueReleasesItsConnection() throws Exception {
        // The launch only sets up the host; the test then loads its own definition and calls init
        // and pollForEvents itself.
        run();
        File defs = File.createTempFile("lost", ".txt");
        defs.deleteOnExit();
        // A definition named MO_iSeries_Lost whose DataQueueName points at LOST.DTAQ, which the
        // expected output reports as not found. The other defaults give the host, user, password,
        // object name and verb.
        Files.write(defs.toPath(), ("[BusinessObjectDefinition]\nName=MO_iSeries_Lost\n[Attribute]\nName=HostName\nDefaultValue=localhost\n"
                + "[Attribute]\nName=UserName\nDefaultValue=DEMO\n[Attribute]\nName=Password\nDefaultValue=DEMOPWD\n"
                + "[Attribute]\nName=BusObjName\nDefaultValue=Order\n[Attribute]\nName=Verb\nDefaultValue=Create\n"
                + "[Attribute]\nName=DataQueueName\nDefaultValue=/QSYS.LIB/DEMO.LIB/LOST.DTAQ\n").getBytes());
        Host.get().repository().load(defs.getPath());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The redirect comes after loading, so buf holds only what init and the poll print.
        Host.get().out = new PrintStream(buf, true);
        assertEquals(0, Host.get().agent().init());
        // The poll still returns 0 with the queue missing; the problem shows only in the messages
        // checked below.
        assertEquals(0, Host.get().agent().pollForEvents());
        // 93717 is logged when the pool releases the connection
        assertTrue(buf.toString(), buf.toString().contains("LOST.DTAQ not found.\nMessage 93717 Info"));
    }

    @Test
    public void verbsCallTheProgramRoundTripTheQueueAndRefuseAWrongPassword() throws Exception {
        // Four verbs in one launch, in order: a program call, a queue put, a queue get that
        // returns the shipment just written, and a program call with a wrong password.
        String out = run("verb", DIR + "ordtotal.bo", "verb", DIR + "ship-put.bo", "verb", DIR + "ship-get.bo",
                "verb", DIR + "ordtotal-badpwd.bo");
        // 12 pieces get 10% off: 12.50 -> 11.25, total 135.00
        assertTrue(out, out.contains("doVerbFor OrderTotal.CALLPGM: 1"));
        assertTrue(out.contains("UnitPrice = 11.25\n  Total = 135.00\n  Text = 12 WIDGET AT 11.25"));
        assertTrue(out.contains("doVerbFor Shipment.PUTQUEUE: 0"));
        // Item keeps its trailing blanks, padded to ten characters as read from the fixed-width
        // record.
        assertTrue(out.contains("doVerbFor Shipment.GETQUEUE: 1\nShipment (GETQUEUE)\n  ShipId = SHP00001\n  Item = WIDGET    \n"
                + "  Quantity = 12\n  Weight = 3.750"));
        // The wrong password surfaces as the library's AS400SecurityException in message 93401.
        // The verb then ends with ConnectionFailureException and status -1, not a processing
        // failure.
        assertTrue(out.contains("Message 93401 Error: com.ibm.as400.access.AS400SecurityException: CPF22E2 Password not correct"));
        assertTrue(out.contains("doVerbFor OrderTotal.CALLPGM failed: ConnectionFailureException (status -1)"));
    }

    @Test
    public void putQueueWritesTheRecordLayoutAsSystemBytes() throws Exception {
        run("verb", DIR + "ship-put.bo");
        // Reads the entry straight from SHIPQ with the AS400 library classes, without the agent,
        // so the bytes checked are the raw record the put verb wrote.
        byte[] entry = new DataQueue(new AS400("localhost", "DEMO", "DEMOPWD"), "/QSYS.LIB/DEMO.LIB/SHIPQ.DTAQ").read().getData();
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two uppercase hex digits, so the expected string is twice the record
        // length.
        for (byte b : entry) hex.append(String.format("%02X", b));
        // SHP00001 and WIDGET in CCSID 37, 12 packed in 3 bytes, 3.750 zoned in 7
        assertEquals("E2C8D7F0F0F0F0F1" + "E6C9C4C7C5E340404040" + "00012F" + "F0F0F0F3F7F5F0", hex.toString());
    }

    @Test
    public void aProgramEndingInErrorFailsTheVerbWithItsMessage() throws Exception {
        run();
        // Only Quantity changes from the example order; 0 makes the called program end in error.
        BusinessObject bo = Launcher.readBO(DIR + "ordtotal.bo");
        bo.setAttrValue("Quantity", "0");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host.get().out = new PrintStream(buf, true);
        // Here -1 comes with the program's own message text in 93716 and a
        // VerbProcessingFailedException, unlike the connection failure of a wrong password.
        assertEquals(-1, Launcher.verb(Host.get(), Host.get().agent(), bo));
        assertTrue(buf.toString(), buf.toString().contains("Message 93716 Error: ORD0001 Quantity of WIDGET must be greater than zero."));
        assertTrue(buf.toString().contains("failed: VerbProcessingFailedException"));
    }

    @Test
    public void aVerbTheHandlerDoesNotSupportReleasesItsConnection() throws Exception {
        run();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        Host.get().out = new PrintStream(buf, true);
        // The handler rejects Create on Order, returning -1 with 93715 naming the verb. The check
        // requires the release message to follow straight after that rejection.
        assertEquals(-1, Launcher.verb(Host.get(), Host.get().agent(), withConnection("Order", "Create")));
        // 93717 is logged when the pool releases the connection
        assertTrue(buf.toString(), buf.toString().contains("Message 93715 Error: Create\nMessage 93717 Info"));
    }

    @Test
    public void aQueueRecordWithAChildAndAnUnsignedShortReadsBackWhatWasPut() throws Exception {
        run();
        File defs = File.createTempFile("parcel", ".txt");
        defs.deleteOnExit();
        // Dest has a six-character City; Parcel names SHIPQ in its AppSpecificInfo and holds a
        // four-character ShipId, the Dest child, a Count with DataLength=2 and a Connection. It
        // supports only PUTQUEUE and GETQUEUE.
        Files.write(defs.toPath(), ("[BusinessObjectDefinition]\nName=Dest\n[Attribute]\nName=City\nType=String\nMaxLength=6\n"
                + "[BusinessObjectDefinition]\nName=Parcel\nAppSpecificInfo=/QSYS.LIB/DEMO.LIB/SHIPQ.DTAQ\n"
                + "[Attribute]\nName=ShipId\nType=String\nMaxLength=4\n[Attribute]\nName=Dest\nType=Dest\n"
                + "[Attribute]\nName=Count\nType=Integer\nAppSpecificInfo=DataLength=2\n"
                + "[Attribute]\nName=Connection\nType=Connection\n[Verb]\nName=PUTQUEUE\n[Verb]\nName=GETQUEUE\n").getBytes());
        Host.get().repository().load(defs.getPath());
        Host.get().out = new PrintStream(new ByteArrayOutputStream(), true);
        BusinessObject put = withConnection("Parcel", "PUTQUEUE");
        put.setAttributeWithCreate("ShipId", "P1");
        put.setAttributeWithCreate("Dest.City", "PARIS");
        // 40000 exceeds the signed two-byte maximum of 32767 but fits the unsigned range up to
        // 65535, so reading back 40000 shows Count is handled as unsigned.
        put.setAttributeWithCreate("Count", "40000");
        assertEquals(0, Launcher.verb(Host.get(), Host.get().agent(), put));
        BusinessObject get = withConnection("Parcel", "GETQUEUE");
        assertEquals(1, Launcher.verb(Host.get(), Host.get().agent(), get));
        // each field comes back from its own place in the record, the unsigned one past the short range
        assertEquals("P1  ", get.getAttrValue("ShipId"));
        assertEquals("PARIS ", get.child("Dest").getAttrValue("City"));
        // String.valueOf makes the comparison hold whatever object type the attribute value has.
        assertEquals("40000", String.valueOf(get.getAttrValue("Count")));
    }

    /**
     * The dotted names set HostName, UserName and Password inside the Connection child, creating
     * it as needed.
     */
    private static BusinessObject withConnection(String name, String verb) throws Exception {
        BusinessObject bo = new BusinessObject(name);
        bo.setVerb(verb);
        bo.setAttributeWithCreate("Connection.HostName", "localhost");
        bo.setAttributeWithCreate("Connection.UserName", "DEMO");
        bo.setAttributeWithCreate("Connection.Password", "DEMOPWD");
        return bo;
    }
}
