/*
 * Drives the Domino connector agent through the launcher's connector command with the example
 * properties and captures everything written to System.out, returning it after the exit status.
 * Tests start the agent, poll the event view, run verb files in sequence and call verbs directly.
 * They check the output text and, through statuses(), the cb_Status left on each event document.
 * Direct verb calls and statuses() reach the agent through DominoConnectorAgent.instance(), so
 * they depend on a preceding run having started it.
 */
package com.ibm.adapters.domino;

import static org.junit.Assert.*;

import CxCommon.BusinessObject;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;
import lotus.domino.Document;
import lotus.domino.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import stubhost.Host;
import stubhost.Launcher;

/** The Domino connector's jobs, run as README's launcher commands do. */
public class DominoConnectorTest {
    private static final String AGENT = "com.ibm.adapters.domino.DominoConnectorAgent";
    private static final String DIR = "examples/domino/";
    /**
     * Collects all console output; run resets it so each result holds only that run's output.
     */
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private PrintStream oldOut;
    private Locale oldLocale;

    @Before
    public void capture() {
        oldOut = System.out;
        oldLocale = Locale.getDefault();
        // A fixed US locale keeps formatted date and number values stable for the asserts.
        Locale.setDefault(Locale.US);
        // Autoflush makes each println reach buf before the test reads it.
        System.setOut(new PrintStream(buf, true));
    }

    @After
    public void restore() {
        System.setOut(oldOut);
        Locale.setDefault(oldLocale);
    }

    private String run(String props, String... commands) throws Exception {
        // Arguments are connector, the agent class, the properties file and then the commands, so
        // three slots come before the commands.
        String[] args = new String[3 + commands.length];
        args[0] = "connector";
        args[1] = AGENT;
        args[2] = DIR + props;
        System.arraycopy(commands, 0, args, 3, commands.length);
        buf.reset();
        int status = Launcher.run(args);
        // Status first, then a newline, so tests check success with startsWith("0\n") or failure
        // with "-1\n".
        return status + "\n" + buf;
    }

    @Test
    public void startOpensTheSession() throws Exception {
        String out = run("connector.properties");
        assertTrue(out, out.startsWith("0\n") && out.contains("init: 0"));
        assertNotNull(DominoConnectorAgent.instance().getSession().validateSession());
    }

    @Test
    public void startWithAWrongPasswordFails() throws Exception {
        String out = run("badpassword.properties");
        assertTrue(out, out.startsWith("-1\n") && out.contains("init: -1"));
        assertTrue(out, out.contains("Invalid user name or password for Connector Admin"));
    }

    @Test
    public void pollDeliversDocumentsAndSetsEventStatus() throws Exception {
        String out = run("connector.properties", "poll");
        assertTrue(out, out.contains("pollForEvents: 0"));
        // The Create event must be delivered before the Update, and each must carry its own
        // NoteID.
        int create = out.indexOf("gotApplEvent: Domino_Document.Create"), update = out.indexOf("gotApplEvent: Domino_Document.Update");
        assertTrue(out, create >= 0 && update > create);
        assertTrue(out, out.indexOf("NoteID = 8FA", create) < update && out.indexOf("NoteID = 8FE", update) > 0);
        assertTrue(out, out.contains("Value = Second order") && out.contains("IsAuthors = true"));
        // The third event's BO is not subscribed; it is reported and marked UNSUBSCRIBED rather
        // than delivered.
        assertTrue(out, out.contains("Message 4036 Error: UNSUBSCRIBED, 2"));
        assertEquals("[SUCCESS, SUCCESS, UNSUBSCRIBED]", statuses());
    }

    @Test
    public void secondPollFindsNoEventReady() throws Exception {
        // With PollQuantity=3 the first poll handles all three ready events, so the second finds
        // none and returns -1, and only two events are delivered in total.
        String out = run("connector.properties", "poll", "2");
        assertTrue(out, out.contains("pollForEvents: 0") && out.contains("pollForEvents: -1"));
        assertEquals(2, out.split("gotApplEvent").length - 1);
    }

    @Test
    public void verbsCreateRetrieveUpdateExistDelete() throws Exception {
        String out = run("connector.properties", "verb", DIR + "create.bo", "verb", DIR + "retrieve.bo", "verb", DIR + "update.bo",
                "verb", DIR + "retrieve.bo", "verb", DIR + "exist.bo", "verb", DIR + "delete.bo", "verb", DIR + "exist.bo");
        // Splitting on "doVerbFor " puts the start-up output in parts[0] and one part per verb
        // after it, in command order.
        String[] parts = out.split("doVerbFor ");
        // Create returns 1 and the new document gets NoteID 902.
        assertTrue(out, parts[1].startsWith("Domino_Document.Create: 1") && parts[1].contains("NoteID = 902"));
        assertTrue(out, parts[2].startsWith("Domino_Document.Retrieve: 1") && parts[2].contains("UserName = Jane Doe"));
        assertTrue(out, parts[2].contains("Value = Third order") && parts[2].contains("Value = 42.5")
                && parts[2].contains("Value = May 1, 2004 12:00:00 PM"));
        assertTrue(out, out.contains("Message 5027"));
        assertTrue(out, parts[3].startsWith("Domino_Document.Update: 0"));
        // After the update the number item holds only 50, while the text item keeps its value.
        assertTrue(out, parts[4].contains("Value = 50") && !parts[4].contains("Value = 42.5") && parts[4].contains("Value = Third order"));
        assertTrue(out, parts[5].startsWith("Domino_Document.Exist: 0"));
        assertTrue(out, parts[6].startsWith("Domino_Document.Delete: 0"));
        // Exist after Delete fails with status -7, showing the document is gone.
        assertTrue(out, parts[7].startsWith("Domino_Document.Exist failed: VerbProcessingFailedException (status -7)"));
    }

    @Test
    public void retrieveOfAMissingNoteIdFails() throws Exception {
        String out = run("connector.properties", "verb", DIR + "missing.bo");
        assertTrue(out, out.contains("doVerbFor Domino_Document.Retrieve failed: VerbProcessingFailedException (status -7): Message 5008 Error: FFF0"));
    }

    @Test
    public void ownSessionWithAWrongPasswordFails() throws Exception {
        // Runs with no commands only to start the agent, so Host.get().agent() exists for the
        // direct verb call.
        run("connector.properties");
        BusinessObject bo = new BusinessObject("Domino_Document");
        bo.setVerb("Exist");
        bo.setAttributeWithCreate("NoteID", "8FA");
        bo.setAttributeWithCreate("DatabaseName", "orders.nsf");
        bo.setAttributeWithCreate("ServerName", "localhost");
        bo.setAttributeWithCreate("UserName", "Jane Doe");
        // The BO carries its own server, user and password, so the verb opens its own session
        // instead of the agent's, and the wrong password makes it fail.
        bo.setAttributeWithCreate("Password", "notes123");
        assertEquals(-1, Launcher.verb(Host.get(), Host.get().agent(), bo));
        assertTrue(buf.toString(), buf.toString().contains("Message 5001 Error: localhost, Jane Doe, Invalid user name or password"));
    }

    @Test
    public void aNumberItemWithAnEmptyValueKeepsTheOthers() throws Exception {
        run("connector.properties");
        BusinessObject bo = new BusinessObject("Domino_Document");
        bo.setVerb("Create");
        bo.setAttributeWithCreate("DatabaseName", "orders.nsf");
        bo.setAttributeWithCreate("Items[0].Name", "Amount");
        bo.setAttributeWithCreate("Items[0].Type", "Double");
        // Only Values[1] is given, leaving Values[0] without a value; the stored Amount item must
        // contain just 42.5.
        bo.setAttributeWithCreate("Items[0].Values[1].Value", "42.5");
        assertEquals(1, Launcher.verb(Host.get(), Host.get().agent(), bo));
        // 902 is the NoteID that the Create verb assigns, as in the verb sequence test.
        Document doc = DominoConnectorAgent.instance().getSession().getDatabase("orders.nsf").getDocumentByID("902");
        assertEquals("[42.5]", doc.getItemValue("Amount").toString());
    }

    @Test
    public void aDeleteEventFromADatabaseThatIsGoneIsStillDelivered() throws Exception {
        File dir = Files.createTempDirectory("domino").toFile();
        // A separate server file with a single Delete event whose database path names a database
        // that does not exist.
        Files.writeString(new File(dir, "server.txt").toPath(), "[Server]\nName=localhost\n[User]\nName=Connector Admin\nPassword=notes123\n"
                + "[Database]\nFile=events.nsf\n[View]\nName=EventTableView\nSelect=Form=Event\nSortBy=dt_EventDate\n"
                + "[Document]\nForm=text:Event\nt_NoteID=text:8F6\nt_UNID=text:-\nt_DatabasePath=text:gone.nsf\n"
                + "dt_EventDate=datetime:2004-03-04 08:00:00\ncb_EventType=text:Delete\ncb_Status=text:READY_FOR_POLL\n");
        // The copied properties point at the example repository by absolute path, subscribe to
        // Delete and poll one event at a time.
        String props = new String(Files.readAllBytes(new File(DIR + "connector.properties").toPath()))
                .replace("HostRepository=documents.txt", "HostRepository=" + new File(DIR + "documents.txt").getAbsolutePath())
                .replace("Domino_Document.Update", "Domino_Document.Update,Domino_Document.Delete").replace("PollQuantity=3", "PollQuantity=1");
        Files.writeString(new File(dir, "connector.properties").toPath(), props);
        buf.reset();
        Launcher.run(new String[] {"connector", AGENT, new File(dir, "connector.properties").getPath(), "poll"});
        String out = buf.toString();
        assertTrue(out, out.contains("gotApplEvent: Domino_Document.Delete") && out.contains("pollForEvents: 0"));
        // The event is still marked SUCCESS even though its database is gone.
        assertEquals("[SUCCESS]", statuses());
    }

    /** cb_Status of each event, in the order of the event view. */
    private String statuses() throws Exception {
        DominoConnectorAgent agent = DominoConnectorAgent.instance();
        View view = agent.getSession().getDatabase("events.nsf").getView("EventTableView");
        StringBuilder sb = new StringBuilder("[");
        // Walks the view from its first document; the separator is added only once the builder
        // holds more than the opening bracket.
        for (Document d = view.getFirstDocument(); d != null; d = view.getNextDocument(d))
            sb.append(sb.length() > 1 ? ", " : "").append(agent.getStringValFromDoc(d, "cb_Status"));
        return sb.append("]").toString();
    }
}
