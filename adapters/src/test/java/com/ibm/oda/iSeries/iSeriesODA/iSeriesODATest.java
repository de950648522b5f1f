/*
 * Runs the iSeries ODA through the launcher's oda mode and checks what it prints: the object tree,
 * the generated definitions, and the errors. The run helper returns standard output and keeps
 * standard error in the err field, so a test can check definitions in one and rejected-input
 * messages in the other. Several tests build a QSYS.LIB folder layout under a temporary folder and
 * write a properties file whose HostAS400IFS points at it, so one member or queue can be tried
 * without changing the examples.
 */
package com.ibm.oda.iSeries.iSeriesODA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubhost.Launcher;

/** The iSeries ODA as the launcher runs it, on examples/iseries. */
public class iSeriesODATest {
    private static final String ODA = "com.ibm.oda.iSeries.iSeriesODA.iSeriesODA";

    /**
     * TemporaryFolder gives each test a fresh root that is deleted afterwards, so the members,
     * queues and properties files one test writes never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Standard error of the latest run, assigned only after the streams are restored.
     */
    private String err;

    /**
     * Swaps System.out and System.err for in-memory buffers, runs the launcher with mode oda, and
     * asserts its status equals expected before returning the captured output.
     */
    private String run(String properties, int expected) throws Exception {
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(errBuf, true));
        try {
            assertEquals(expected, Launcher.run(new String[] {"oda", ODA, properties}));
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        err = errBuf.toString();
        return out.toString();
    }

    @Test
    public void rpgMemberGivesTheConnectionAndAnObjectOfItsEntryParameters() throws Exception {
        String out = run("examples/iseries/oda-rpg.properties", 0);
        assertTrue(out, out.contains("tree (root):\n  BADPARM.MBR *  - FileRPGMBR\n  ORDTOTAL.MBR *  - FileRPGMBR\n"));
        assertTrue(out.contains("Name=Connection\n"));
        assertTrue(out.contains("Name=ORDTOTAL\n"));
        // A 10-character entry parameter becomes a String with MaxLength 10, and the same length
        // shows again as DataLength in its app-specific info.
        assertTrue(out.contains("Name=ITEM\nType=String\nCardinality=1\nMaxLength=10\n"));
        assertTrue(out.contains("AppSpecificInfo=ParamType=InOut;DataLength=10;CCSID=37;"));
        assertTrue(out.contains("Name=PRICE\nType=String\nCardinality=1\nMaxLength=7\n"));
        // PRICE has length 7 with 2 decimals: MaxLength stays 7 and the decimals appear only as
        // DecimalPositions=2.
        assertTrue(out.contains("AppSpecificInfo=ParamType=InOut;DataLength=7;DecimalPositions=2;"));
        assertTrue(out.contains("Name=TEXT\n"));
        // The CALLRPG verb points at the .PGM object named after the member, inside the configured
        // file path.
        assertTrue(out.contains("Name=CALLRPG\nAppSpecificInfo=/QSYS.LIB/DEMO.LIB/QRPGSRC.FILE/ORDTOTAL.PGM"));
    }

    @Test
    public void dataQueuesGiveObjectsSizedFromTheQueue() throws Exception {
        String out = run("examples/iseries/oda-dtaq.properties", 0);
        assertTrue(out, out.contains("  ORDERS.DTAQ *  - FileDTAQ\n  RUSH.DTAQ *  - FileDTAQ\n"));
        assertTrue(out.contains("Name=ORDERS\nVersion=1.0.0\nAppSpecificInfo=/QSYS.LIB/DEMO.LIB/ORDERS.DTAQ\n"
                + "[Attribute]\nName=QAttribute1\nType=String\nCardinality=1\nMaxLength=64\n"));
        // The queue's key attribute is expected at length 4 and its non-key part at length 64.
        assertTrue(out.contains("Name=QKeyAttribute\nType=String\nCardinality=1\nMaxLength=4\nIsKey=true"));
        assertTrue(out.contains("Name=QNonKeyPart\nType=String\nCardinality=1\nMaxLength=64\nIsKey=false"));
    }

    @Test
    public void aParameterLineWithANonNumericLengthIsRejected() throws Exception {
        // Status is still 0: the bad parameter is reported on standard error and the run goes on.
        String out = run("examples/iseries/oda-badrpg.properties", 0);
        assertTrue(err, err.contains("RPGInvalidParameterLengthException: Parameter Length has Non-numeric Characters"));
        // the member's object keeps only its Connection attribute
        String badparm = out.substring(out.indexOf("Name=BADPARM"));
        assertFalse(badparm, badparm.contains("Name=ITEM"));
        assertTrue(badparm.contains("Name=Connection\nType=Connection"));
    }

    @Test
    public void parmLinesAfterTheEntryParameterListAreNotEntryParameters() throws Exception {
        // Passing several names creates the nested path QSYS.LIB/DEMO.LIB/QRPGSRC.FILE under the
        // temporary root, matching iSeriesFilePath below.
        File src = tmp.newFolder("QSYS.LIB", "DEMO.LIB", "QRPGSRC.FILE");
        try (FileWriter w = new FileWriter(new File(src, "CALLER.MBR"))) {
            // The member has an entry PLIST with ITEM, then a CALL followed by its own PARM for
            // CODE; only the PARM before the CALL should count as an entry parameter.
            w.write("     C           *ENTRY    PLIST\n     C                     PARM           ITEM   10\n"
                    + "     C                     CALL 'OTHER'\n     C                     PARM           CODE    3\n");
        }
        File props = tmp.newFile("oda.properties");
        try (FileWriter w = new FileWriter(props)) {
            w.write("HostAS400System=localhost\nHostAS400User=DEMO/DEMOPWD\nHostAS400IFS=" + tmp.getRoot().getAbsolutePath()
                    + "\niSeriesHostName=localhost\niSeriesUserName=DEMO\niSeriesPassword=DEMOPWD\niSeriesODAOption=RPGMBR"
                    + "\niSeriesFilePath=/QSYS.LIB/DEMO.LIB/QRPGSRC.FILE/\nHostGenerate=CALLER.MBR\n");
        }
        String out = run(props.getPath(), 0);
        assertTrue(out, out.contains("Name=ITEM\n"));
        assertFalse(out, out.contains("Name=CODE\n"));
    }

    @Test
    public void aNameWithoutATypeIsSplitIntoTheObjectName() throws Exception {
        File props = tmp.newFile("oda.properties");
        try (FileWriter w = new FileWriter(props)) {
            // HostGenerate names ORDTOTAL without the .MBR suffix that the tree shows.
            w.write("HostAS400System=localhost\nHostAS400User=DEMO/DEMOPWD\nHostAS400IFS=" + new File("examples/iseries/ifs").getAbsolutePath()
                    + "\niSeriesHostName=localhost\niSeriesUserName=DEMO\niSeriesPassword=DEMOPWD\niSeriesODAOption=RPGMBR"
                    + "\niSeriesFilePath=/QSYS.LIB/DEMO.LIB/QRPGSRC.FILE/\nHostGenerate=ORDTOTAL\n");
        }
        String out = run(props.getPath(), 0);
        assertTrue(out, out.contains("Name=ORDTOTAL\n"));
        // The object and the program path come out the same as when the member is named with .MBR.
        assertTrue(out.contains("Name=CALLRPG\nAppSpecificInfo=/QSYS.LIB/DEMO.LIB/QRPGSRC.FILE/ORDTOTAL.PGM"));
    }

    @Test
    public void aQueueThatCannotBeReadFailsTheGeneration() throws Exception {
        File lib = tmp.newFolder("QSYS.LIB", "DEMO.LIB");
        try (FileWriter w = new FileWriter(new File(lib, "ORDERS.DTAQ"))) {
            w.write("MaxEntryLength=16\nEntry=ORD00001\n");
        }
        try (FileWriter w = new FileWriter(new File(lib, "BIN.DTAQ"))) {
            // BIN.DTAQ differs from ORDERS.DTAQ only by its CCSID line, so the failure can be tied
            // to that value.
            w.write("MaxEntryLength=16\nCCSID=65535\nEntry=ORD00002\n");
        }
        File props = tmp.newFile("oda.properties");
        try (FileWriter w = new FileWriter(props)) {
            w.write("HostAS400System=localhost\nHostAS400User=DEMO/DEMOPWD\nHostAS400IFS=" + tmp.getRoot().getAbsolutePath()
                    + "\niSeriesHostName=localhost\niSeriesUserName=DEMO\niSeriesPassword=DEMOPWD\niSeriesODAOption=DTAQ"
                    + "\niSeriesFilePath=/QSYS.LIB/DEMO.LIB/\nHostGenerate=ORDERS.DTAQ\nHostGenerate=BIN.DTAQ\n");
        }
        // Exit status 1: one queue that cannot be read fails the whole run.
        String out = run(props.getPath(), 1);
        assertTrue(out, out.contains("ODKException: iSeriesAnalyzerException:CCSID 65535"));
        // ORDERS is listed first and is readable, yet its definition is not printed either.
        assertFalse(out, out.contains("Name=ORDERS\n"));
    }

    @Test
    public void aWrongPasswordStopsInit() throws Exception {
        File props = tmp.newFile("oda.properties");
        try (FileWriter w = new FileWriter(props)) {
            // Only iSeriesPassword is wrong; HostAS400User still carries the matching password.
            w.write("HostAS400System=localhost\nHostAS400User=DEMO/DEMOPWD\nHostAS400IFS=" + new File("examples/iseries/ifs").getAbsolutePath()
                    + "\niSeriesHostName=localhost\niSeriesUserName=DEMO\niSeriesPassword=WRONG\niSeriesODAOption=DTAQ\niSeriesFilePath=/QSYS.LIB/\n");
        }
        String out = run(props.getPath(), 1);
        // The expected message shows the security exception wrapped in the ODA's connection
        // exception, inside the ODKException.
        assertTrue(out, out.contains("ODKException: com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesConnectionException: "
                + "com.ibm.as400.access.AS400SecurityException: CPF22E2 Password not correct"));
    }
}
