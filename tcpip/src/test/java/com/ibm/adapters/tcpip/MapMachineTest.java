/*
 * Exercises the map programs of the example repository in four ways: mapping a message BO through
 * PABoUtil.map with the Outbound subscriptions, calling MessageProcessor.getBOUsingMap on the
 * check-complete map, compiling a definition with ProgramLoader, and parsing a condition with
 * Parser directly. Every test first reloads outbound.properties into the stub host, which provides
 * the repository the maps are defined in. The run helper adds a one-action definition to that
 * repository, compiles and executes it, and reads back the variable result.
 */
package com.ibm.adapters.tcpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import AppSide_Connector.JavaConnectorUtil;
import CxCommon.BusinessObjectInterface;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.ProgramLoader;
import com.ibm.adapters.utils.pimovm.VirtualMachine;
import com.ibm.adapters.utils.pimovm.parser.Parser;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import stubhost.Host;

/** Job 3: the maps of examples/tcpip/repository.txt compiled and run the way the adapter runs them. */
public class MapMachineTest {
    /**
     * Runs before each test, so every test starts from freshly loaded outbound properties.
     */
    @Before
    public void loadDefinitions() throws Exception {
        Host.reset().loadProperties("examples/tcpip/outbound.properties");
    }

    /**
     * Builds a message BO of the named definition holding the text, encoded as UTF-8.
     */
    private static BusinessObjectInterface message(String boName, String text) throws Exception {
        return PABoUtil.setInputMessageBO(text, "UTF-8", boName);
    }

    /**
     * The Content attribute is read as a container, and getNCardContent takes the text from its
     * Content attribute.
     */
    private static String content(BusinessObjectInterface bo) throws Exception {
        return PABoUtil.getNCardContent((CxCommon.CxObjectContainerInterface) bo.getAttrValue("Content"), "Content");
    }

    /** ResponseToStatus: native static verifyWrapping, the scenarios, the delegate to Unframe (size, subtract, substring). */
    @Test
    public void framedAnswerGivesStatusOneAndTheUnframedContent() throws Exception {
        // Start-of-block, body, then end-of-block and carriage return make one framed answer.
        BusinessObjectInterface in = message("BIA_ResponseMessage", LLPClient.SOB + "<OrderAck><Result>ok</Result></OrderAck>" + LLPClient.EOB);
        // getBOIForWSConn gives the last BO of the Outbound map chain, checked below to be the
        // status BO.
        BusinessObjectInterface out = PABoUtil.map(new CWConnectorBusObj(in), "Outbound").getBOIForWSConn();
        assertEquals("BIA_ResponseStatus", out.getName());
        assertEquals("1", out.getAttrValue("Status"));
        assertEquals("<OrderAck><Result>ok</Result></OrderAck>", content(out));
        assertEquals("text_xml", out.getAttrValue("ResponseDataMimeType"));
        assertEquals("Response", out.getAttrValue("ResponseAttributeName"));
        assertEquals("UTF-8", out.getAttrValue("CharSet"));
    }

    @Test
    public void unframedAnswerTakesTheFalseBranch() throws Exception {
        BusinessObjectInterface in = message("BIA_ResponseMessage", "<OrderAck><Result>ok</Result></OrderAck>");
        BusinessObjectInterface out = PABoUtil.map(new CWConnectorBusObj(in), "Outbound").getBOIForWSConn();
        // Without the frame bytes the status is -1 and Content is left unset.
        assertEquals("-1", out.getAttrValue("Status"));
        assertEquals(null, out.getAttrValue("Content"));
    }

    /** CheckComplete: complete frames go to OPort, the unfinished tail comes back for the next read. */
    @Test
    public void checkCompleteSplitsOffTheUnfinishedTail() throws Exception {
        // getBOUsingMap puts its outputs into this map under IncompleteMessage and CompleteMsgBO.
        HashMap h = new HashMap();
        String frame = LLPClient.SOB + "<Patient><Id>1</Id></Patient>" + LLPClient.EOB;
        // One whole frame followed by the start of a second frame that has no end-of-block.
        MessageProcessor.getBOUsingMap("BIA_Map_CheckComplete", message("BIA_InputMessage", frame + LLPClient.SOB + "<Pati"), h);
        assertEquals(LLPClient.SOB + "<Pati", h.get("IncompleteMessage"));
        assertEquals(frame, content((BusinessObjectInterface) h.get("CompleteMsgBO")));
    }

    @Test
    public void syntaxErrorInConditionFailsCompilation() throws Exception {
        try {
            // Compilation happens in the constructor, so reaching fail means the bad condition was
            // accepted.
            new ProgramLoader(JavaConnectorUtil.createBusinessObject("BIA_Map_BadCondition"));
            fail("compiled");
        } catch (PIMOCompilationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("action decide"));
            assertTrue(e.getMessage(), e.getMessage().contains("illegal token \"=\" at line 1, column 8"));
        }
    }

    /** Compiles a one-action map over the declarations text, at, x (String, Integer, String) and result, runs it and gives result. */
    private static Object run(String resultType, String action) throws Exception {
        File f = File.createTempFile("map", ".txt");
        f.deleteOnExit();
        // text defaults to "abcd", at to 2 and x to "X"; act carries the action string under test.
        Files.writeString(f.toPath(), "[BusinessObjectDefinition]\nName=BIA_Map_Test\n"
                + "[Attribute]\nName=text\nDefaultValue=abcd\n[Attribute]\nName=at\nType=Integer\nDefaultValue=2\n"
                + "[Attribute]\nName=x\nDefaultValue=X\n[Attribute]\nName=result\nType=" + resultType + "\n"
                + "[Attribute]\nName=act\nAppSpecificInfo=" + action + "\n");
        // Loading the file into the host repository lets createBusinessObject find BIA_Map_Test.
        Host.get().repository().load(f.getPath());
        ProgramLoader loader = new ProgramLoader(JavaConnectorUtil.createBusinessObject("BIA_Map_Test"));
        // The value of result is read from the loader's program after the run.
        new VirtualMachine(loader).execute("BIA_Map_Test");
        return loader.getProgram("BIA_Map_Test").getVariableValue("result");
    }

    @Test
    public void appendInsertsAtTheIndex() throws Exception {
        // append inserts x into text at index at: "ab" + "X" + "cd" gives "abXcd".
        assertEquals("abXcd", run("String", "type=compute;opCode=append;target=result;text;at;x"));
    }

    @Test
    public void divideIntoAnEmptyTarget() throws Exception {
        // at divided by at is 2 / 2, giving 1 even though result starts without a value.
        assertEquals("1", run("Integer", "type=compute;opCode=/;target=result;at;at"));
    }

    @Test
    public void excessTokenAfterTheConditionIsReported() throws Exception {
        try {
            // "framed == yes" is a whole condition, so "no" is left over after it.
            new Parser("framed == yes no").execute();
            fail("parsed");
        } catch (PIMOCompilationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("excessive expression"));
        }
    }
}
