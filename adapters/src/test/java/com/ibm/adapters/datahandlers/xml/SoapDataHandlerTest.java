/*
 * Exercises the SOAP data handler in two ways. The launcher parses a sample envelope into the BO
 * named in a properties file and writes it back. handler() builds a handler whose
 * getSOAPBOWrapperFromString picks the BO from the body element or fault detail, using the
 * candidates in a SOAPProperty. Cases cover RPC and document-literal bodies, headers, arrays, SOAP
 * 1.2 envelopes, faults, a body that no candidate matches and strict simple-type checking.
 */
package com.ibm.adapters.datahandlers.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.datahandlers.soap.SOAPPropertyUtils;
import com.valredor.DataHandlers.DataHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import stubhost.Host;
import stubhost.LauncherRun;

public class SoapDataHandlerTest {
    /**
     * Properties files and sample envelopes are all resolved under this folder.
     */
    private static final String DIR = "examples/webservices/";

    private static LauncherRun parse(String props, String file) throws Exception {
        return LauncherRun.run("datahandler", "-", DIR + props, DIR + file);
    }

    private static String read(String file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(DIR + file)), StandardCharsets.UTF_8);
    }

    /** The handler as the Web Services adapter makes it: from the meta-object, called with a SOAPProperty. */
    private static soap handler() throws Exception {
        Host.reset().loadProperties(DIR + "dh-getQuote.properties");
        DataHandler.setConfigMOName("MO_DataHandler_Default");
        // Fails with ClassCastException unless the handler created for xml/soap is a soap
        // instance.
        return (soap) DataHandler.createHandler(null, "xml/soap", null);
    }

    /**
     * Each candidate pairs an element name and namespace with a BO name: getQuote in urn:quotes,
     * order in urn:orders, and Quote_Fault for faults.
     */
    private static SOAPProperty candidates() {
        SOAPProperty p = SOAPPropertyUtils.createSOAPProperty();
        SOAPPropertyUtils.addRPCCandidate(p, "getQuote", "urn:quotes", "Quote_getQuote");
        SOAPPropertyUtils.addDocCandidate(p, "order", "urn:orders", "Order_placeOrder");
        SOAPPropertyUtils.addFaultCandidate(p, "soap:fault", null, "Quote_Fault");
        return p;
    }

    @Test
    public void rpcRequestBecomesTheRequestBOAndBack() throws Exception {
        LauncherRun r = parse("dh-getQuote.properties", "getQuote.xml");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("BO:\nQuote_getQuote (Create)\n  symbol = ACME\n  count = 2\n"));
        // RPC style writes the body element in its namespace, with an xsi:type on each child that
        // follows the attribute's xsd type.
        assertTrue(r.out, r.out.contains("<ns1:getQuote xmlns:ns1=\"urn:quotes\">\n<symbol xsi:type=\"xsd:string\">ACME</symbol>\n"
                + "<count xsi:type=\"xsd:int\">2</count>\n</ns1:getQuote>"));
    }

    @Test
    public void documentLiteralRequestWithAHeaderAndAnArray() throws Exception {
        LauncherRun r = parse("dh-placeOrder.properties", "placeOrder.xml");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("auth:\n        Order_Auth\n          user = alice"));
        // Array entries are dumped with their index, so items[1] is the second item element of the
        // request.
        assertTrue(r.out, r.out.contains("items[1]:\n        OrderItem\n          sku = B-2\n          qty = 1"));
        assertTrue(r.out, r.out.contains("<SOAP-ENV:Header>\n<ns1:auth xmlns:ns1=\"urn:orders\">\n<user>alice</user>"));
        assertTrue(r.out, r.out.contains("<SOAP-ENV:Body>\n<ns2:order xmlns:ns2=\"urn:orders\">\n<customer>ACME</customer>\n<items>\n<item>\n<sku>A-1</sku>"));
    }

    @Test
    public void soap12EnvelopeIsReadAndWrittenInTheSoap12Namespace() throws Exception {
        LauncherRun r = parse("dh-getQuote12.properties", "getQuote12.xml");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("symbol = ACME\n  count = 2"));
        assertTrue(r.out, r.out.contains("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\""));
        assertTrue(r.out, r.out.contains("<count xsi:type=\"xsd:int\">2</count>"));
    }

    @Test
    public void soap12HeaderEntriesAreWrittenAsXml() throws Exception {
        // The SOAP 1.2 variant is built under adapters/target: a properties file selecting the
        // MO_DataHandler_SOAP12 meta-object, and a copy of placeOrder.xml with the envelope
        // namespace swapped to SOAP 1.2.
        java.nio.file.Path dir = Files.createDirectories(Paths.get("adapters/target/soap-test"));
        java.nio.file.Path props = dir.resolve("dh-placeOrder12.properties");
        Files.write(props, ("HostRepository=" + DIR + "repository.txt\nHostDataHandlerMO=MO_DataHandler_SOAP12\n"
                + "HostMimeType=xml/soap\nHostDataHandlerBO=Order_placeOrder\n").getBytes(StandardCharsets.UTF_8));
        java.nio.file.Path xml = dir.resolve("placeOrder12.xml");
        Files.write(xml, read("placeOrder.xml").replace("http://schemas.xmlsoap.org/soap/envelope/",
                "http://www.w3.org/2003/05/soap-envelope").getBytes(StandardCharsets.UTF_8));
        LauncherRun r = LauncherRun.run("datahandler", "-", props.toString(), xml.toString());
        assertEquals(r.out, 0, r.status);
        // Unlike the SOAP 1.1 output in the placeOrder test, the header entry here is written as
        // XML with its child indented.
        assertTrue(r.out, r.out.contains("<SOAP-ENV:Header>\n<ns1:auth xmlns:ns1=\"urn:orders\">\n    <user>alice</user>\n</ns1:auth>"));
    }

    @Test
    public void faultBecomesTheFaultBO() throws Exception {
        LauncherRun r = parse("dh-fault.properties", "fault.xml");
        assertEquals(r.out, 0, r.status);
        // faultcode and faultstring become simple attributes, and detail becomes a child BO
        // holding the error.
        assertTrue(r.out, r.out.contains("faultcode = SOAP-ENV:Client\n  faultstring = Unknown symbol\n  detail:\n"
                + "    Quote_FaultDetail\n      QuoteError = XYZ is not listed"));
        assertTrue(r.out, r.out.contains("<SOAP-ENV:Fault>\n<faultcode>SOAP-ENV:Client</faultcode>\n<faultstring>Unknown symbol</faultstring>"));
    }

    @Test
    public void bodyThatIsNotTheBOsIsRefused() throws Exception {
        LauncherRun r = parse("dh-getQuote.properties", "unknown.xml");
        assertEquals(1, r.status);
        // The launcher's handler is bound to getQuote, so a getPrice body is refused with exit
        // status 1.
        assertTrue(r.out, r.out.contains("Body Element: getPrice with namespace: urn:prices does not match the BodyName: getQuote"));
    }

    @Test
    public void bodyAndFaultDetailNameTheBOThroughTheSoapProperty() throws Exception {
        soap dh = handler();
        SOAPBOWrapper w = dh.getSOAPBOWrapperFromString(read("placeOrder.xml"), candidates());
        assertEquals("Order_placeOrder", w.getBO().getName());
        // The wrapper also reports the body element name and namespace that selected the BO.
        assertEquals("order", w.getBodyName());
        assertEquals("urn:orders", w.getBodyNS());
        assertEquals("Quote_Fault", dh.getSOAPBOWrapperFromString(read("fault.xml"), candidates()).getBO().getName());
        try {
            dh.getSOAPBOWrapperFromString(read("unknown.xml"), candidates());
            fail();
        } catch (Exception e) {
            // Against the SOAPProperty candidates an unmatched body gives a different message from
            // the launcher case, naming the element and its namespace.
            assertTrue(e.getMessage(), e.getMessage().contains("No business object is configured for the SOAP body element: getPrice with namespace: urn:prices"));
        }
    }

    @Test
    public void faultWithoutDetailTakesTheDefaultFaultBO() throws Exception {
        soap dh = handler();
        // Strips the detail element, so only a default fault candidate can supply the fault BO.
        String fault = read("fault.xml").replaceAll("<detail>.*</detail>", "");
        try {
            dh.getSOAPBOWrapperFromString(fault, candidates());
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("No default fault business object is configured.  Fault Code = SOAP-ENV:Client"));
        }
        SOAPProperty p = candidates();
        SOAPPropertyUtils.addDefaultFaultCandidate(p, "soap:fault", null, "Quote_Fault");
        // Once a default fault candidate is added, the same fault without detail resolves to
        // Quote_Fault.
        assertEquals("Quote_Fault", dh.getSOAPBOWrapperFromString(fault, p).getBO().getName());
    }

    @Test
    public void strictTypeCheckRefusesAnElementOfTheWrongType() throws Exception {
        soap dh = handler();
        // count is now declared xsd:string, and strict checking rejects the element for that type.
        String request = read("getQuote.xml").replace("xsd:int", "xsd:string");
        try {
            dh.getSOAPBOWrapperFromString(request, candidates());
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Simple Type Validation failed at element: count"));
        }
    }
}
