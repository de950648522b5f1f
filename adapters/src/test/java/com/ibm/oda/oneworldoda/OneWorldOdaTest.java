/*
 * Runs the OneWorld ODA through the launcher's oda mode and checks the printed tree and
 * definitions. The first test uses the example properties as they are; the second writes its own
 * properties file under adapters/target so that one data structure class is generated for two
 * functions in the same run.
 */
package com.ibm.oda.oneworldoda;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The OneWorld ODA run the way README's launcher command does. */
public class OneWorldOdaTest {

    @Test
    public void treeListsJarClassesFunctionsAndTablesAndDefinitionsAreGenerated() throws Exception {
        String out = stubhost.LauncherRun.run("oda", "com.ibm.oda.oneworldoda.OneWorldOda", "examples/oneworld/oda.properties").out;
        // The jar under Business Functions is listed by its file name.
        assertTrue(out, out.contains("tree Business Functions:\n  sample.jar"));
        assertTrue(out, out.contains("  AddressBookFunctions + *  - Interface Class\n"));
        assertTrue(out, out.contains("  DSCreditLimit (UpdateCreditLimit) *  - Data Structure Class\n"));
        assertTrue(out, out.contains("tree XML BOs:\n  F55ADDR *  - OneWorld Table\n  F55TYPE *  - OneWorld Table\n"));

        assertTrue(out, out.contains("Name=OW_AddressBookFunctions\nVersion=1.0.0\n"
                + "AppSpecificInfo=type=BFN;class_name=com.jdedwards.application.sample.AddressBookFunctions\n"));
        // The Create verb's info lists the functions in order, each followed by a semicolon.
        assertTrue(out, out.contains("[Verb]\nName=Create\nAppSpecificInfo=AddAddress;UpdateCreditLimit;\n"));
        assertTrue(out, out.contains("Name=jdEffectiveDate\nType=Date\n"));
        assertTrue(out, out.contains("AppSpecificInfo=name=jdEffectiveDate;type=JDEDate;getter=getjdEffectiveDate;setter=setjdEffectiveDate;"));
        // Unlike the other two fields, mnCreditLimit is expected with a getter and no setter.
        assertTrue(out, out.contains("AppSpecificInfo=name=mnCreditLimit;type=JDEMathNumeric;getter=getmnCreditLimit;\n"));
        assertTrue(out, out.contains("AppSpecificInfo=name=cAddressType;type=char;getter=getcAddressType;setter=setcAddressType;\n"));

        assertTrue(out, out.contains("Name=OW_F55ADDR\nVersion=1.0.0\nAppSpecificInfo=type=XMLList;TN=F55ADDR;TABLE_TYPE=OWTABLE\n"));
        // ABAN8 is a table column mapped to an Integer with MaxLength 8.
        assertTrue(out, out.contains("Name=ABAN8\nType=Integer\nCardinality=1\nMaxLength=8\n"));
        assertTrue(out, out.contains("AppSpecificInfo=name=ABALPH;alias=ALPH;type=STRING;table=F55ADDR;"));
    }

    @Test
    public void twoFunctionsOfOneDataStructureGetADefinitionEach() throws Exception {
        // The path is relative to the working directory; mkdirs lets the first run work on a clean
        // tree.
        File f = new File("adapters/target/oneworldoda-test/two-functions.properties");
        f.getParentFile().mkdirs();
        // Both HostGenerate lines name DSAddress and differ only in the function given in
        // parentheses.
        Files.write(f.toPath(), ("BOPrefix=OW_\nJarFileDirectory=examples/oneworld/jars\n"
                + "HostTreeNodes=Business Functions:sample.jar\n"
                + "HostGenerate=Business Functions:sample.jar:DSAddress (AddAddress)\n"
                + "HostGenerate=Business Functions:sample.jar:DSAddress (GetAddress)\n").getBytes());
        String out = stubhost.LauncherRun.run("oda", "com.ibm.oda.oneworldoda.OneWorldOda", f.getPath()).out;
        // Each definition carries its own bfn_name, so the two functions stay apart.
        assertTrue(out, out.contains("name=com.jdedwards.application.sample.DSAddress;bfn_name=AddAddress;\n"));
        assertTrue(out, out.contains("name=com.jdedwards.application.sample.DSAddress;bfn_name=GetAddress;\n"));
    }
}
