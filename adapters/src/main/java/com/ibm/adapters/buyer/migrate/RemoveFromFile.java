package com.ibm.adapters.buyer.migrate;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;
import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;
import ariba.util.core.SystemUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;

/**
 * Removes the listed entries from the specified file.
 *
 */
public class RemoveFromFile extends HarnessTask
{
	
    //IBM copyright notice constant
    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2003.";
    //parameter names
    private final String SRC_FILE = "sourceFile",
                         REM_LIST_FILE = "removeListFile";
    //method identifiers
    private final String INIT_METHOD = "init()",
                         RUN_METHOD = "run()",
                         WRITE_METHOD = "writeNewFile()",
                         REMOVE_METHOD = "removeFromFile()",
                         LOAD_METHOD = "loadListToRemove()";

    //the list of entries to remove
    private HashSet listToRemove = new HashSet();

    //a string containing the entries to leave in the file
    private String listToLeave = "";

    //list of params from the harness file
    private File loadFile = null, remListFile = null;

    /**
     * Task name kept for error messages after init.
     */
    private String name = "";

    //Harness Override Methods
    /**
     * Performs task setup.
     * Called by Harness when calling a task.
     * @param taskName Name of this task instance. Useful for error messages
     * @param taskArgs Arguments used to pass parameters to this task
     * @param context Current harness context.
     * @param harness Harness instance that is calling this task. Can be used
     *                for nested harness invocations.
     */
    public boolean init(String taskName,
                        TaskArgs taskArgs,
                        HarnessContext context,
                        Harness harness)
    {
        //open the log
        MigrationUtil.startLog(true);

        // startLog(true) appends to the shared log rather than archiving it. If it fails, these
        // log calls do nothing.
        MigrationUtil.log("info",
                          1001,
                          new String[]{INIT_METHOD});

        MigrationUtil.log("info",
                          1003,
                          new String[]{taskName});

        super.init(taskName, taskArgs, context, harness);
        name = taskName;

        //get the source file name
        String srcFileName = taskArgs.getArg(SRC_FILE, context);
        // A missing or empty argument fails init. Each failure path closes the log before
        // returning false.
        if ((srcFileName == null) || (srcFileName.equals("")))
        {
            MigrationUtil.log("error",
                              1006,
                              new String[]{name});
            MigrationUtil.log("error",
                              1005,
                              new String[]{SRC_FILE});
			IBMHarnessLog.trace(1005,
            	new String[]{SRC_FILE});
            MigrationUtil.closeLog();
            return false;
        }
        loadFile = new File(srcFileName);
        //verify that the file exists
        if (!MigrationUtil.verifyFile(loadFile))
        {
            MigrationUtil.log("error",
                             1006,
                             new String[]{name});
            MigrationUtil.closeLog();
            return false;
        }

        //get the remove list file name
        String remListFileName = taskArgs.getArg(REM_LIST_FILE, context);
        if ((remListFileName == null) || (remListFileName.equals("")))
        {
            MigrationUtil.log("error",
                              1006,
                              new String[]{name});
            MigrationUtil.log("error",
                              1005,
                              new String[]{REM_LIST_FILE});
			IBMHarnessLog.trace(1005,
            	new String[]{REM_LIST_FILE});
            MigrationUtil.closeLog();
            return false;
        }
        remListFile = new File(remListFileName);
        //verify that the file exists
        if (!MigrationUtil.verifyFile(remListFile))
        {
            MigrationUtil.log("error",
                             1006,
                             new String[]{name});
            MigrationUtil.closeLog();
            return false;
        }

        MigrationUtil.log("info",
                          1002,
                          new String[]{INIT_METHOD});

        return true;
    }

    /**
     * Executes the task.
     * Harness will call this method after calling init. If this method
     * returns FAILED, Harness will not call any more tasks.
     * @return SUCCESS 2, FAILED 3.
     * @see ariba.tool.harness.Harness
     */
    public int run()
    {
        MigrationUtil.log("info",
                          1001,
                          new String[]{RUN_METHOD});

        //load the list to remove
        try
        {
            // The order is required. The remove list must be loaded before filtering, and the
            // source is rewritten only after it has been read in full, because writeNewFile
            // truncates that same file.
            loadListToRemove();

            //filter the entries of the source file
            removeFromFile();

            //write the new file
            writeNewFile();
        }
        catch (IOException ioE)
        {
            MigrationUtil.log("error",
                              1007,
                              new String[]{SystemUtil.stackTrace(ioE)});
			IBMHarnessLog.trace(1007,
            	new String[]{SystemUtil.stackTrace(ioE)});
            // 3 is FAILED, so the harness stops running further tasks.
            return FAILED;
        }

        MigrationUtil.log("info",
                          1002,
                          new String[]{RUN_METHOD});

        MigrationUtil.closeLog();
        // 2 is SUCCESS; the log is closed for the next task to reopen.
        return SUCCESS;
    }

    //end Harness Override Methods

    /**
     * Load the list to remove from the input file.
     *
     */
    private void loadListToRemove()
                throws IOException
    {
        MigrationUtil.log("info",
                          1001,
                          new String[]{LOAD_METHOD});

        String workString = "";

        MigrationUtil.log("info",
                          1038,
        				  new String[]{remListFile.getAbsolutePath()});

        BufferedReader input =
            new BufferedReader(
            new FileReader(remListFile));

        //read in the strings
        while (((workString = input.readLine()) != null) &&
              (!workString.equals("")))
        {
            //log the current string
            MigrationUtil.log("debug",
                              1051,
                              new String[]{workString});
            // Reading stops at the first empty line, so entries after a blank line are ignored.
            // Matching is on the exact whole line, case and whitespace included; duplicates
            // collapse in the set.
            listToRemove.add(workString);
        }

        MigrationUtil.log("info",
                          1002,
                          new String[]{LOAD_METHOD});

        input.close();
    }
    /**
     * Iterate through the file and look for entries to remove. Every line
     * not in the remove list is appended to the string of entries to leave.
     */
    private void removeFromFile()
                throws IOException
    {
        MigrationUtil.log("debug",
                          1001,
                          new String[]{REMOVE_METHOD});

        String workString = "";
        MigrationUtil.log("debug",
                          1048,
                          new String[]{loadFile.getAbsolutePath()});

        BufferedReader input =
            new BufferedReader(
            new FileReader(loadFile));
        //read the whole file
        while ((workString = input.readLine()) != null)
        {
            // Every line is read, empty lines included, so nothing after a blank line is
            // left out of listToLeave when the file is rewritten.
            if (!listToRemove.contains(workString))
            {
                MigrationUtil.log("debug",
                                  1039,
                                  new String[]{workString});
                // Each kept line ends with the platform line separator, so the rewritten file ends
                // with one too.
                listToLeave = listToLeave +
                              workString +
                              System.getProperty("line.separator");
            }
            else
            {
                MigrationUtil.log("debug",
                                  1040,
                                  new String[]{workString});
            }
        }

        input.close();

        MigrationUtil.log("debug",
                          1002,
                          new String[]{REMOVE_METHOD});
    }
    /**
     * Write the new file to the disk.
     *
     */
    private void writeNewFile()
                throws IOException
    {
        MigrationUtil.log("debug",
                         1001,
                         new String[]{WRITE_METHOD});

        MigrationUtil.log("debug",
                         1050,
                         new String[]{loadFile.getAbsolutePath()});

        // FileWriter truncates the source file. From here on, listToLeave holds the only copy of
        // the kept lines.
        BufferedWriter out = new BufferedWriter(
                            new FileWriter(loadFile));

        // If every line was removed, listToLeave is empty and the file is left empty.
        out.write(listToLeave, 0, listToLeave.length());

        out.flush();

        out.close();

        MigrationUtil.log("debug",
                         1002,
                         new String[]{WRITE_METHOD});
    }
}
