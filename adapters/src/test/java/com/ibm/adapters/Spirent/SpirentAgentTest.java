/*
 * Runs one connector session of the agent before the tests (wait one second, poll, a Create verb
 * from request.bo, a verb on an object of the wrong type, terminate) and keeps its output. The
 * tests match that output, count rows in the SP_ARCHIVE and SP_EVENTS tables of the in-memory H2
 * database, read the tag/value arrays recorded by ServiceProviderHost, and call XMLConverter
 * directly for an escaping round trip.
 */
package com.ibm.adapters.Spirent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import HtiServiceProviderInterface.HtiTagValue;
import HtiServiceProviderInterface.ServiceProviderHost;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.BeforeClass;
import org.junit.Test;
import stubhost.LauncherRun;

public class SpirentAgentTest {
    private static String out;

    @BeforeClass
    public static void run() throws Exception {
        // The single poll comes after a one-second wait, so events that arrive in that second are
        // there for it to pick up.
        out = LauncherRun.run("connector", "com.ibm.adapters.Spirent.SpirentAgent", "examples/spirent/connector.properties",
                "wait", "1", "poll", "verb", "examples/spirent/request.bo", "verb", "examples/spirent/wrongtype.bo", "terminate").out;
    }

    /**
     * Returns the first column of the first row. It is meant for COUNT(*) queries, which always
     * return exactly one row, so rs.next() is not checked.
     */
    private static int count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:spirent", "sa", "secret");
             ResultSet rs = c.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void notificationsBecomeResponseObjectsThatAreArchivedAndDeleted() throws Exception {
        assertTrue(out, out.contains("HTI service provider: listener WBIListener registered\ninit: 0"));
        assertTrue(out, out.contains("gotApplEvent: SP_TestResponse.Create\nSP_TestResponse (Create)\n  TagAndValue[0]:\n    SP_TagValue (Create)\n      Tag = CircuitId\n      Value = CKT-1001\n"));
        assertTrue(out, out.contains("      Tag = Fault\n      Value = OPEN\n"));
        // The two notifications are in the archive with result 3, and an empty SP_EVENTS shows
        // that none were left behind after processing.
        assertEquals(2, count("SELECT COUNT(*) FROM SP_ARCHIVE WHERE EVENT_RESULT = 3"));
        assertEquals(0, count("SELECT COUNT(*) FROM SP_EVENTS"));
    }

    @Test
    public void createSendsTheTagsAndValuesAsATestRequest() {
        assertTrue(out, out.contains("doVerbFor SP_TestRequest.Create: 0\n"));
        // troubles grows with each request sent; its last entry is the array from the most recent
        // Create, the one read from request.bo.
        HtiTagValue[] sent = ServiceProviderHost.troubles.get(ServiceProviderHost.troubles.size() - 1);
        assertEquals("CircuitId=CKT-2001 TestType=LOOPBACK", sent[0].tag + "=" + sent[0].value + " " + sent[1].tag + "=" + sent[1].value);
    }

    @Test
    public void aValueWithAnAmpersandSurvivesTheEventStoreXml() {
        // The ampersand has to be escaped when written to XML and unescaped when read back; the
        // tag and value coming back unchanged shows both happen.
        String xml = XMLConverter.convertArrayToString(new HtiTagValue[] {new HtiTagValue("Carrier", "AT&T")});
        HtiTagValue back = (HtiTagValue) XMLConverter.convertStringToArrayList(xml).get(0);
        assertEquals("Carrier=AT&T", back.tag + "=" + back.value);
    }

    @Test
    public void aBusinessObjectOfAnotherTypeIsRefused() {
        assertTrue(out, out.contains("doVerbFor SP_TestResponse.Create failed: VerbProcessingFailedException (status -1): Message 2503 Error: SP_TestRequest, SP_TestResponse"));
    }
}
