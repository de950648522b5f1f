/*
 * Runs one connector session of the agent before any test and keeps everything it prints in a
 * static field: poll, a verb from sync.bo, a verb from async.bo, a one-second wait, a second poll,
 * a verb from retrieve.bo, then terminate. Each test searches that shared output for the lines
 * printed for events and verbs, and one also reads the archive table back from the in-memory H2
 * database. Since every test reads the same text, the results depend on the command order in run()
 * and not on the order the tests run in.
 */
package com.ibm.adapters.NightFire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import stubhost.LauncherRun;

public class NightFireAgentTest {
    /**
     * Output of the whole session, written once by run() and only read afterwards.
     */
    private static String out;

    @BeforeClass
    public static void run() throws Exception {
        String home = System.getProperty("user.home");
        // user.home points at examples/nightfire/home for the length of the session, so anything
        // read under the user's home during the run comes from the example tree. The finally block
        // puts the saved value back even when the launcher throws.
        System.setProperty("user.home", new File("examples/nightfire/home").getAbsolutePath());
        try {
            // The one-second wait sits between the asynchronous verb and the second poll, so the
            // response that verb leads to can be picked up by that poll.
            out = LauncherRun.run("connector", "com.ibm.adapters.NightFire.NightFireAgent", "examples/nightfire/connector.properties",
                    "poll", "verb", "examples/nightfire/sync.bo", "verb", "examples/nightfire/async.bo", "wait", "1", "poll",
                    "verb", "examples/nightfire/retrieve.bo", "terminate").out;
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /**
     * Returns one "status PON" string per archived row, in event_id order. The regex accepts the
     * PON either as element text or as a value attribute; only one alternative matches, the other
     * group is empty, and "$1$2" keeps just the match. For example, status 3 with <PON>P100</PON>
     * gives "3 P100".
     */
    private static List<String> archive() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:nightfire", "sa", "secret");
             ResultSet rs = c.createStatement().executeQuery("SELECT event_status, event_xml FROM NF_ARCHIVE ORDER BY event_id")) {
            while (rs.next()) rows.add(rs.getInt(1) + " " + rs.getString(2).replaceAll(".*<PON>([^<]*)<.*|.*<PON value=\"([^\"]*)\".*", "$1$2"));
        }
        return rows;
    }

    @Test
    public void pushedEventsBecomeBusinessObjectsAndAreArchivedWithTheirStatus() throws Exception {
        assertTrue(out, out.startsWith("Message 30002 Info: NightFireConnector") && out.contains("init: 0"));
        // indexOf gives -1 when the text is absent, so first > 0 requires the P100 event to be
        // present, and second > first requires P101 to come after it.
        int first = out.indexOf("gotApplEvent: NF_LSROrder.Create\nNF_LSROrder (Create)\n  PON = P100\n  Company = ACME");
        int second = out.indexOf("gotApplEvent: NF_LSROrder.Create\nNF_LSROrder (Create)\n  PON = P101\n  Company = Globex");
        assertTrue(out, first > 0 && second > first);
        // the order that matches no DTD is archived with the error status, the others as processed
        assertEquals("[3 P100, 3 P101, -1 P102, 3 P201]", archive().toString());
    }

    @Test
    public void createSendsTheRequestAndFillsTheResponse() {
        assertTrue(out, out.contains("doVerbFor NF_LSRSync.Create: 1\n"));
        assertTrue(out, out.contains("  Response:\n    NF_LSRResponse\n      PON = P200\n      Company = ACME\n      Status = Accepted\n"));
    }

    @Test
    public void anAsynchronousResponseIsNamedThroughTheRequestIdItLeft() {
        assertTrue(out, out.contains("doVerbFor NF_LSRAsync.Create: 1\n"));
        assertTrue(out, out.contains("gotApplEvent: NF_LSRResponse.Create\nNF_LSRResponse (Create)\n  PON = P201\n  Company = Globex\n  Status = Accepted"));
    }

    @Test
    public void aVerbOtherThanCreateIsRefused() {
        assertTrue(out, out.contains("doVerbFor NF_LSRSync.Retrieve failed: VerbProcessingFailedException (status -1): Message 31001 Error: NF_LSRSync, Retrieve"));
    }
}
