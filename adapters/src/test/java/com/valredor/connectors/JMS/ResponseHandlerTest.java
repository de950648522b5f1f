/*
 * Compiles examples/jms/ResponseWait.java into a temporary directory with the system Java
 * compiler, loads it through a class loader whose parent is the test's own, and calls its main
 * with the given arguments while System.out is captured. Most tests check the selector it reports
 * and which replies it takes or leaves on the reply queue. The last test calls
 * ResponseHandler.getResponse directly, with a verb whose selector uses a placeholder but has no
 * attribute list after it.
 */
package com.valredor.connectors.JMS;

import static org.junit.Assert.*;

import CxCommon.BusinessObject;
import com.valredor.connectors.JMS.Exceptions.UnrecoverableProcessingException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import javax.tools.ToolProvider;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.Test;
import stubhost.Host;

/** The response wait, run from examples/jms/ResponseWait.java on an in-process broker. */
public class ResponseHandlerTest {

    private static String example(String... args) throws Exception {
        File dir = Files.createTempDirectory("responsewait").toFile();
        // The compiler sees the test's own class path, so the example compiles against the
        // connector and stub classes.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(),
                "-cp", System.getProperty("java.class.path"), "examples/jms/ResponseWait.java"));
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        // With the test's loader as parent, ResponseWait shares the connector classes and stub
        // host state already loaded by the tests.
        try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toURI().toURL()}, ResponseHandlerTest.class.getClassLoader())) {
            // The cast passes the array as main's single argument instead of spreading it as
            // varargs.
            cl.loadClass("ResponseWait").getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(old);
        }
        // Decoding uses the same UTF-8 the PrintStream encoded with.
        return buf.toString("UTF-8");
    }

    @Test
    public void replyWithTheRequestsCorrelationIdIsReturned() throws Exception {
        String out = example("examples/jms/jms.properties", "examples/jms/order-create.bo");
        assertTrue(out, out.contains("Message selector being set on the response consumer: JMSCorrelationID = 'ID:"));
        assertTrue(out.contains("response: order 1001 accepted\n"));
        // The reply for order 999 does not match the selector, so it stays on the queue.
        assertTrue("the other reply is skipped", out.contains("left on example.reply: order 999 accepted\n"));
    }

    @Test
    public void responseSelectorTakesTheBOsAttributeValues() throws Exception {
        String out = example("examples/jms/jms.properties", "examples/jms/order-update.bo");
        assertTrue(out, out.contains("Message selector being set on the response consumer: OrderId = '1001'\n"));
        assertTrue(out.contains("response: order 1001 accepted\n"));
        assertTrue(out.contains("left on example.reply: order 999 accepted\n"));
    }

    @Test
    public void quoteInTheAttributeValueIsEscapedInTheSelector() throws Exception {
        File bo = File.createTempFile("order-update", ".bo");
        // The quote in D'Arcy must come out doubled in the selector's string literal.
        Files.write(bo.toPath(), "Order.Update\nOrderId=D'Arcy-7\n".getBytes("UTF-8"));
        String out = example("examples/jms/jms.properties", bo.getPath());
        assertTrue(out, out.contains("Message selector being set on the response consumer: OrderId = 'D''Arcy-7'\n"));
        assertTrue(out.contains("response: order D'Arcy-7 accepted\n"));
    }

    @Test
    public void noReplyWithinTheTimeoutGivesNull() throws Exception {
        // The extra noreply argument makes the example send no reply, so its last line reports
        // none.
        String out = example("examples/jms/jms.properties", "examples/jms/order-create.bo", "noreply");
        assertTrue(out, out.endsWith("no response\n"));
    }

    @Test
    public void selectorWithoutItsAttributeListIsUnrecoverable() throws Exception {
        Host.reset().loadProperties("examples/jms/jms.properties");
        // The verb's info is replaced with a selector that uses {1} but has nothing after the
        // colon.
        Host.get().repository().get("Order").verbs.put("Update", "response_selector=OrderId = '{1}':");
        BusinessObject bo = new BusinessObject("Order");
        bo.setVerb("Update");
        try {
            // fail() catches the case where the call returns without throwing.
            ResponseHandler.getResponse(new ActiveMQTextMessage(), 100, bo, null, new BaseConnectionManager());
            fail();
        } catch (UnrecoverableProcessingException e) {
            // The message names the selector, the object and the verb.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Message 25009 Error: OrderId = '{1}':, Order, Update"));
        }
    }
}
