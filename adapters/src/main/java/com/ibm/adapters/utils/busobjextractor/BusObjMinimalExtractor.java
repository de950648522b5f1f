/*
 * Command-line tool that writes a reduced business-object definition file, or a topological
 * sorting of all definitions, by passing parsed options to BusinessObjectDefinition. main reads
 * flags and file names through GetOpt, then runs exactly one of three modes in priority order: -w
 * writes the sorting of the -i file, -r extracts from a presorted file, and otherwise compaction
 * extracts from the -i file or from the files listed by -c. Target names come either from the -f
 * list file or from the single -b name. A caught IOException or ClassNotFoundException prints a
 * message and a stack trace and returns, while doHelp ends the process.
 */
package com.ibm.adapters.utils.busobjextractor;

import com.ibm.adapters.utils.GetOpt;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BusObjMinimalExtractor {

    /**
     * Reads the -f list file into target names, one per line, trimmed, in file order. Blank lines
     * are dropped, and a repeated name is reported on standard error but kept only once, so the
     * lines "shirt", " shirt ", "" and "pants" yield ["shirt", "pants"]. Read errors are printed
     * and then rethrown to main.
     */
    private String[] getTargetBusObjs(String BusObjListFileName)
            throws IOException {
        ArrayList busObjs = new ArrayList();
        BufferedReader myReader;
        try {
            myReader = new BufferedReader(new FileReader(BusObjListFileName));
            String line = "";
            String lineTrimmed = "";

            while ((line = myReader.readLine()) != null) {
                lineTrimmed = line.trim();
                // A linear lookup in the list keeps first-seen order while still catching repeats;
                // because the trimmed text is compared, names that differ only in surrounding
                // spaces count as duplicates.
                if (busObjs.contains(lineTrimmed)) {
                    StringBuffer error = new StringBuffer();
                    error
                            .append("You have listed the following BusObj more than once: ");
                    error.append(lineTrimmed);
                    System.err.println(error.toString());
                } else {
                    // An empty trimmed line is never added, so a second blank line can't trigger
                    // the duplicate message either.
                    if (!lineTrimmed.equals(""))
                        busObjs.add(lineTrimmed);
                }
            }
            myReader.close();
        } catch (FileNotFoundException fne) {
            StringBuffer error = new StringBuffer();
            error.append("FileNotFoundException: ").append(
                    fne.getLocalizedMessage());
            System.err.println(error.toString());
            throw fne;
        } catch (IOException e) {
            StringBuffer error = new StringBuffer();
            error.append("IOException: ").append(e.getLocalizedMessage());
            System.err.println(error.toString());
            throw e;
        }
        // Passing a typed array makes toArray return a String[], which the cast from the raw list
        // relies on.
        return (String[]) busObjs.toArray(new String[0]);
    }

    /**
     * Reads the -c list file into definition file names, one per trimmed non-blank line. The
     * HashSet drops repeats without any message, and its iteration order is unspecified, so the
     * returned array need not follow the order of the file.
     */
    private String[] getListOfFilesToCompact(String fileListFileName)
            throws IOException {
        Set fileList = new HashSet();
        BufferedReader myReader = null;
        try {
            myReader = new BufferedReader(new FileReader(fileListFileName));
            String line = "";
            String lineTrimmed = "";

            while ((line = myReader.readLine()) != null) {
                lineTrimmed = line.trim();
                if (!lineTrimmed.equals(""))
                    fileList.add(lineTrimmed);
            }
            myReader.close();
        } catch (FileNotFoundException fne) {
            StringBuffer error = new StringBuffer();
            // This message names the list file given on the command line, unlike getTargetBusObjs,
            // which prints the exception text.
            error.append("File not found: ").append(fileListFileName);
            System.err.println(error.toString());
            throw fne;
        } catch (IOException e) {
            StringBuffer error = new StringBuffer();
            error.append("IOException: ").append(e.getLocalizedMessage());
            System.err.println(error.toString());
            throw e;
        }
        return (String[]) fileList.toArray(new String[0]);
    }

    /**
     * With no arguments at all, main prints help and exits with status 0 before any parsing takes
     * place.
     */
    public static void main(String[] args) {

        if (args.length == 0)
            doHelp(0);

        // Letters followed by ':' (w, r, f, i, b, o, c) take the next argument as their value
        // through optarg; h and d are bare flags.
        GetOpt myOpts = new GetOpt(
                "hw:r:f:di:b:o:c:");

        // The int flags act as booleans, 0 unset and 1 set, and only decide which branch runs
        // below; each file-name variable stays null unless its option appears.
        int sortOutputFlag = 0;
        String sortOutputFileName = null;

        // Defaults to true, is cleared by -d, and is passed unchanged to
        // outputMinimalBusObjDefFile in both extraction modes.
        boolean descendentsFirstFlag = true;
        int minimalExtractFlag = 0;

        String unsortedMasterBusObjDefFileName = null;
        String sortedMasterBusObjDefFileName = null;

        int targetListFileFlag = 0;
        String busObjListFileName = null;

        String targetBOName = null;
        String minimalBOFileName = null;

        int multipleDefinitionFileFlag = 0;
        String fileListFileName = null;

        char opt = 0;

        // getopt skips arguments that don't start with '-', which is how the value just read by
        // optarg is passed over on the next turn; the loop ends when getopt returns DONE.
        while ((opt = myOpts.getopt(args)) != GetOpt.DONE) {
            switch (opt) {

            case 'w':
                sortOutputFlag = 1;
                // optarg returns the argument right after the option, or null when the option was
                // the last argument.
                sortOutputFileName = myOpts.optarg();
                break;
            case 'r':
                minimalExtractFlag = 1;
                sortedMasterBusObjDefFileName = myOpts.optarg();
                break;
            case 'i':
                unsortedMasterBusObjDefFileName = myOpts.optarg();
                break;
            case 'b':
                targetBOName = myOpts.optarg();
                break;
            case 'o':
                minimalBOFileName = myOpts.optarg();
                break;
            case 'f':
                targetListFileFlag = 1;
                busObjListFileName = myOpts.optarg();
                break;
            case 'd':
                descendentsFirstFlag = false;
                break;
            // doHelp calls System.exit, so the break after it is never reached.
            case 'h':
                doHelp(0);
                break;
            case 'c':
                multipleDefinitionFileFlag = 1;
                fileListFileName = myOpts.optarg();
                break;
            // Any letter not handled above prints the character and ends the process with status 1
            // through doHelp.
            default:
                System.err.println("Unknown option character " + opt);
                doHelp(1);
            }
        }

        // Modes are chosen by priority: -w wins over -r, which wins over compaction, so "-i all.in
        // -w sorted.txt -r sorted.txt -b x" only writes the sorting and ignores -r and -b.
        if (sortOutputFlag != 0) {
            // Topological sorting of all BusObjs written to a file
            BusinessObjectDefinition theWorld = new BusinessObjectDefinition(
                    unsortedMasterBusObjDefFileName);
            try {
                // Writes the sorting of every definition read from the -i file to the -w file; on
                // an IOException the trace and message are printed and main returns without trying
                // any other mode.
                theWorld.outputTopologicalSorting(sortOutputFileName);
            } catch (IOException e) {
                e.printStackTrace();
                StringBuffer error2 = new StringBuffer();
                error2.append("FileNotFoundException: ").append(
                        e.getLocalizedMessage());
                System.err.println(error2.toString());
                System.err.println("Processing cannot continue.");
                return;
            }
        } else

        if (minimalExtractFlag != 0) {
            // Minimal BusObj Extraction
            BusObjMinimalExtractor myExtractor = new BusObjMinimalExtractor();
            // Targets are the whole -f list when -f was given, otherwise a one-element array
            // holding the -b name, which is null if -b was absent as well.
            String[] theBusObjTargets;
            if (targetListFileFlag != 0) {
                try {
                    theBusObjTargets = myExtractor
                            .getTargetBusObjs(busObjListFileName);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("FileNotFoundException: ").append(
                            fnfe.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("IOException: ").append(
                            e.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                }
            } else {
                theBusObjTargets = new String[] { targetBOName };
            }
            BusinessObjectDefinition theWorld = new BusinessObjectDefinition(
                    unsortedMasterBusObjDefFileName);
            try {
                // Passes both the -i file and the presorted -r file, along with the targets, the
                // -o output name and the ordering flag; this call can also throw
                // ClassNotFoundException, which is handled separately below.
                theWorld
                        .outputMinimalBusObjDefFile(
                                unsortedMasterBusObjDefFileName,
                                sortedMasterBusObjDefFileName, theBusObjTargets,
                                minimalBOFileName, descendentsFirstFlag);
            } catch (IOException e) {
                e.printStackTrace();
                StringBuffer error2 = new StringBuffer();
                error2.append("IOException: ").append(e.getLocalizedMessage());
                System.err.println(error2.toString());
                System.err.println("Processing cannot continue.");
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                StringBuffer error2 = new StringBuffer();
                error2.append("ClassNotFoundException: ").append(
                        e.getLocalizedMessage());
                System.err.println(error2.toString());
                System.err.println("Processing cannot continue.");
                return;
            }
        } else {
            // Compaction
            BusObjMinimalExtractor myExtractor = new BusObjMinimalExtractor();
            // Compaction reads definitions from every file named in the -c list, or from just the
            // -i file when -c is absent.
            String[] theBusObjDefinitionFileNames;
            if (multipleDefinitionFileFlag != 0) {
                try {
                    theBusObjDefinitionFileNames = myExtractor
                            .getListOfFilesToCompact(fileListFileName);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("FileNotFoundException: ").append(
                            fnfe.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("IOException: ").append(
                            e.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                }
            } else {
                // Without -c, the single -i name, which is null if -i was not given, becomes the
                // only definition file.
                theBusObjDefinitionFileNames = new String[] { unsortedMasterBusObjDefFileName };
            }
            // Targets are resolved the same way as in the -r branch: the whole -f list or the lone
            // -b name.
            String[] theBusObjTargets;
            if (targetListFileFlag != 0) {
                try {
                    theBusObjTargets = myExtractor
                            .getTargetBusObjs(busObjListFileName);
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("FileNotFoundException: ").append(
                            fnfe.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    StringBuffer error2 = new StringBuffer();
                    error2.append("IOException: ").append(
                            e.getLocalizedMessage());
                    System.err.println(error2.toString());
                    System.err.println("Processing cannot continue.");
                    return;
                }
            } else {
                theBusObjTargets = new String[] { targetBOName };
            }
            // Here BusinessObjectDefinition is built from an array of file names rather than one
            // name, and the output call receives no presorted file.
            BusinessObjectDefinition theWorld = new BusinessObjectDefinition(
                    theBusObjDefinitionFileNames);
            try {
                theWorld
                        .outputMinimalBusObjDefFile(
                                theBusObjDefinitionFileNames,
                                theBusObjTargets, minimalBOFileName,
                                descendentsFirstFlag);
            } catch (IOException e) {
                e.printStackTrace();
                StringBuffer error2 = new StringBuffer();
                error2.append("IOException: ").append(e.getLocalizedMessage());
                System.err.println(error2.toString());
                System.err.println("Processing cannot continue.");
                return;
            }
        }
    }

    /**
     * Prints the usage text and option descriptions to standard error, then ends the JVM with
     * exitCode, so control never returns to the caller; main passes 0 for -h or an empty command
     * line and 1 for an unknown option.
     */
    static void doHelp(int exitCode) {
        System.err.println("\n");
        System.err.println("BusObjMinimalExtractor");
        System.err
                .println("==============================================================================");
        System.err
                .println("BusObjMinimalExtractor is a tool for producing a minimal-size definition of a  ");
        System.err
                .println("given BusObject with subsidiary BusObjects listed sorted in topological (or ");
        System.err
                .println("reverse topological) order based on their dependencies.  This tool can be ");
        System.err
                .println("useful when you have an extremely large BusObject .in definition file, but will ");
        System.err
                .println("be using only one BusObject in the file.  Note that this utility only works ");
        System.err
                .println("with the traditional ValreDor .in files (i.e., name/value pair text files).");
        System.err
                .println("=============================================================================");
        System.err.println("");
        System.err.println("The BusObjMinimalExtractor has the following invocation syntax:");
        System.err.println("");
        // The syntax line lists all nine letters of the GetOpt string in main, each shown as
        // optional; which ones matter depends on the mode main selects.
        System.err
                .println("start_BOExtractor [-h] [-i <InputBusObjFileName>] [-b <TargetBusObject>]"
                        + " [-o <BusObjectOutputFileName>] [-d] [-w <OutputSortedFileName>] "
                        + "[-r <InputSortedFileName>] [-f <BusObjListFile>] [-c <BusObjDefFileListFile>]");
        System.err.println("");
        System.err.println("where:");
        System.err.println("");
        System.err.println("     -h: Output the invocation syntax.");
        System.err.println("");
        System.err.println("     BusObjectInputFile: A BusObject .in file containing the target BusObject ");
        System.err.println("                         definition.");
        System.err.println("     TargetBusObject:    The BusObject for which you want to generate a minimal");
        System.err.println("                         definition file with the contained BusObjects sorted");
        System.err.println("                         in topological order ");
        System.err.println("     BusObjectOutputFile: The name of the .in file to which you want the");
        System.err.println("                          minimal definition written");
        System.err.println("");
        // In main, -d sets descendentsFirstFlag to false, and that value is what reaches
        // outputMinimalBusObjDefFile.
        System.err.println("     -d: An optional boolean parameter denoting whether you want descendent ");
        System.err.println("         BusObjects are ");
        System.err.println("         listed before their ancestors (when specified), or vice-versa (when");
        System.err.println("         not specified).  The default is that higher-level BusObjects are ");
        System.err.println("         listed first in the output file.");
        System.err.println("     -f <BusObjListFile>: BusObjListFile is a file that contains a list of BO names");
        System.err.println("                          desired as input to the tool.  Each BO name should be listed on a");
        System.err.println("                          separate line.");
        System.err.println("     -c <BusObjDefFileListFile>: BusObjDefFileListFile is a file containing a list of");
        System.err.println("                                 definition file names.  Each definition file name");
        System.err.println("                                 should be listed on a separate line.");
        System.err.println("");
        System.err.println("     Options are described in more detail below.");
        System.err.println("");
        System.err.println("Here are some sample invocations:");
        System.err.println("");
        System.err
                .println("     C:\\>start_BOExtractor -i C:\\TopSort\\Clothes.in -b jacket -o C:\\TopSort\\Jacket.in");
        System.err
                .println("     C:\\>start_BOExtractor -i C:\\TopSort\\Clothes.in -b jacket -o C:\\TopSort\\Jacket.in -d");
        System.err.println("");
        System.err
                .println("The user can also write out the topological sorting of all BusObjects in the");
        System.err.println("BusObj definition file to an output file.  This file can then be used as ");
        System.err.println("input in extracting minimal definitions of BusObjects, without redoing the ");
        System.err.println("topological sort.");
        System.err.println("");
        System.err.println("Here is the syntax for writing the topological sorting results to a file:");
        System.err.println("");
        System.err
                .println("\tstart_BOExtractor -i <InputBusObjFileName> -w <OutputSortedFileName>");
        System.err.println("");
        System.err.println("where");
        System.err.println("");
        System.err.println("\tOutputSortedFileName is the name of the topologically sorted file to be ");
        System.err.println("    created.");
        System.err.println("");
        System.err.println("Here is a sample invocation:");
        System.err.println("");
        System.err
                .println("\tstart_BOExtractor -i C:\\TopSort\\Clothes.in -w C:\\TopSort\\SortedClothes.txt");

        System.err.println("");
        System.err.println("========================================================================================================");
        System.err.println("Description of -f Option");
        System.err.println("========================================================================================================");
        System.err.println("");
        System.err.println("The user is also permitted to specify a list of BusObjs for which he wants a minimal definition file to");
        System.err.println("be generated.");
        System.err.println("");
        System.err.println("The user specifies a file that contains a list of BO names desired as input to the tool. This file is");
        System.err.println("specified by using the -f option.  The BOs on the list are normally expected to be at the same level,");
        System.err.println("but the tool allows for these BOs to be in different hierarchy levels.  Some can even be related to");
        System.err.println("others on the same list.  So there are no assumptions except for the fact that all BOs on the list can be");
        System.err.println("in found the grand BO file.");
        System.err.println("");
        System.err.println("The resulting BO file will contain a list of BOs in the same minimal definition form.  This");
        System.err.println("BO file contains a minimal, compact list of BO definitions that resolve all the dependencies for the list");
        System.err.println("of BOs in the input file.  The resulting BO definition file contains one and only one definition of");
        System.err.println("each BO specified in the input list file of BOs and of their dependent BOs.  When the input file contains");
        // The duplicate warning described here is the message printed by getTargetBusObjs, which
        // keeps only the first occurrence of each name.
        System.err.println("a duplicate BO name, a warning is logged about the duplication.  But the resulting BO definition file");
        System.err.println("will still contain only one definition of the BOs.");
        System.err.println("");
        System.err.println("Here is a sample invocation:");
        System.err.println("");
        System.err.println("    start_BOExtractor -i C:\\Clothes.in -o C:\\MyClothes.in -f C:\\WatchShoesSocks.txt");
        System.err.println("");

        System.err.println("========================================================================================================");
        System.err.println("Description of -c Option");
        System.err.println("========================================================================================================");
        System.err.println("");
        // The multiple-file mode described here is the last branch of main, which reads the list
        // through getListOfFilesToCompact.
        System.err.println("Also, rather than using just a single BusObject Definition input file, it is possible to use multiple");
        System.err.println("BusObject Definition input files to generate a minimal definition of a specified BusObject.  This makes");
        System.err.println("it possible to produce a minimal, complete definition file of a specified BusObject, when the");
        System.err.println("dependencies of this BusObject are defined across several definition files.  This is done by using the -c");
        System.err.println("argument to denote a file containing a list of definition file names.");
        System.err.println("");
        System.err.println("Here is an example invocation:");
        System.err.println("");
        System.err.println("    start_BOExtractor -c C:\\TopSort\\BusObjDefFileListFile.txt -b pants -o C:\\TopSort\\Pants.in");
        System.err.println("");

        // Exit happens only after all of the text has been written to standard error.
        System.exit(exitCode);
    }
}
