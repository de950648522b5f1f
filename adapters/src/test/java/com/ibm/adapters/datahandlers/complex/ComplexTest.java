package com.ibm.adapters.datahandlers.complex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import stubhost.Launcher;

/** The Complex data handler as the launcher runs it on examples/complex. */
public class ComplexTest {

    private static String launch(String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Launcher.run(args);
        } finally {
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void nativeTextToBOAndBack() throws Exception {
        String out = launch("datahandler", "-", "examples/complex/complex.properties", "examples/complex/customer.txt");
        assertEquals("BO:\nCustomer (Create)\n  Id = 42\n  Name = Smith & Co\n  City = Boston\n\n"
                + "String:\nCustomer,Create\nId,Name,City\n42,Smith & Co,Boston\n\n", out);
    }

    @Test
    public void unknownServiceFails() throws Exception {
        String out = launch("datahandler", "-", "examples/complex/complex-unknown-service.properties", "examples/complex/customer.txt");
        assertEquals("getBO failed: java.lang.Exception: Failed to execute service successfully: Service FixedWidthToXml is not deployed\n", out);
    }
}
