/*
 * Runs Java2XML in a separate JVM through stubhost.Launcher and checks three things: the JavaML it
 * produces for an example source, the same output written to a destination file, and its
 * syntax-error report. launch builds the child command from the current java.home and class path
 * and returns its exit code, standard output and standard error as strings. The remaining tests
 * use ClassInspector directly, inside the test JVM, on small sources written to temporary files.
 */
package com.ibm.adapters.utils.javaparser.javaml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.adapters.utils.javaparser.ParameterInterface;
import com.ibm.adapters.utils.javaparser.impl.ClassInspector;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Java2XML as README starts it: "./launch run ...Java2XML <source> [<destination>]". The parser is
 * a static one that a JVM builds only once, so each run gets its own JVM, as on the command line.
 */
public class Java2XMLTest {

    private static String[] launch(String... args) throws Exception {
        // Six fixed slots come before the tool's own arguments: the java executable, -cp, the
        // class path, the launcher class, run and the Java2XML class name.
        String[] cmd = new String[args.length + 6];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "stubhost.Launcher";
        cmd[4] = "run";
        cmd[5] = Java2XML.class.getName();
        System.arraycopy(args, 0, cmd, 6, args.length);
        Process p = new ProcessBuilder(cmd).start();
        String out = read(p.getInputStream());
        String err = read(p.getErrorStream());
        // Index 0 holds the exit code as text, 1 standard output and 2 standard error, which the
        // tests use as the assertion message.
        return new String[] { String.valueOf(p.waitFor()), out, err };
    }

    /** A ClassInspector (the parser's view of one class, as the COM ODA uses it) over the given source. */
    private static ClassInspector inspect(String source) throws Exception {
        File f = File.createTempFile("Source", ".java");
        f.deleteOnExit();
        // The source is written as UTF-8 and passed by path, since ClassInspector takes a file
        // name.
        Files.write(f.toPath(), source.getBytes("UTF-8"));
        return new ClassInspector(f.getPath());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        return b.toString("UTF-8");
    }

    @Test
    public void turnsSourceIntoJavaML() throws Exception {
        String[] r = launch("examples/javaparser/Account.java");
        // Standard error is the message, so a failing run shows its cause.
        assertEquals(r[2], "0", r[0]);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Turning off external DTD loading lets the output parse without fetching any DTD it
        // references.
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        String xml = r[1];
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        XPath x = XPathFactory.newInstance().newXPath();
        // XPath results are strings, so counts and flags are compared as text such as "3" and
        // "True".
        assertEquals("sample.bank", x.evaluate("/CompilationUnit/PackageDeclaration/Name/@Identifier", doc));
        assertEquals("False", x.evaluate("//ImportDeclaration[Name/@Identifier='java.util.Vector']/@Single", doc));
        String cls = "/CompilationUnit/TypeDeclaration/ClassDeclaration[@isPublic='True']/UnmodifiedClassDeclaration";
        assertEquals("Account", x.evaluate(cls + "[@Extends='True']/@Identifier", doc));
        assertEquals("Base", x.evaluate(cls + "/Name[1]/@Identifier", doc));
        String body = cls + "/ClassBody";
        assertEquals("3", x.evaluate("count(" + body + "/FieldDeclaration)", doc));
        // The protected field declares more than one variable; the second declarator is branch.
        assertEquals("branch", x.evaluate(body + "/FieldDeclaration[@isProtected='True']/VariableDeclarator[2]/VariableDeclaratorId/@Identifier", doc));
        assertEquals("super", x.evaluate(body + "/ConstructorDeclaration[@Identifier='Account']/ExplicitConstructorInvocation/@Type", doc));
        assertEquals("IOException", x.evaluate(body + "/ConstructorDeclaration/Name/@Identifier", doc));
        String m = body + "/MethodDeclaration[@isSynchronized='True'][MethodDeclarator/@Identifier='count']";
        assertEquals("2", x.evaluate("count(" + m + "/MethodDeclarator/FormalParameter)", doc));
        assertEquals("Increment", x.evaluate(m + "/Block/ForStatement/ForUpdate/StatementExpression/@Type", doc));
        // Joining both labels with a space checks their order in one assertion: a case label, then
        // default.
        assertEquals("case default", x.evaluate(m + "//SwitchStatement/SwitchLabel[1]/@Type", doc) + " "
                + x.evaluate(m + "//SwitchStatement/SwitchLabel[2]/@Type", doc));
        assertEquals("1", x.evaluate("count(" + m + "/Block/WhileStatement)", doc));
        assertEquals("True", x.evaluate(m + "/Block/TryStatement/@hasFinally", doc));
        assertEquals("ClassCastException", x.evaluate(m + "/Block/TryStatement/FormalParameter/Type/Name/@Identifier", doc));
        assertEquals("Entry", x.evaluate(body + "/NestedClassDeclaration[@isStatic='True']/UnmodifiedClassDeclaration/@Identifier", doc));

        File dest = File.createTempFile("javaml", ".xml");
        dest.deleteOnExit();
        r = launch("examples/javaparser/Account.java", dest.getPath());
        assertEquals(r[2], "0", r[0]);
        // With a destination, nothing goes to standard output and the file holds exactly the XML
        // of the first run.
        assertEquals("", r[1]);
        assertEquals(xml, new String(Files.readAllBytes(dest.toPath()), "UTF-8"));
    }

    @Test
    public void reportsSyntaxError() throws Exception {
        String[] r = launch("examples/javaparser/Broken.java");
        // A syntax error gives a nonzero exit and no standard output, and standard error names the
        // file and the parser's position.
        assertNotEquals("0", r[0]);
        assertEquals("", r[1]);
        assertTrue(r[2], r[2].contains("JavaParserException: Message 60005"));
        assertTrue(r[2], r[2].contains("examples/javaparser/Broken.java"));
        assertTrue(r[2], r[2].contains("ParseException: Encountered \" \";\" \"; \"\" at line 5, column 19."));
    }

    @Test
    public void inspectsAnInterfaceWhicheverGetterComesFirst() throws Exception {
        String shape = "package p;\npublic interface Shape {\n    int SIDES = 4;\n    int area(int scale);\n}\n";
        ClassInspector ci = inspect(shape);
        assertEquals("Shape", ci.getName());
        assertTrue(ci.isInterface());
        // Only SIDES counts as a declared field.
        assertEquals(1, ci.getDeclaredFields().length);
        // A fresh inspector is asked for methods first, while the first one was asked for name and
        // fields first; both orders must give the same view.
        assertEquals("area", inspect(shape).getDeclaredMethods()[0].getName());
    }

    @Test
    public void countsEveryArrayDimension() throws Exception {
        // The source puts brackets after the type, after the name, or both, and each form must
        // count every dimension: int[] rows[] becomes int[][].
        ClassInspector ci = inspect("class Grid {\n    int[][] cells;\n    int[] rows[];\n"
                + "    void fill(String[][] a, int b[][], long[] c[]) { }\n}\n");
        assertEquals("int[][] int[][]", ci.getDeclaredFields()[0].getType() + " " + ci.getDeclaredFields()[1].getType());
        ParameterInterface[] p = ci.getDeclaredMethods()[0].getParameters();
        assertEquals("String[][] int[][] long[][]", p[0].getType() + " " + p[1].getType() + " " + p[2].getType());
    }
}
