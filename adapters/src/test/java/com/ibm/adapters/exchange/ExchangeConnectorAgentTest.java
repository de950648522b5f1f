/*
 * Runs the Exchange connector agent through the launcher against the mail store described in
 * mailstore.txt, and checks the printed WebDAV requests, statuses and messages for start-up,
 * polling and verbs. Event messages in the Events folder carry their id and status in the subject.
 * Polling delivers ready events in event order and marks them IN_PROGRESS, then either archives
 * them under a status name or patches the status in place. Variants come from props(), which
 * copies exchange.properties with some lines replaced, and from temporary copies of mailstore.txt.
 */
package com.ibm.adapters.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import stubhost.LauncherRun;

public class ExchangeConnectorAgentTest {
    private static final String AGENT = "com.ibm.adapters.exchange.ExchangeConnectorAgent";
    private static final String DIR = "examples/exchange/";
    /**
     * Event messages live under this folder; ARCHIVE receives them once processed.
     */
    private static final String EVENTS = "http://localhost/exchange/connector/Events/";
    private static final String ARCHIVE = "http://localhost/exchange/connector/Archive/";

    /**
     * Arguments are the connector command, the agent class and the properties file, followed by
     * any poll or verb commands.
     */
    private static LauncherRun connector(String props, String... commands) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("connector", AGENT, props));
        args.addAll(Arrays.asList(commands));
        return LauncherRun.run(args.toArray(new String[0]));
    }

    private static String temp(String suffix, String text) throws Exception {
        File f = File.createTempFile("exchange", suffix);
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** exchange.properties with some lines replaced ("Name=value" replaces the line of that name). */
    private static String props(String... lines) throws Exception {
        // The copy lives in the temp directory, so the relative repository and mail store names
        // are rewritten to paths under DIR.
        String text = new String(Files.readAllBytes(Paths.get(DIR + "exchange.properties")), StandardCharsets.UTF_8)
                .replace("=repository.txt", "=" + DIR + "repository.txt").replace("=mailstore.txt", "=" + DIR + "mailstore.txt");
        for (String l : lines) {
            // The name is everything before the first '=', so "WindowsPassword=wrong" gives
            // WindowsPassword.
            String name = l.substring(0, l.indexOf('='));
            // If a line starting with that name follows a newline, replaceAll swaps the whole
            // line, with [^\n]* stopping at its end; otherwise the line is appended. For
            // "ArchiveProcessed=false" the existing ArchiveProcessed line is replaced in place.
            text = text.matches("(?s).*\\n" + name + "=.*") ? text.replaceAll("\\n" + name + "=[^\\n]*", "\n" + l) : text + l + "\n";
        }
        return temp(".properties", text);
    }

    @Test
    public void initChecksTheEventAndArchiveFolders() throws Exception {
        LauncherRun r = connector(DIR + "exchange.properties");
        // Start-up checks the event and archive folders with PROPFIND before reporting init 0.
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("webdav PROPFIND http://localhost/exchange/connector/Events: 207 Multi-Status"));
        assertTrue(r.out, r.out.contains("webdav PROPFIND http://localhost/exchange/connector/Archive: 207 Multi-Status"));
        assertTrue(r.out, r.out.contains("Message 22021 Info: ExchangeConnectorAgent.init, 0\ninit: 0"));
    }

    @Test
    public void initFailsWhenTheEventFolderDoesNotExist() throws Exception {
        LauncherRun r = connector(DIR + "missing-folder.properties");
        assertEquals(r.out, -1, r.status);
        assertTrue(r.out, r.out.contains("PROPFIND http://localhost/exchange/connector/Tasks: 404 Not Found"));
        assertTrue(r.out, r.out.contains("Message 22063 Error: http://localhost/exchange/connector/Tasks\ninit: -1"));
        // Start-up stops at the first missing folder, so the archive folder is never checked.
        assertFalse(r.out, r.out.contains("/Archive"));
    }

    @Test
    public void initFailsWhenTheServerRefusesTheCredentials() throws Exception {
        // Only the Windows password changes; the server answers 401 and start-up fails with its
        // own message.
        LauncherRun r = connector(props("WindowsPassword=wrong"));
        assertEquals(r.out, -1, r.status);
        assertTrue(r.out, r.out.contains("PROPFIND http://localhost/exchange/connector/Events: 401 Unauthorized"));
        assertTrue(r.out, r.out.contains("Message 22064 Error: http://localhost/exchange/connector/Events"));
    }

    @Test
    public void pollDeliversReadyEventsInEventOrderAndArchivesThem() throws Exception {
        LauncherRun r = connector(DIR + "exchange.properties", "poll", "2");
        assertEquals(r.out, 0, r.status);
        int note = r.out.indexOf("gotApplEvent: Exchange_Note.Create");
        int appointment = r.out.indexOf("gotApplEvent: Exchange_Appointment.Update");
        assertTrue(r.out, note > 0 && appointment > note);
        assertTrue(r.out, r.out.contains("Subject = Welcome\n  Body = Glad to have you on board.\n  To[0]:\n    Recipient\n      Name = Ann Lee"));
        assertTrue(r.out, r.out.contains("Location = Room 2"));
        assertTrue(r.out, r.out.contains("Frequency = WEEKLY\n      Interval = 1\n      DaysOfWeek = 20"));
        // The event's status is written to the subject property x0037001E, here as 1-IN_PROGRESS.
        assertTrue(r.out, r.out.contains("PROPPATCH " + EVENTS + "1-READY_FOR_POLL.EML x0037001E=1-IN_PROGRESS"));
        // Archiving moves the message and renames it after its id and final status, so
        // 1-READY_FOR_POLL.EML becomes 1-Success.EML.
        assertTrue(r.out, r.out.contains("MOVE " + EVENTS + "1-READY_FOR_POLL.EML -> " + ARCHIVE + "1-Success.EML: 201 Created"));
        assertTrue(r.out, r.out.contains("MOVE " + EVENTS + "2-READY_FOR_POLL.EML -> " + ARCHIVE + "2-Success.EML: 201 Created"));
        // The Note event is delivered once across both polls, so an archived event is not picked
        // up again.
        assertEquals(r.out, 1, r.out.split("gotApplEvent: Exchange_Note").length - 1);
        assertTrue(r.out, r.out.endsWith("Message 22051 Info\npollForEvents: 0\n"));
    }

    @Test
    public void pollWithoutArchivingSetsTheEventStatus() throws Exception {
        LauncherRun r = connector(props("ArchiveProcessed=false"), "poll", "2");
        assertEquals(r.out, 0, r.status);
        // With archiving off, the final status is patched into the subject in place and nothing is
        // moved.
        assertTrue(r.out, r.out.contains("PROPPATCH " + EVENTS + "1-READY_FOR_POLL.EML x0037001E=1-Success: 207"));
        assertTrue(r.out, r.out.contains("PROPPATCH " + EVENTS + "2-READY_FOR_POLL.EML x0037001E=2-Success: 207"));
        assertFalse(r.out, r.out.contains("MOVE"));
        assertEquals(r.out, 2, r.out.split("gotApplEvent").length - 1);
    }

    @Test
    public void anUnsubscribedEventIsArchivedAsUnsubscribed() throws Exception {
        // Only Exchange_Appointment is subscribed, so the Note create event is reported, archived
        // as Unsubscribed and not delivered, while the appointment event goes on normally.
        LauncherRun r = connector(props("HostSubscriptions=Exchange_Appointment"), "poll");
        assertTrue(r.out, r.out.contains("Message 20026 Error: Exchange_Note, Create"));
        assertTrue(r.out, r.out.contains("MOVE " + EVENTS + "1-READY_FOR_POLL.EML -> " + ARCHIVE + "1-Unsubscribed.EML: 201"));
        assertFalse(r.out, r.out.contains("gotApplEvent: Exchange_Note"));
        assertTrue(r.out, r.out.contains("gotApplEvent: Exchange_Appointment.Update"));
        assertTrue(r.out, r.out.contains("-> " + ARCHIVE + "2-Success.EML: 201"));
    }

    @Test
    public void anEventWhoseItemIsGoneIsArchivedAsObjectNotFound() throws Exception {
        // A Delete verb run before the poll removes the item the first event refers to, so polling
        // finds its object gone.
        String delete = temp(".bo", "Exchange_Note.Delete\nItemURI=http://localhost/exchange/connector/Inbox/Welcome.EML\n");
        LauncherRun r = connector(DIR + "exchange.properties", "verb", delete, "poll");
        assertTrue(r.out, r.out.contains("Message 22006 Error: http://localhost/exchange/connector/Inbox/Welcome.EML"));
        assertTrue(r.out, r.out.contains("-> " + ARCHIVE + "1-ERROR_OBJECT_NOT_FOUND.EML: 201"));
        assertFalse(r.out, r.out.contains("gotApplEvent: Exchange_Note"));
        assertTrue(r.out, r.out.contains("-> " + ARCHIVE + "2-Success.EML: 201"));
    }

    @Test
    public void anEventLeftInProgressIsMadeReadyAgainAtInit() throws Exception {
        String store = new String(Files.readAllBytes(Paths.get(DIR + "mailstore.txt")), StandardCharsets.UTF_8)
                .replace("b:subject = 2-READY_FOR_POLL", "b:subject = 2-IN_PROGRESS");
        LauncherRun r = connector(props("HostExchangeStore=" + temp(".txt", store)), "poll");
        // The reset patches only the subject, so the item keeps its READY_FOR_POLL file name, and
        // the patch must come before init reports 0.
        int reset = r.out.indexOf("PROPPATCH " + EVENTS + "2-READY_FOR_POLL.EML x0037001E=2-READY_FOR_POLL: 207");
        assertTrue(r.out, reset > 0 && reset < r.out.indexOf("init: 0"));
        assertTrue(r.out, r.out.contains("gotApplEvent: Exchange_Appointment.Update"));

        // With InDoubtEvents=FailOnStartup the same in-progress event makes start-up fail instead
        // of being reset.
        r = connector(props("HostExchangeStore=" + temp(".txt", store), "InDoubtEvents=FailOnStartup"));
        assertTrue(r.out, r.out.contains("Message 22022 Error: InProgressEventRecoveryFailedException"));
        assertEquals(r.out, -1, r.status);
    }

    @Test
    public void aMessageWhoseSubjectHasNoEventIdIsSkipped() throws Exception {
        // Adds two messages ahead of event 1 whose subjects hold a status but no id; Note.EML is
        // reported, and polling still delivers both real events.
        String store = new String(Files.readAllBytes(Paths.get(DIR + "mailstore.txt")), StandardCharsets.UTF_8)
                .replace("item 1-READY_FOR_POLL.EML", "item Note.EML\nb:subject = READY_FOR_POLL\n"
                        + "item Draft.EML\nb:subject = IN_PROGRESS\nitem 1-READY_FOR_POLL.EML");
        LauncherRun r = connector(props("HostExchangeStore=" + temp(".txt", store)), "poll", "2");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("Message 22062 Error: " + EVENTS + "Note.EML"));
        assertTrue(r.out, r.out.contains("gotApplEvent: Exchange_Note.Create"));
        assertTrue(r.out, r.out.contains("gotApplEvent: Exchange_Appointment.Update"));
    }

    @Test
    public void theStatusGoesToTheEventsOwnMessageOnly() throws Exception {
        // Renaming event 2 to 21 makes its subject end with event 1's 1-READY_FOR_POLL text; each
        // event must still patch only its own message.
        String store = new String(Files.readAllBytes(Paths.get(DIR + "mailstore.txt")), StandardCharsets.UTF_8)
                .replace("2-READY_FOR_POLL", "21-READY_FOR_POLL");
        LauncherRun r = connector(props("HostExchangeStore=" + temp(".txt", store)), "poll");
        assertTrue(r.out, r.out.contains("PROPPATCH " + EVENTS + "1-READY_FOR_POLL.EML x0037001E=1-IN_PROGRESS"));
        assertTrue(r.out, r.out.contains("PROPPATCH " + EVENTS + "21-READY_FOR_POLL.EML x0037001E=21-IN_PROGRESS"));
    }

    @Test
    public void verbsCreateRetrieveUpdateAndDeleteAnItem() throws Exception {
        LauncherRun r = connector(DIR + "exchange.properties", "verb", DIR + "create.bo", "verb", DIR + "retrieve.bo",
                "verb", DIR + "update.bo", "verb", DIR + "retrieve.bo", "verb", DIR + "delete.bo", "verb", DIR + "retrieve.bo");
        // A verb's traffic is printed before its doVerbFor result line. So steps[0] holds start-up
        // plus the Create's PROPPATCH, and steps[i] holds verb i's result followed by the requests
        // of verb i+1. Six verbs give seven parts.
        String[] steps = r.out.split("doVerbFor ");
        assertEquals(r.out, 7, steps.length);
        // Creating an appointment patches its properties onto a URL built from the subject, with
        // the space left unencoded in this printed request.
        assertTrue(steps[0], steps[0].contains("PROPPATCH http://localhost/exchange/connector/Calendar/Design review.EML "
                + "contentclass=urn:content-classes:appointment outlookmessageclass=IPM.Appointment subject=Design review"));
        assertTrue(steps[0], steps[0].contains("to=\"Ann Lee\" <ann@example.com>, <bob@example.com>"));
        assertTrue(steps[0], steps[0].contains("BYDAY=MO, WE, FR"));
        assertTrue(steps[1], steps[1].startsWith("Exchange_Appointment.Create: 1\n"));
        // The ItemURI returned in the BO carries the space encoded as %20.
        assertTrue(steps[1], steps[1].contains("ItemURI = http://localhost/exchange/connector/Calendar/Design%20review.EML"));
        assertTrue(steps[2], steps[2].startsWith("Exchange_Appointment.Retrieve: 1\n"));
        // Recipients keep their list index, and one without a display name gets no Name attribute.
        assertTrue(steps[2], steps[2].contains("Subject = Design review\n  Location = Room 4\n  To[0]:\n    Recipient\n"
                + "      Name = Ann Lee\n      Address = <ann@example.com>\n      Index = 0\n  To[1]:\n    Recipient\n"
                + "      Address = <bob@example.com>\n      Index = 1\n  Recurrence:\n    RecurrencePattern\n"
                + "      Frequency = WEEKLY\n      Interval = 2\n      DaysOfWeek = 42\n      Count = 6\n"));
        assertTrue(steps[3], steps[3].startsWith("Exchange_Appointment.Update: 1\n"));
        assertTrue(steps[4], steps[4].startsWith("Exchange_Appointment.Retrieve: 1\n"));
        assertTrue(steps[4], steps[4].contains("Subject = Design review (moved)\n  Location = Room 4\n"));
        assertTrue(steps[5], steps[5].startsWith("Exchange_Appointment.Delete: 1\n"));
        // The Delete verb's DELETE request is printed before its result, so it appears in
        // steps[4].
        assertTrue(steps[4], steps[4].contains("DELETE http://localhost/exchange/connector/Calendar/Design%20review.EML: 200 OK"));
        // Likewise the final Retrieve's 404 comes before its result line and lands in steps[5].
        assertTrue(steps[5], steps[5].contains("Design%20review.EML: 404 Not Found\nerror: Not Found\n"));
        assertTrue(steps[6], steps[6].startsWith("Exchange_Appointment.Retrieve: -1\n"));
    }
}
