/*
 * Runs the NCPDP data handler class named in HANDLER through the launcher on claim files and
 * checks the printed BO, the text written back and the exit status. Refusal cases write altered
 * copies of the sample claim to temporary files and look for the error text in the output.
 */
package com.ibm.adapters.datahandlers.ncpdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import stubhost.LauncherRun;

public class BIA_NCPDPDataHandlerTest {
    private static final String HANDLER = "com.ibm.adapters.datahandlers.ncpdp.BIA_NCPDPDataHandler";
    private static final String PROPS = "examples/ncpdp/ncpdp.properties";

    private static LauncherRun parse(String file) throws Exception {
        return LauncherRun.run("datahandler", HANDLER, PROPS, file);
    }

    private static String read(String file) throws Exception {
        // ISO-8859-1 maps every byte to one char and back, so control characters such as the one
        // before each field ID, and any high byte, compare exactly with the launcher's output.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.ISO_8859_1);
    }

    private static String claim() throws Exception {
        return read("examples/ncpdp/claim.txt");
    }

    private static String write(String text) throws Exception {
        File f = File.createTempFile("ncpdp", ".txt");
        f.deleteOnExit();
        // Written in the same one-byte charset that read uses, so the altered claim keeps its
        // exact bytes.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f.getPath();
    }

    @Test
    public void claimRequestBecomesTheMappedBusinessObjectAndTurnsBackIntoTheSameText() throws Exception {
        LauncherRun r = parse("examples/ncpdp/claim.txt");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("BO:\nNCPDP_ClaimBilling (Create)"));
        assertTrue(r.out, r.out.contains("TransactionCount = 2"));
        assertTrue(r.out, r.out.contains("Claims[0]:") && r.out.contains("Claims[1]:"));
        assertTrue(r.out, r.out.indexOf("RxReferenceNumber = 000001") < r.out.indexOf("RxReferenceNumber = 000002"));
        assertTrue(r.out, r.out.contains("LastName = DOE"));
        // The written string must equal the whole input file, making parse and write an exact
        // round trip.
        assertTrue(r.out, r.out.endsWith("String:\n" + claim() + "\n"));
        // The last claim's AM11 has no D9, its first field; its segment ID is still written.
        r = parse("examples/ncpdp/claim-am11-first-field-absent.txt");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("GrossAmountDue = 2999{"));
        assertTrue(r.out, r.out.endsWith("String:\n" + read("examples/ncpdp/claim-am11-first-field-absent.txt") + "\n"));
    }

    @Test
    public void aVersionOtherThan51IsRefused() throws Exception {
        LauncherRun r = parse("examples/ncpdp/claim-v50.txt");
        assertEquals(1, r.status);
        assertTrue(r.out, r.out.contains("Unsupported Version Release. Support Available for Version 51 Only"));
    }

    @Test
    public void aTransactionCodeWithoutAMappedNameIsRefused() throws Exception {
        // Changing B1 to B2 after the version leaves a transaction code with no BO name mapped,
        // and the name lookup reports that code.
        LauncherRun r = parse(write(claim().replaceFirst("51B1", "51B2")));
        assertTrue(r.out, r.out.contains("BIA_NCPDPBONameRetrieverException: B2"));
    }

    @Test
    public void aMissingRequiredFieldIsRefused() throws Exception {
        // Removes the C4 field together with the separator before it, so the required field is
        // missing rather than empty.
        LauncherRun r = parse(write(claim().replace("\u001cC419620115", "")));
        assertTrue(r.out, r.out.contains("Field is :C4"));
    }

    @Test
    public void aHeaderOfAnotherLengthIsRefused() throws Exception {
        // Dropping the first character makes the header one character shorter, and parsing fails.
        LauncherRun r = parse(write(claim().substring(1)));
        assertTrue(r.out, r.out.contains("getBO failed"));
    }
}
