/*
 * Has the COM ODA write its definitions and the calculator proxy jar once, then runs connector
 * sessions of the COM adapter agent through a launcher loaded by a separate URLClassLoader whose
 * path is that jar followed by the test class path. Each run() passes a properties file and
 * commands, swaps System.out to capture output, and calls Launcher.run reflectively, so the
 * launcher and everything it loads can see the generated classes. Tests match the trace and error
 * messages and the printed business objects; one builds a Jvariant directly.
 */
package com.ibm.adapters.comadapter;

import static org.junit.Assert.*;

import com.ibm.adapters.utils.comproxy.COMconstants;
import com.ibm.adapters.utils.comproxy.Jvariant;
import com.ibm.oda.comoda.COMOdaTest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The COM adapter's job on the definitions and proxy jar the COM ODA writes. As README's command puts the jar on the
 * class path, the launcher runs in a class loader that has it (one for all tests: the JNI library loads once).
 */
public class COMAdapterAgentTest {
    private static final String AGENT = "com.ibm.adapters.comadapter.COMAdapterAgent";
    /**
     * Built once in generate() and shared by every run().
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void generate() throws Exception {
        // The ODA must succeed first, because the jar added to the loader is one of its outputs.
        assertEquals(0, COMOdaTest.oda("examples/com/oda.properties").status);
        List<URL> urls = new ArrayList<>();
        urls.add(new File("examples/com/out/calc/Calc.jar").toURI().toURL());
        for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(e).toURI().toURL());
        // The parent is the platform loader, not the application loader, so classes on the test
        // class path are loaded again by this loader and can see the jar's classes. Delegating to
        // the application loader would load them where the jar is not visible.
        loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }

    /**
     * For example, run("connector.properties", "verb", "create.bo") launches { "connector", AGENT,
     * "examples/com/connector.properties", "verb", "create.bo" }.
     */
    private static String run(String properties, String... commands) throws Exception {
        String[] args = new String[3 + commands.length];
        args[0] = "connector";
        args[1] = AGENT;
        args[2] = "examples/com/" + properties;
        System.arraycopy(commands, 0, args, 3, commands.length);
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            // The (Object) cast passes the array as the single String[] argument instead of
            // spreading it as varargs. The launcher's return status is not checked here.
            loader.loadClass("stubhost.Launcher").getMethod("run", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(saved);
        }
        return buf.toString();
    }

    @Test
    public void verbsCallMethodsAndSetThenReadProperty() throws Exception {
        String out = run("connector.properties", "verb", "create.bo", "verb", "retrieve.bo");
        assertTrue(out, out.contains("init: 0"));
        // the ConnectionPool configuration: one pooled calculator proxy, no factory
        assertTrue(out, out.contains("Message 700003 Trace"));
        assertTrue(out, out.contains("Message 700006 Trace: calc.Calculator"));
        assertTrue(out, out.contains("Message 700009 Trace: 1"));
        assertTrue(out, out.contains("Message 700001 Trace: com.ibm.adapters.comadapter.COMAdapterBOHandler\n"));
        assertTrue(out, out.contains("doVerbFor COM_Calculator.Create: 1"));
        assertTrue(out, out.contains("      a = 2\n      b = 3\n      Return_Value = 5\n"));
        assertTrue(out, out.contains("          dummy_attribute = 6\n      Return_Value = 15\n"));
        // the next verb reads the property the first one set, from the same COM object
        assertTrue(out, out.contains("doVerbFor COM_Calculator.Retrieve: 0\nCOM_Calculator (Retrieve)\n  Total = 7\n"));
    }

    @Test
    public void memberTheComponentLacksFailsWithComError() throws Exception {
        String out = run("connector.properties", "verb", "update.bo");
        assertTrue(out, out.contains("Message 80006 Error: 80020006"));
        assertTrue(out, out.contains("doVerbFor COM_Calculator.Update failed: VerbProcessingFailedException (status -1): "
                + "Message 80009 Error: -2147352570, Unknown name: Multiply"));
    }

    /**
     * The timeout turns a verb that waits forever for the single pooled connection into a test
     * failure instead of a hang.
     */
    @Test(timeout = 30000)
    public void failedVerbReturnsPooledConnection() throws Exception {
        // the pool holds one connection: the verb after a failed one must still get it
        String out = run("connector.properties", "verb", "update.bo", "verb", "create.bo");
        assertTrue(out, out.contains("doVerbFor COM_Calculator.Update failed: "));
        assertTrue(out, out.contains("doVerbFor COM_Calculator.Create: 1"));
    }

    @Test
    public void signedByteVariantGivesItsByte() {
        // A VT_I1 variant gives back a signed Byte, so the value stays negative.
        assertEquals(Byte.valueOf((byte) -7), new Jvariant((byte) -7, COMconstants.VT_I1).ObjectVal());
    }

    @Test
    public void apartmentModelUsesSynchronizedHandler() throws Exception {
        // The apartment configuration loads the synchronized handler, and terminate has to return
        // 0 as well.
        String out = run("apartment.properties", "verb", "create.bo", "terminate");
        assertTrue(out, out.contains("Message 70004 Info"));
        assertTrue(out, out.contains("Message 700012 Trace"));
        assertTrue(out, out.contains("Message 700001 Trace: com.ibm.adapters.comadapter.COMAdapterSynchronizedBOHandler"));
        assertTrue(out, out.contains("Message 800004 Trace: "));
        assertTrue(out, out.contains("      Return_Value = 5\n"));
        assertTrue(out, out.contains("terminate: 0"));
    }
}
