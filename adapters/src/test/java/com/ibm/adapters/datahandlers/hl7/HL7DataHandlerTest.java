/*
 * Checks the HL7 data handler in two ways. The launcher's datahandler command prints the parsed
 * business object and the message written back from it. Direct tests use a handler built by
 * handler(): they feed UTF-8 or ISO-8859-15 byte streams to getBO and inspect the BO dump or the
 * text from getStringFromBO and getStreamFromBO. Segments end with carriage returns, and the cases
 * cover escapes, continuation segments, character sets, short segments, a read-buffer boundary and
 * unmapped events.
 */
package com.ibm.adapters.datahandlers.hl7;

import static org.junit.Assert.*;

import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import com.valredor.DataHandlers.DataHandler;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;
import stubhost.Host;
import stubhost.LauncherRun;

/** The HL7 data handler as the launcher runs it on examples/hl7. */
public class HL7DataHandlerTest {

    private static String launch(String... args) throws Exception {
        return LauncherRun.run(args).out;
    }

    private static DataHandler handler() throws Exception {
        // The host is reset before the HL7 properties are loaded, so each direct test starts from
        // the same configuration, and the default meta-object is selected before the handler for
        // application/hl7 is created.
        Host.reset().loadProperties("examples/hl7/hl7.properties");
        DataHandler.setConfigMOName("MO_DataHandler_Default");
        return DataHandler.createHandler(null, "application/hl7", null);
    }

    @Test
    public void messageBecomesTheBONamedByMTEventMap() throws Exception {
        String out = launch("datahandler", "-", "examples/hl7/hl7.properties", "examples/hl7/adt_a01.hl7");
        assertTrue(out, out.startsWith("BO:\nHL7_ADT_A01 (Create)"));
        assertTrue(out.contains("TriggerEvent = A01"));
        assertTrue(out.contains("UnitData = ASCII"));
        assertTrue(out.contains("PatientIdentifierList[1]:"));
        assertTrue(out.contains("AssigningAuthority = STATE"));
        // The sample's \T\ escape is decoded to the & it stands for when the field is read.
        assertTrue("escaped subcomponent delimiter", out.contains("FamilyName = Smith&Jones"));
    }

    @Test
    public void boBecomesHL7WithEscapesAndAddContinuations() throws Exception {
        String out = launch("datahandler", "-", "examples/hl7/hl7.properties", "examples/hl7/adt_a01.hl7");
        // Adding 8 skips the eight characters of "String:\n", leaving only the written message and
        // what follows it.
        String hl7 = out.substring(out.indexOf("String:\n") + 8);
        assertTrue(hl7, hl7.startsWith("MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|MSG00001|P|2.5||||||ASCII\rEVN|A01|"));
        assertTrue(hl7.contains("||Smith\\T\\Jones^Ann||"));
        // PID would pass 80 characters, so it is cut after "12 Elm St^Uni" and the rest goes into
        // an ADD continuation segment.
        assertTrue(hl7.contains("12 Elm St^Uni\rADD|t 4^Springfield^IL^62701\rPV1|1|I|W2^201^B\r"));
        // trim drops the trailing line ends so the split yields no empty last piece; every
        // segment, continuations included, must fit in 80 characters.
        for (String segment : hl7.trim().split("\r"))
            assertTrue(segment, segment.length() <= 80);
        // the ADD continuation is joined again when the text is read back
        DataHandler dh = handler();
        // Keeps the text through the last segment terminator and drops what the launcher printed
        // after it, so the round trip compares exactly the written message.
        String text = hl7.substring(0, hl7.lastIndexOf('\r') + 1);
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(text.getBytes("UTF-8")), null);
        assertEquals(text, dh.getStringFromBO(bo, null));
    }

    @Test
    public void streamIsEncodedInTheMappedCharacterSet() throws Exception {
        DataHandler dh = handler();
        // The character-set field at the end of MSH is UNICODE UTF-8, which the handler must find
        // in its character-set map.
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M4|P|2.5||||||UNICODE UTF-8\rEVN|A01\rPID|1||7^^^H||Miller\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
        assertTrue(bo.dump().contains("FamilyName = Miller"));
        byte[] bytes = dh.getStreamFromBO(bo, null).readAllBytes();
        assertTrue(new String(bytes, "UTF-8").contains("PID|1||7^^^H||Miller"));
        // a character set that the I18N file does not map is an error
        String other = msg.replace("UNICODE UTF-8", "8859/1");
        try {
            dh.getBO((Object) new ByteArrayInputStream(other.getBytes("UTF-8")), null);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing map for"));
        }
    }

    @Test
    public void textIsReadAndWrittenInTheHeadersCharacterSet() throws Exception {
        DataHandler dh = handler();
        // The bytes are ISO-8859-15 and the header says 8859/15; the ü survives only if the
        // handler decodes and later encodes with that set rather than a default.
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M6|P|2.5||||||8859/15\rEVN|A01\rPID|1||7^^^H||M\u00fcller\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("ISO-8859-15")), null);
        assertTrue(bo.dump(), bo.dump().contains("FamilyName = M\u00fcller"));
        byte[] bytes = dh.getStreamFromBO(bo, null).readAllBytes();
        assertTrue(new String(bytes, "ISO-8859-15").contains("PID|1||7^^^H||M\u00fcller"));
    }

    @Test
    public void sameBOSerialisesTwice() throws Exception {
        DataHandler dh = handler();
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M7|P|2.5\rEVN|A01\rPID|1||7^^^H||Doe\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
        String hl7 = dh.getStringFromBO(bo, null);
        assertTrue(hl7, hl7.startsWith("MSH|^~\\&|ADT1|"));
        // A second write of the same BO must give the same text, so writing must leave the BO's
        // contents as they were.
        assertEquals(hl7, dh.getStringFromBO(bo, null));
    }

    @Test
    public void streamIsParsedIntoTheGivenBO() throws Exception {
        DataHandler dh = handler();
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M8|P|2.5\rEVN|A01\rPID|1||7^^^H||Doe\r";
        BusinessObjectInterface bo = new BusinessObject("HL7_ADT_A01");
        // The three-argument getBO fills the BO passed in instead of creating one, so its verb and
        // attributes are checked on that object.
        dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), bo, null);
        assertTrue(bo.dump(), bo.dump().startsWith("HL7_ADT_A01 (Create)"));
        assertTrue(bo.dump().contains("FamilyName = Doe"));
    }

    @Test
    public void unionWithoutItsTypeIsWrittenAsCE() throws Exception {
        DataHandler dh = handler();
        // HL7_ADT_A01 as MSH and an OBX whose Value takes its type from the ValueType field after it
        Path defs = Files.createTempFile("obx", ".bo");
        // The definitions make OBX's first field, Value, a union whose member type is chosen by
        // the ValueType attribute, and give the union only a CE member with Identifier and Text
        // components.
        Files.writeString(defs, String.join("\n", "[BusinessObjectDefinition]", "Name=HL7_ADT_A01",
                "[Attribute]", "Name=MSH", "Type=HL7_SGMSH", "[Attribute]", "Name=OBX", "Type=HL7_SGOBX",
                "[Attribute]", "Name=ObjectEventId",
                "[BusinessObjectDefinition]", "Name=HL7_SGOBX", "AppSpecificInfo=SegID=OBX;StructType=segment",
                "[Attribute]", "Name=Value", "Type=HL7_DTUNION_ALL", "AppSpecificInfo=StructType=UNION_ALL;TypeCtx=ValueType",
                "[Attribute]", "Name=ValueType", "AppSpecificInfo=DataTypeID=ID", "[Attribute]", "Name=ObjectEventId",
                "[BusinessObjectDefinition]", "Name=HL7_DTUNION_ALL", "[Attribute]", "Name=HL7_DTCE", "Type=HL7_DTCE",
                "[BusinessObjectDefinition]", "Name=HL7_DTCE", "AppSpecificInfo=DataTypeID=CE",
                "[Attribute]", "Name=Identifier", "[Attribute]", "Name=Text", "[Attribute]", "Name=ObjectEventId"));
        Host.get().repository().load(defs.toString());
        Files.delete(defs);
        // OBX carries A^B in its first field and nothing in its second, so ValueType stays empty.
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M9|P|2.5\rOBX|A^B|\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
        // The second component B landing in Text shows the value was parsed with the CE layout.
        assertTrue(bo.dump(), bo.dump().contains("Text = B"));
        // ValueType is empty, so parsing took the value as CE, and writing it must do the same
        String hl7 = dh.getStringFromBO(bo, null);
        assertTrue(hl7, hl7.contains("\rOBX|A^B|"));
    }

    @Test
    public void simplifiedRepresentationKeepsTheBodyAsText() throws Exception {
        // With the simplified properties the message maps to the generic HL7_MESSAGE BO: header
        // values are split out, and the segments after MSH stay as one Body string with their
        // escapes untouched.
        String out = launch("datahandler", "-", "examples/hl7/hl7-simplified.properties", "examples/hl7/adt_a01.hl7");
        assertTrue(out, out.startsWith("BO:\nHL7_MESSAGE (Create)"));
        assertTrue(out.contains("MessageStructure = ADT_A01"));
        assertTrue(out.contains("Body = EVN|A01|200801011200\rPID|1||12345^^^HOSP~98765^^^STATE||Smith\\T\\Jones^Ann"));
    }

    @Test
    public void messageWithoutHeaderIsRejected() throws Exception {
        String out = launch("datahandler", "-", "examples/hl7/hl7.properties", "examples/hl7/no_header.hl7");
        assertTrue(out, out.contains("getBO failed: com.valredor.DataHandlers.Exceptions.ConfigurationException"));
        assertTrue(out.contains("Error Message found without header"));
    }

    @Test
    public void segmentsShorterThanTheirBOLeaveTheRestUnset() throws Exception {
        DataHandler dh = handler();
        // PID stops after the family name and PV1 after the patient class, well short of the
        // fields their BOs define.
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M2|P|2.5\rEVN|A01\rPID|1||7^^^H||Doe\rPV1|1|O\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
        String dump = bo.dump();
        assertTrue(dump, dump.contains("FamilyName = Doe"));
        // Attributes with no field in the message are left unset and so are absent from the dump,
        // not printed as empty values.
        assertFalse(dump.contains("GivenName"));
        assertFalse(dump.contains("DateTimeOfBirth"));
    }

    @Test
    public void segmentEndingAtTheReadBufferEndKeepsTheNextOne() throws Exception {
        DataHandler dh = handler();
        String head = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A01^ADT_A01|M5|P|2.5\rEVN|A01\rPID|1||7^^^H||";
        // the CR of PID is the last byte of the reader's first 8192-byte fill
        String msg = head + "D".repeat(8192 - head.length() - 1) + "\rPV1|1|O\r";
        BusinessObjectInterface bo = dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
        assertTrue(bo.dump().contains("PatientClass = O"));
    }

    @Test
    public void eventWithoutMappingIsRejected() throws Exception {
        DataHandler dh = handler();
        // ADT with event A02 has no entry in the MTEventMap file, so no BO can be chosen.
        String msg = "MSH|^~\\&|ADT1|GHH|LAB|GHH|20080101||ADT^A02^ADT_A02|M3|P|2.5\rEVN|A02\r";
        try {
            dh.getBO((Object) new ByteArrayInputStream(msg.getBytes("UTF-8")), null);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("BO not mapped in  MTEventMap file for message ADT and event A02"));
        }
    }
}
