/*
 * Runs the WSDL ODA through LauncherRun on the files under examples/wsdl and checks its tree, its
 * definitions and its errors; one test then loads the written definitions into the stub host's
 * repository and builds a business object from them. The oda helper keeps the exit status in a
 * field so that each call can return just the output. variant writes a changed copy of an example
 * properties file under adapters/target/wsdl-test, so a test can change one property, such as
 * SoapVersion or BOPrefix, without needing a separate example file.
 */
package com.ibm.oda.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import CxCommon.BusinessObject;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import stubhost.Host;
import stubhost.LauncherRun;

/** The WSDL ODA run as the launcher's oda mode runs it, on examples/wsdl. */
public class WSDLODATest {
    private static final String ODA = "com.ibm.oda.wsdl.WSDLODA";
    /**
     * Common start of the names generated for getQuote from quote.properties; each check appends a
     * suffix to it.
     */
    private static final String TOP = "SOAP_getQuote_P1484883072_";

    /**
     * Exit status of the latest oda call; tests read it right after the call it belongs to.
     */
    private int status;

    private String oda(String properties) throws Exception {
        LauncherRun r = LauncherRun.run("oda", ODA, properties);
        status = r.status;
        return r.out;
    }

    /** A copy of an example's properties with some lines added (later values of the ODA's properties win). */
    private String variant(String example, String name, String... lines) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Any HostOutput line is left out of every variant, whatever lines are added.
        for (String l : Files.readAllLines(new File(example).toPath()))
            if (!l.startsWith("HostOutput")) sb.append(l).append('\n');
        for (String l : lines) {
            // The key is the text before the first '='; an added line without '=' makes indexOf
            // return -1 and substring throw.
            String key = l.substring(0, l.indexOf('='));
            // With (?m), ^ matches at each line start, so every earlier line for the key is
            // removed; Pattern.quote keeps the key literal. For example, adding SoapVersion=1.2
            // drops any SoapVersion= line and appends the new one at the end.
            sb = new StringBuilder(sb.toString().replaceAll("(?m)^" + Pattern.quote(key) + "=.*\n", ""));
            sb.append(l).append('\n');
        }
        // The file is named after the variant, so variants from different tests do not overwrite
        // each other.
        File f = new File("adapters/target/wsdl-test/" + name + ".properties");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), sb.toString().getBytes());
        return f.getPath();
    }

    @Test
    public void treeAndDefinitionsFromWsdlFileAreReadByTheConnectorSide() throws Exception {
        String out = oda("examples/wsdl/quote.properties");
        assertEquals(out, 0, status);
        assertTrue(out, out.contains("tree (root):\n  QuoteService +  - Web Service"));
        assertTrue(out, out.contains("tree QuoteService:\n  QuotePort +  - Service Port"));
        assertTrue(out, out.contains("  getQuote + *  - Binding Operation\n  getQuotes + *  - Binding Operation"));
        assertTrue(out, out.contains("  getQuoteRequest  - Binding Input Message\n  getQuoteResponse  - Binding Output Message\n"
                + "  UnknownSymbol  - Binding Fault"));
        // The path is printed as the ODA resolves it, and the run writes 15 definitions, nine of
        // whose names are checked below.
        assertTrue(out, out.contains("written: ../../adapters/target/wsdl/getQuote.txt (15 definitions)"));
        for (String suffix : new String[] {"TLO", "Request", "Response", "UnknownSymbol", "Request_ConfigMO", "Response_ConfigMO",
                "UnknownSymbol_ConfigMO", "Protocol_Req_ConfigMO", "UnknownSymbol_detail"})
            assertTrue(suffix, out.contains("Name=" + TOP + suffix + "\n"));

        // the connector side loads the written definitions and builds the TLO down to the request's element
        Host.reset().repository().load("adapters/target/wsdl/getQuote.txt");
        BusinessObject tlo = new BusinessObject(TOP + "TLO");
        // setAttributeWithCreate creates each missing child object along the dotted path before
        // setting the leaf value.
        tlo.setAttributeWithCreate("Request.getQuote.symbol", "ACME");
        tlo.setAttributeWithCreate("UnknownSymbol.detail.unknownSymbol.symbol", "XYZ");
        BusinessObject config = tlo.child("Request").child("SOAPConfigMO");
        // The defaults are what give BodyName and BodyNS their values from the loaded definition.
        config.setDefaultAttrValues();
        assertEquals("getQuote", config.getAttrValue("BodyName"));
        assertEquals("urn:example:quotes", config.getAttrValue("BodyNS"));
        assertTrue(tlo.dump(), tlo.dump().contains("symbol = ACME"));
        assertEquals("SOAPAction=urn:example:quotes#getQuote;cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO",
                tlo.child("Request").getAppText());
    }

    @Test
    public void withoutUniqueNamesTheSharedTypeHasOneDefinitionForBothOperations() throws Exception {
        String one = oda("examples/wsdl/getQuote-reuse.properties");
        String two = oda("examples/wsdl/getQuotes-reuse.properties");
        // Matches a Quote definition named without any operation, i.e. SOAP_, N or P, ten digits,
        // then _Quote.
        Matcher m1 = Pattern.compile("Name=(SOAP_[NP]\\d{10}_Quote)\n").matcher(one);
        Matcher m2 = Pattern.compile("Name=(SOAP_[NP]\\d{10}_Quote)\n").matcher(two);
        assertTrue(one, m1.find());
        assertTrue(two, m2.find());
        String quote = m1.group(1);
        assertEquals(quote, m2.group(1));
        // The first output holds exactly one such name.
        assertFalse(m1.find());
        // getQuotes returns an array of the shared type
        assertTrue(two, two.contains("Name=quote\nType=" + quote + "\nCardinality=n\n"));

        Host.reset().repository().load("adapters/target/wsdl/getQuote-reuse.txt");
        Host.get().repository().load("adapters/target/wsdl/getQuotes-reuse.txt");
        // After both files are loaded, a count of 1 means the second file reused the first one's
        // name instead of adding another Quote definition.
        long quotes = java.util.Arrays.stream(Host.get().repository().names()).filter(n -> n.endsWith("_Quote")).count();
        assertEquals(1, quotes);

        // with unique names (the default) the operation is part of the type's name
        String unique = oda("examples/wsdl/quote.properties");
        // With unique names, the Quote definition's name becomes TOP followed by the part of the
        // shared name after SOAP_.
        assertTrue(unique.contains("Name=" + TOP + quote.substring("SOAP_".length()) + "\n"));
    }

    @Test
    public void theSameWsdlFoundInTheRegistryGivesTheSameDefinitions() throws Exception {
        // tracking.wsdl declares its prefixes on <definitions> only; its schema uses them
        String out = oda("examples/wsdl/tracking-uddi.properties");
        assertEquals(out, 0, status);
        assertTrue(out, out.contains("tree (root):\n  ExampleParcels +  - Service Provider"));
        assertTrue(out, out.contains("tree ExampleParcels:\n  TrackingService +  - Web Service"));
        assertTrue(out, out.contains("tree ExampleParcels:TrackingService:TrackingPort:TrackingSoapBinding:\n"
                + "  trackParcel + *  - Binding Operation\n  listDeliveries + *  - Binding Operation"));
        // The registry run yields 12 definitions.
        assertTrue(out, out.contains("(12 definitions)"));
        // The variant reads the WSDL from the file, turns off the registry and tree listing, and
        // generates only listDeliveries.
        String file = oda(variant("examples/wsdl/tracking-uddi.properties", "tracking-file", "WSDL_URL=examples/wsdl/tracking.wsdl",
                "UDDI_InquiryAPI_URL=", "HostTreeNodes=", "HostGenerate=TrackingService:TrackingPort:TrackingSoapBinding:listDeliveries"));
        assertEquals(file, 0, status);
        // The file run's definitions section, trimmed and ended with a newline, must appear word
        // for word in the registry run's output.
        assertTrue(out, out.contains(file.substring(file.indexOf("[BusinessObjectDefinition]")).trim() + "\n"));
    }

    @Test
    public void aWsdlUrlThatDoesNotExistIsReported() throws Exception {
        String out = oda("examples/wsdl/quote-missing.properties");
        assertEquals(1, status);
        assertTrue(out, out.contains("ODKException: Message 1003 Error: WSDL document file:"));
        assertTrue(out, out.contains("missing.wsdl (No such file or directory)"));
    }

    @Test
    public void registryProvidersMatchByExactCaseSensitiveName() throws Exception {
        // The provider is named in lower case only, which is enough for the lookup to fail.
        String out = oda(variant("examples/wsdl/quote-uddi.properties", "uddi-case", "WebServiceProvider=examplequotes"));
        assertEquals(1, status);
        assertTrue(out, out.contains("ODKException: Message 1003 Error: Message 5006 Error: examplequotes"));
        out = oda(variant("examples/wsdl/quote-uddi.properties", "uddi-service", "WebService=NoSuchService"));
        assertEquals(1, status);
        assertTrue(out, out.contains("Message 5005 Error: ExampleQuotes, NoSuchService"));
    }

    @Test
    public void soap12PutsTheActionIntoTheContentTypeAndFaultsGetRoleAndNode() throws Exception {
        String out = oda(variant("examples/wsdl/quote.properties", "soap12", "SoapVersion=1.2"));
        assertEquals(out, 0, status);
        // Under SOAP 1.2 the request's info carries no SOAPAction entry.
        assertTrue(out, out.contains("Name=" + TOP + "Request\nVersion=1.0.0\nAppSpecificInfo=cw_mo_soap=SOAPConfigMO;cw_mo_http=ProtocolConfigMO\n"));
        // Instead, the action goes into the default Content-Type value.
        assertTrue(out, out.contains("DefaultValue=application/soap+xml;charset=\"UTF-8\";action=\"urn:example:quotes#getQuote\""));
        assertTrue(out, out.contains("Name=faultrole\n"));
        assertTrue(out, out.contains("Name=faultnode\n"));
        // SOAP 1.2 faults get faultrole and faultnode, and no faultactor.
        assertFalse(out, out.contains("Name=faultactor\n"));
    }

    @Test
    public void invalidPropertiesAreRefused() throws Exception {
        // A prefix this long is refused with message 1009, a non-boolean GenerateUniqueBOs with
        // 1012.
        String out = oda(variant("examples/wsdl/quote.properties", "prefix", "BOPrefix=TOOLONGPREFIX_"));
        assertEquals(1, status);
        assertTrue(out, out.contains("ODKException: Message 1009 Error"));
        out = oda(variant("examples/wsdl/quote.properties", "unique", "GenerateUniqueBOs=maybe"));
        assertEquals(1, status);
        assertTrue(out, out.contains("ODKException: Message 1012 Error"));
    }
}
