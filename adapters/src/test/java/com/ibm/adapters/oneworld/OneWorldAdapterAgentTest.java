/*
 * Runs the OneWorld connector through the stub launcher with start, poll, verb and terminate
 * commands, then checks its printed output and the simulated server's state. Because run ignores
 * the launcher status, each test asserts init itself. withInDoubtEvents, replacing and bo write
 * edited configuration or business object files to temporary places, so variants run without
 * touching examples/oneworld. After each launch the tests read the server's events, archive and
 * F55ADDR table through OneWorldServer.get(), using the event and address lookups.
 */
package com.ibm.adapters.oneworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jdedwards.system.connector.OneWorldServer;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;

/** The OneWorld connector started, polled and asked for verbs the way README's launcher commands do. */
public class OneWorldAdapterAgentTest {
    private static final String AGENT = "com.ibm.adapters.oneworld.OneWorldAdapterAgent";
    private static final String DIR = "examples/oneworld/";

    private static String run(String... args) throws Exception {
        // The status is ignored because several tests expect init to return -1.
        return stubhost.LauncherRun.run(args).out;
    }

    /** connector.properties with another InDoubtEvents value, its files named from the repo root. */
    private static String withInDoubtEvents(String value) throws Exception {
        // The repository and server names get the DIR prefix so the copy, written elsewhere, still
        // names the example's files from the repository root. If InDoubtEvents=LogError is absent,
        // the copy keeps the example's value.
        String p = new String(Files.readAllBytes(new File(DIR + "connector.properties").toPath()))
                .replace("InDoubtEvents=LogError", "InDoubtEvents=" + value)
                .replace("=repository.txt", "=" + DIR + "repository.txt").replace("=server.txt", "=" + DIR + "server.txt");
        File f = File.createTempFile("oneworld", ".properties");
        f.deleteOnExit();
        Files.write(f.toPath(), p.getBytes());
        return f.getPath();
    }

    /** The example's connector, repository and server files in a temporary folder, with text replaced in one of them. */
    private static String replacing(String file, String text, String replacement) throws Exception {
        // The three files stay together in one fresh folder, so the names inside
        // connector.properties match those in examples/oneworld. Only the file named by file gets
        // the replacement.
        File dir = Files.createTempDirectory("oneworld").toFile();
        dir.deleteOnExit();
        for (String name : new String[] {"connector.properties", "repository.txt", "server.txt"}) {
            String p = new String(Files.readAllBytes(new File(DIR + name).toPath()));
            File f = new File(dir, name);
            f.deleteOnExit();
            Files.write(f.toPath(), (name.equals(file) ? p.replace(text, replacement) : p).getBytes());
        }
        return new File(dir, "connector.properties").getPath();
    }

    /** A BO file with the given lines. */
    private static String bo(String lines) throws Exception {
        File f = File.createTempFile("oneworld", ".bo");
        f.deleteOnExit();
        Files.write(f.toPath(), lines.getBytes());
        return f.getPath();
    }

    /**
     * Linear search of the server's event list by id; null when no event has it.
     */
    private static OneWorldServer.Event event(int id) {
        for (OneWorldServer.Event e : OneWorldServer.get().events) if (e.id == id) return e;
        return null;
    }

    private static Map<String, String> address(String number) {
        // Returns the first F55ADDR row whose AN8 equals number, or null. Calling equals on number
        // keeps a row without AN8 from throwing.
        for (Map<String, String> row : OneWorldServer.get().table("F55ADDR").rows) if (number.equals(row.get("AN8"))) return row;
        return null;
    }

    @Test
    public void startLogsInAndReportsInDoubtEvents() throws Exception {
        // terminate follows start directly, so no poll runs and the event status below is what
        // start left.
        String out = run("connector", AGENT, DIR + "connector.properties", "terminate");
        assertTrue(out, out.contains("session 1 logged in for JDE in DV900"));
        assertTrue(out, out.contains("1 in-doubt event(s)\nMessage 33004 Error"));
        assertTrue(out, out.contains("init: 0") && out.contains("session 1 logged off"));
        // Under LogError event 4 keeps status 1: it is only reported.
        assertEquals(1, event(4).status);
    }

    @Test
    public void startWithWrongPasswordFails() throws Exception {
        String out = run("connector", AGENT, DIR + "badpassword.properties");
        assertTrue(out, out.contains("Login failed: wrong user or password for JDE"));
        assertTrue(out, out.contains("Message 32100 Fatal") && out.contains("init: -1"));
    }

    @Test
    public void inDoubtEventsFailTheStartOrAreReprocessed() throws Exception {
        // FailOnStartup turns the same report into a Fatal message and an init of -1.
        String out = run("connector", AGENT, withInDoubtEvents("FailOnStartup"));
        assertTrue(out, out.contains("Message 33004 Fatal") && out.contains("init: -1"));

        // Reprocess makes the in-doubt event ready before the poll, so the poll delivers three
        // events, one more than the plain poll test.
        out = run("connector", AGENT, withInDoubtEvents("Reprocess"), "poll");
        assertTrue(out, out.contains("1 in-doubt event(s) made ready again"));
        // Splitting on the marker yields one more piece than there are occurrences, so length - 1
        // counts the delivered events.
        assertEquals(3, out.split("gotApplEvent: ").length - 1);
        assertEquals("only the held-back event is left", 1, OneWorldServer.get().events.size());
    }

    @Test
    public void theConfiguredArchiveProcessedIsKeptInTheConnectorProperties() throws Exception {
        // The value is read from the agent's static connectorProperties after the launch, so it
        // shows what the agent kept, false, not the example's true.
        run("connector", AGENT, replacing("connector.properties", "ArchiveProcessed=true", "ArchiveProcessed=false"), "terminate");
        assertEquals("false", OneWorldAdapterAgent.connectorProperties.get("ArchiveProcessed"));
    }

    @Test
    public void pollDeliversTwoEventsAndArchivesThem() throws Exception {
        String out = run("connector", AGENT, DIR + "connector.properties", "poll");
        assertTrue(out, out.contains("gotApplEvent: OW_AddressLookup.Create\nOW_AddressLookup (Create)\n  nAddressNumber = 1001\n"
                + "  szName = Acme Supply\n  cAddressType = C\n  mnCreditLimit = 5000\n  jdEffectiveDate = 1/15/2004\n"));
        assertTrue(out, out.contains("gotApplEvent: OW_AddressLookup.Update\nOW_AddressLookup (Update)\n  nAddressNumber = 1003\n"
                + "  szName = Cobalt Retail\n"));
        assertEquals(2, out.split("gotApplEvent: ").length - 1);
        // Both delivered events are archived; the second archived one has status 3.
        assertEquals(2, OneWorldServer.get().archive.size());
        assertEquals(3, OneWorldServer.get().archive.get(1).status);
        assertEquals("negative priority: not fetched", -1, event(3).status);
        assertEquals("still in doubt", 1, event(4).status);
    }

    @Test
    public void verbsRunFunctionsInATransactionAndReadAnXmlList() throws Exception {
        String out = run("connector", AGENT, DIR + "connector.properties", "verb", "address-create.bo", "verb", "address-list.bo");
        // Two changes commit together in session 2; session 1 is the login made at start.
        assertTrue(out, out.contains("commit of session 2: 2 change(s)\ndoVerbFor OW_AddressBookFunctions.Create: 1\n"));
        assertTrue(out, out.contains("      nAddressNumber = 1004\n      szName = Delta Tools\n      cAddressType = C\n"
                + "      mnCreditLimit = 2500\n      jdEffectiveDate = 3/15/2004\n"));
        // The table is checked directly: ACL holds 7500 after the commit, not the 2500 printed for
        // the object.
        assertEquals("7500", address("1004").get("ACL"));
        assertEquals("3/15/2004", address("1004").get("EFTJ"));

        assertTrue(out, out.contains("doVerbFor OW_AddressType.Retrieve: 1\nOW_AddressType (Retrieve)\n  KY = C\n  DL01 = Customer\n"));
        assertTrue(out, out.contains("  Addresses[2]:\n    OW_Address\n      AN8 = 1004\n      ALPH = Delta Tools\n"));
        // Neither a fourth entry nor the Bolt Freight row appears in the list.
        assertFalse(out, out.contains("Addresses[3]") || out.contains("Bolt Freight"));
        // Both lists created during the run were closed again, so none stays open.
        assertEquals(2, OneWorldServer.get().listsCreated);
        assertEquals(0, OneWorldServer.get().openLists());
    }

    @Test
    public void aFunctionErrorFailsTheVerbAndRollsBack() throws Exception {
        // The first function added 1004 before the bad limit stopped the second; the rollback
        // undoes that one change, and the verb reports -1 with the function's message.
        String out = run("connector", AGENT, DIR + "connector.properties", "verb", "address-badlimit.bo");
        assertTrue(out, out.contains("rollback of session 2: 1 change(s) undone\n"
                + "doVerbFor OW_AddressBookFunctions.Create failed: VerbProcessingFailedException (status -1): "
                + "Credit limit -10 of address 1004 must not be negative"));
        assertNull("the address added before the error is gone", address("1004"));
    }

    @Test
    public void aVerbWithoutMethodsRunsTheFunctionOfItsChildOnTheChild() throws Exception {
        // Inserts an Execute verb with no AppSpecificInfo before Create, so Execute has no
        // function of its own and the child's AddAddress runs instead.
        String props = replacing("repository.txt", "[Verb]\nName=Create\nAppSpecificInfo=AddAddress",
                "[Verb]\nName=Execute\n[Verb]\nName=Create\nAppSpecificInfo=AddAddress");
        // The object sets only the child's szName, and the new row, numbered 1004, shows the add
        // ran on the child.
        String out = run("connector", AGENT, props, "verb", bo("OW_AddressBookFunctions.Execute\nAddAddress.szName=Delta Tools\n"));
        assertTrue(out, out.contains("doVerbFor OW_AddressBookFunctions.Execute: 1\n"));
        assertEquals("Delta Tools", address("1004").get("ALPH"));
    }

    @Test
    public void aListRowWithoutAColumnLeavesItsAttributeUnset() throws Exception {
        // Adds a 1005 row to F55ADDR in server.txt, before the table|F55TYPE line, with only the
        // AN8, ALPH and AT1 columns.
        String props = replacing("server.txt", "table|F55TYPE", "row|F55ADDR|AN8=1005|ALPH=Echo Parts|AT1=C\ntable|F55TYPE");
        String out = run("connector", AGENT, props, "verb", DIR + "address-list.bo");
        // The blank line right after AT1 shows that no further attributes were printed for the
        // missing columns.
        assertTrue(out, out.contains("      AN8 = 1005\n      ALPH = Echo Parts\n      AT1 = C\n\n"));
    }

    @Test
    public void aFunctionTakesAKeyFromAChildWhoseFunctionDidNotRun() throws Exception {
        // Update names only UpdateCreditLimit, so AddAddress does not run, yet its child still
        // supplies nAddressNumber 1001 to the update.
        String props = replacing("repository.txt", "[Verb]\nName=Create\nAppSpecificInfo=AddAddress",
                "[Verb]\nName=Update\nAppSpecificInfo=UpdateCreditLimit;\n[Verb]\nName=Create\nAppSpecificInfo=AddAddress");
        String out = run("connector", AGENT, props, "verb",
                bo("OW_AddressBookFunctions.Update\nAddAddress.nAddressNumber=1001\nUpdateCreditLimit.mnCreditLimit=6000\n"));
        assertTrue(out, out.contains("doVerbFor OW_AddressBookFunctions.Update: 1\n"));
        // 6000 replaces 1001's stored limit, which the poll test shows as 5000.
        assertEquals("6000", address("1001").get("ACL"));
    }
}
