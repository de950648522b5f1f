/*
 * Runs the business object extractor through the launcher on examples/boextractor/Orders.in and
 * compares the definitions it writes. output runs the tool with -i and -o, plus the given options,
 * into a temporary file, returns the file's lines and deletes it. extract reduces those lines to
 * definition names in written order. The tests cover -b for one object and what it contains, -d
 * for descendants first, -f for a list of names and -c for a list of input files.
 */
package com.ibm.adapters.utils.busobjextractor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import stubhost.LauncherRun;

public class BusObjMinimalExtractorTest {
    private static final String TOOL = "com.ibm.adapters.utils.busobjextractor.BusObjMinimalExtractor";
    private static final String IN = "examples/boextractor/Orders.in";

    /** The lines the tool writes. */
    private static List<String> output(String... options) throws Exception {
        File out = File.createTempFile("extract", ".in");
        List<String> args = new ArrayList<>(Arrays.asList("run", TOOL, "-i", IN, "-o", out.getPath()));
        args.addAll(Arrays.asList(options));
        // Neither status nor printed output is checked; only the written file counts.
        LauncherRun.run(args.toArray(new String[0]));
        List<String> lines = Files.readAllLines(out.toPath());
        out.delete();
        return lines;
    }

    /** The names of the definitions the tool writes, in order. */
    private static List<String> extract(String... options) throws Exception {
        List<String> names = new ArrayList<>();
        List<String> lines = output(options);
        // A definition's name is on the line after its header; substring(5) drops the five
        // characters of Name=. The i + 1 bound keeps a header on the last line from reading past
        // the end.
        for (int i = 0; i + 1 < lines.size(); i++)
            if (lines.get(i).equals("[BusinessObjectDefinition]")) names.add(lines.get(i + 1).substring(5));
        return names;
    }

    @Test
    public void extractsABusinessObjectWithAllItContains() throws Exception {
        assertEquals(Arrays.asList("Order", "OrderLine", "Product", "Address"), extract("-b", "Order"));
    }

    @Test
    public void anEmptyArgumentIsSkipped() throws Exception {
        assertEquals(Arrays.asList("Order", "OrderLine", "Product", "Address"), extract("", "-b", "Order"));
    }

    @Test
    public void descendantsFirstWithD() throws Exception {
        // Contained objects come first: Address and Product before OrderLine before Order.
        assertEquals(Arrays.asList("Address", "Product", "OrderLine", "Order"), extract("-b", "Order", "-d"));
    }

    @Test
    public void extractsAListOfBusinessObjects() throws Exception {
        assertEquals(Arrays.asList("Order", "OrderLine", "Product", "Customer", "Address"),
                extract("-f", "examples/boextractor/targets.txt"));
    }

    @Test
    public void aListedFileWithoutDefinitionsIsSkipped() throws Exception {
        File empty = File.createTempFile("empty", ".in");
        File list = File.createTempFile("files", ".txt");
        Files.write(list.toPath(), Arrays.asList(IN, empty.getPath()));
        // The -c file lists Orders.in and an empty file; the empty one adds nothing and stops
        // nothing.
        assertEquals(Arrays.asList("Order", "OrderLine", "Product", "Address"), extract("-c", list.getPath(), "-b", "Order"));
        empty.delete();
        list.delete();
    }

    @Test
    public void aNameNotInTheFileExtractsNothing() throws Exception {
        List<String> in = Files.readAllLines(new File(IN).toPath());
        // For an unknown name the output equals the input's lines before the first definition
        // header: the header part is copied and no definition follows.
        assertEquals(in.subList(0, in.indexOf("[BusinessObjectDefinition]")), output("-b", "Invoice"));
    }
}
