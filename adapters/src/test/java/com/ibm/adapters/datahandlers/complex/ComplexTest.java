/*
 * Runs the launcher's datahandler command on a customer text file and compares the whole printed
 * output: the business object dump under "BO:" and then the text written back from it under
 * "String:". A second properties file names a service that is not deployed, so getBO fails and
 * only the failure line is printed.
 */
package com.ibm.adapters.datahandlers.complex;

import static org.junit.Assert.*;

import org.junit.Test;
import stubhost.LauncherRun;

/** The Complex data handler as the launcher runs it on examples/complex. */
public class ComplexTest {

    /**
     * Keeps only the printed output; these tests ignore the exit status.
     */
    private static String launch(String... args) throws Exception {
        return LauncherRun.run(args).out;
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
