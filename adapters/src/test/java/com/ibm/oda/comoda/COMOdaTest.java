package com.ibm.oda.comoda;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.jar.JarFile;
import org.junit.Test;
import stubhost.LauncherRun;

/** The COM ODA's job, run as README's launcher command does (user.home pointing at the generator stand-in). */
public class COMOdaTest {
    static final String ODA = "com.ibm.oda.comoda.COMOda";

    /** Runs the ODA with user.home at examples/com/home, where Oda/COM/BIA_COMProxyGen.exe is. */
    public static LauncherRun oda(String properties) throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("examples/com/home").getAbsolutePath());
        try {
            return LauncherRun.run("oda", ODA, properties);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void generatesCompilesAndJarsProxiesListsTreeAndWritesDefinitions() throws Exception {
        LauncherRun r = oda("examples/com/oda.properties");
        assertEquals(r.out, 0, r.status);
        assertTrue(r.out, r.out.contains("tree (root):\n  Calculator + *  - COMponent\n"));
        assertTrue(r.out, r.out.contains("tree Calculator:\n  Add *  - Method\n  Sum *  - Method\n  Multiply *  - Method\n"));
        String defs = r.out.substring(r.out.indexOf("[BusinessObjectDefinition]"));
        assertTrue(defs.contains("Name=COM_Calculator\nVersion=1.0.0\nAppSpecificInfo=proxy_class=calc.Calculator\n"));
        assertTrue(defs.contains("Name=Total\nType=Integer\n"));
        assertTrue(defs.contains("AppSpecificInfo=type=int;property=Total\n"));
        assertTrue(defs.contains("Name=Add\nType=COM_Add\n"));
        assertTrue(defs.contains("AppSpecificInfo=method_name=Add\n"));
        // a child per argument, the array argument as a child of its element type
        assertTrue(defs.contains("Name=COM_Add\n"));
        assertTrue(defs.contains("Name=b\nType=Integer\n"));
        assertTrue(defs.contains("Name=values\nType=COM_Sum_values\nCardinality=n\n"));
        assertTrue(defs.contains("AppSpecificInfo=type=ArrayOf_int\n"));
        // each verb's method sequence, as answered
        assertTrue(defs.contains("Name=Create\nAppSpecificInfo=WriteToProxy;Add;Sum\n"));
        assertTrue(defs.contains("Name=Retrieve\nAppSpecificInfo=LoadFromProxy\n"));
        assertTrue(r.out.contains("written: out/Calculator.txt (5 definitions)"));
        // terminate keeps only the jar, which holds the compiled proxy
        assertFalse(new File("examples/com/out/calc/Calculator.java").exists());
        try (JarFile jar = new JarFile("examples/com/out/calc/Calc.jar")) {
            assertNotNull(jar.getEntry("calc/Calculator.class"));
        }
    }

    /** A child that reads its input to the end gets the end of the stream it is fed from, and exits. */
    @Test(timeout = 20000)
    public void fedChildGetsEndOfInput() throws Exception {
        Process p = new ProcessBuilder("cat").start();
        try {
            ProcessStream feed = new ProcessStream("cat", p, new ByteArrayInputStream("Add\n".getBytes()), ProcessStream.FROM_INPUTSTREAM, false, null);
            feed.start();
            assertEquals("Add\n", new String(p.getInputStream().readAllBytes()));
            assertEquals(0, p.waitFor());
            feed.join(5000);
            assertFalse(feed.isAlive());
        } finally {
            p.destroy();
        }
    }

    @Test
    public void missingTypeLibraryStopsInit() throws Exception {
        LauncherRun r = oda("examples/com/missing.properties");
        assertEquals(1, r.status);
        assertTrue(r.out, r.out.contains("ODKException: Message 1028 Error: "));
        assertTrue(r.out, r.out.contains("NoSuch.tlb"));
        assertFalse(r.out.contains("init: done"));
    }
}
