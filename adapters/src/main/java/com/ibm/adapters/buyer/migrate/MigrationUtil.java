package com.ibm.adapters.buyer.migrate;

import ariba.util.core.SystemUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static utility methods used during the Integration upgrade.
 *
 */
public class MigrationUtil
{
	
    //IBM copyright notice constant
    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2003.";

    /**
     * The pattern has no colons or spaces, so the timestamp can go into a file name: year, month
     * and day joined by dashes, an underscore, then hour, minute and second joined by dashes.
     */
    private static final String TIMESTAMP_FORMAT =
                                          "yyyy-MM-dd_HH-mm-ss";

    //log method identifiers
    private static final String MAKEBACKUP_METHOD =
                                    "makeBackup()";
    private static final String CREATEDIR_METHOD =
                                    "createDir()";
    private static final String DELETEDIR_METHOD =
                                    "deleteDir()";
    private static final String CREATEMESS_METHOD =
                                    "createDefaultMessageConfiguration()";
    private static final String CREATEIBM_METHOD =
                                    "createIBMChannel()";

    //default message configuration for the IBM channel
    private static final String DEFAULT_CONF =
    		"{Default = {Channel = {Name = IBM;"+
    		"Operation = Load;"+
    		"Verb = Load;"+
    		"Timeout = 300000;"+ // 5 minute default
    		"};"+
    		"Visible = true;"+
    		"};}";


    //true if exception creating log file
    private static boolean errorCreatingLog = false;

    //log file handler
    private static PrintWriter logStream = null;

    /**
     * Verify that the specified file exists and is readable.
     *
     * @param file <code>File</code> the file to verify
     * @return boolean <b>true</b> the file exists and is readable
     *                 <b>false</b> the file does not exist or is not
     *                 readable
     */
    public static boolean verifyFile(File file)
    {
        // Existence is checked before readability so each case logs its own message number. Both
        // failure paths flush so the error is on disk before the caller gives up.
        if (!file.exists())
        {
            //log the error
            log("error",
                1049,
                new String[]{file.getAbsolutePath()});
            IBMHarnessLog.trace(1049,
            		new String[]{file.getAbsolutePath()});
            flushLog();
            return false;
        }
        if (!file.canRead())
        {
            //log the error
            log("error",
                1032,
                new String[]{file.getAbsolutePath()});
			IBMHarnessLog.trace(1032,
            		new String[]{file.getAbsolutePath()});
            flushLog();
            return false;
        }
        return true;
    }

    /**
     * Open the log file stream if it is not already open. If the
     * flag is set to append, writes will not start at the beginning
     * of the file.
     *
     * @param append <code>boolean</code> true writes will be
     * appended to existing content, false the file will be emptied
     * @return boolean true the log file was opened successfully, false
     * there was an  error opening the file
     */
    public static boolean startLog(boolean append)
    {
        // This method can be called again safely. When a stream is already open, the append flag
        // is ignored and true is returned. The log lives under logs/IBM, relative to the working
        // directory.
        if (logStream == null)
        {
            //verify that the log directory exists
        	File logDir = new File("logs",
        			 "IBM");
            if (!logDir.exists())
            {
                //create the directory
                if (!logDir.mkdirs())
                {
                    //error creating the directory
                    errorCreatingLog = true;
					IBMHarnessLog.trace(1023,
							new String[]{logDir.getAbsolutePath()});
                    return false;
                }
            }
            // The old log is archived only when it exists and append is false. The archive name is
            // WBIAABMigration_ plus the timestamp plus .log, so it is unique only to the second.
            File logFile = new File(logDir,
                                    "WBIAABMigration.log");
            //if we are not appending, archive the old log
            if ((logFile.exists()) && (!append))
            {
                //create archive directory
                File archiveDir = new File(logDir,
                                           "archive");
                if (!archiveDir.exists())
                {
                    //create the directory
                    if (!archiveDir.mkdirs())
                    {
                        //error creating the directory
                        errorCreatingLog = true;
						IBMHarnessLog.trace(1024,
								new String[]{archiveDir.getAbsolutePath()});
                        return false;
                    }
                }
                //move old file to new file name
                if (!logFile.renameTo(new File(archiveDir,
                            "WBIAABMigration" +
                            "_" +
                            getFormatTimestamp(TIMESTAMP_FORMAT) + ".log")))
                {
                    //error while renaming file
                    errorCreatingLog = true;
					IBMHarnessLog.trace(1025,
							new String[]{logFile.getAbsolutePath()});
                    return false;
                }
            }
            //open the log file output stream
            try
            {
                // When append is false, the old file was just moved away, so this creates a new
                // one. Output is buffered and reaches disk only on flushLog or closeLog.
                logStream = new PrintWriter(
                            new BufferedWriter(
                            new FileWriter(logFile.getAbsolutePath(),
                                           append)));
            }
            catch (IOException io)
            {
                // Every failure path here sets errorCreatingLog, which turns later log() calls
                // into no-ops. Nothing in this class resets it, so logging stays off once setup
                // fails.
                errorCreatingLog = true;
            	IBMHarnessLog.trace(1026,
            			new String[]{logFile.getAbsolutePath()});
                return false;
            }
        }
        return true;
    }

    /**
     * Generate a log message using the IBMMigrationMessages resource
     * bundle. The message will contain a timestamp, the message number,
     * the message level, and the message.
     *
     * @param messageLevel <code>String</code> the type of message,
     * e.g. debug, info, error
     * @param messageNumber <code>int</code> the message number
     * @param params <code>String[]</code> parameters for the message
     */
    public static void log(String messageLevel, int messageNumber, String params[])
    {
        //if we could not create the log file just return
        if (errorCreatingLog)
        {
            return;
        }

        //generate the timestamp for the log statement
        String timestamp = MigrationUtil.getTimestamp();

        //generate the message from the message bundle
        String message = genMessage(messageNumber,
                                    params);
        //set up message string
        message =  timestamp                +
                   "-("    + messageNumber +
                   ":"     + messageLevel  +
                   ")"                     +
                   "-"     + message;
        //write the message
        logStream.println(message);
    }

    /**
     * Builds the text for a message number. The bundle key is the decimal number, so 1001 looks up
     * "1001". A missing bundle or key returns an explanatory text instead of throwing, so logging
     * never fails on lookup.
     */
    public static String genMessage(int messageNumber, String params[])
    {
        String resourceFile =
            "com.ibm.adapters.buyer.migrate.IBMMigrationMessages";

        String resourceId = Integer.toString(messageNumber);

        MessageFormat messageFormat =
            new MessageFormat("");

        ResourceBundle resourceBundle;

        String resource = "";

        String message = "";

        //try to load the resource bundle
        try
        {
            resourceBundle =
                ResourceBundle.getBundle(resourceFile,
                                         Locale.getDefault());
        }
        catch (MissingResourceException missingbundle)
        {
            //messages is the text containing the reason for the exception
            message = "MissingResourceException has occured " +
                      "in MigrationUtil::getMessage(): " +
                      "Could not find resource bundle " +
                      resourceFile;

            return message;
        }

        //try to get the resource
        try
        {
            resource =
                resourceBundle.getString(resourceId);
        }
        catch (MissingResourceException missingres)
        {
            //message is the text containing the reason for the exception
            message = "MissingResourceException has occured " +
                      "in MigrationUtil::getMessage(): " +
                      "Could not find key " + resourceId +
                      " in resource bundle " + resourceFile;

            return message;
        }

        //construct the message
        if (params != null)
        {
            // The pattern only goes through MessageFormat when params is non-null. With null, as
            // in createIBMChannel, the raw text is returned, so any {0} or doubled quote in it
            // stays as written.
            messageFormat.applyPattern(resource);
            message = messageFormat.format(params);
        }
        else
        {
            //no params, just resource
            message = resource;
        }
        //return the message
        return message;
    }

    /**
     * Flush and close the currently open log file. It is no longer
     * accessible to writes after closeLog is called.
     */
    public static void closeLog()
    {
        // Requires a log opened by startLog. Setting the stream to null lets a later startLog open
        // it again.
        logStream.flush();
        logStream.close();
        logStream = null;
    }

    /**
     * Flush the currenlty open log file.
     */
    public static void flushLog()
    {
        // Does nothing when no log is open.
        if (logStream != null)
        {
            logStream.flush();
        }
    }

    /**
     * Make a backup file of the specified file.
     *
     * @param orig <code>File</code> the file to backup
     * @param backup <code>File</code> the resulting backup file. If an error
     * occurs this file may exist and contain invalid data
     */
    public static void makeBackup(File orig, File backup)
        throws IOException
    {
        // Message 1001 and 1002 mark method entry and exit with the method name.
        log("debug",
            1001,
            new String[]{MAKEBACKUP_METHOD});

        log("debug",
            1027,
            new String[]{orig.getAbsolutePath()});

        //initialize the streams
        BufferedReader input =
            new BufferedReader(
            new FileReader(orig));

        // FileWriter creates or truncates the backup. The copy goes line by line, so line endings
        // become the platform separator and a last line without a terminator gains one.
        PrintWriter output =
            new PrintWriter(
            new BufferedWriter(
            new FileWriter(backup)));

        String workString = "";

        //read each line from the original file and copy it to
        //the backup file
        while ((workString = input.readLine()) != null)
        {
            output.println(workString);
        }
        //close up streams
        input.close();
        // Closing the writer flushes its buffer; without it the backup could be left empty or
        // incomplete.
        output.close();
        log("debug",
            1028,
            new String[]{backup.getAbsolutePath()});

        log("debug",
            1002,
            new String[]{MAKEBACKUP_METHOD});
    }

    /**
     * Create a directory as specified by the passed File.
     *
     * @param dir File the directory to create
     * @return boolean true the directory was created successfully, false
     * the directory was not created successfully.
     */
    public static boolean createDir(File dir)
    {
        log("debug",
            1001,
            new String[]{CREATEDIR_METHOD});
        // mkdirs also returns false when the directory already exists, so an existing directory is
        // reported as an error.
        if (!dir.mkdirs())
        {
            //error creating the directory
            log("error",
                1029,
                new String[]{dir.getAbsolutePath()});
			IBMHarnessLog.trace(1029,
            		new String[]{dir.getAbsolutePath()});
            flushLog();
            return false;
        }
        else
        {
            log("debug",
                1030,
                new String[]{dir.getAbsolutePath()});
        }
        log("debug",
            1002,
            new String[]{CREATEDIR_METHOD});
        return true;
    }


    /**
     * Remove a directory and all of its contents as specified by the passed File.
     *
     * @param dir File the directory to remove
     * @return boolean true the directory was deleted successfully, false
     * the directory was not removed successfully.
     */
    public static boolean deleteDir(File dir)
    {
        // dir must be an existing directory, since listFiles returns null otherwise. Deletion
        // stops at the first entry that cannot be removed, returning false with the remaining
        // entries left in place.
        log("debug",
            1001,
            new String[]{DELETEDIR_METHOD});

        //get the list of files inthe directory
        File files[] = dir.listFiles();

        //delete each file first
        for (int i = 0; i < files.length; i++)
        {
            //need to call recursively if "file" is a directory

            if (!(files[i].isDirectory() ? deleteDir(files[i]) : files[i].delete()))
            {
                //error deleting file
                log("error",
                    1033,
                    new String[]{files[i].getAbsolutePath()});
				IBMHarnessLog.trace(1033,
                	new String[]{files[i].getAbsolutePath()});
                flushLog();
                return false;
            }
            else
            {
                log("debug",
                    1034,
                    new String[]{files[i].getAbsolutePath()});
            }
        }
        //delete the directory itself
        if (!dir.delete())
        {
            //error deleting the directory
            log("error",
                1052,
                new String[]{dir.getAbsolutePath()});
			IBMHarnessLog.trace(1052,
				new String[]{dir.getAbsolutePath()});
            flushLog();
            return false;
        }
        else
        {
            log("debug",
                1035,
                new String[]{dir.getAbsolutePath()});
        }
        log("debug",
            1002,
            new String[]{DELETEDIR_METHOD});
        return true;
    }

    /**
     * Get the current date, time, and timezone information as a string.
     *
     * @return String date, time, and timezone information
     */
    public static String getTimestamp()
    {
        // This is Date.toString output: English day and month names, time, zone and year,
        // regardless of locale.
        return Calendar.getInstance().
               getTime().toString();
    }

    /**
     * Get the current date, time, and timezone information as a formatted
     * string.
     *
     * @return String date, time, and timezone information
     */
    public static String getFormatTimestamp(String format)
    {
        Date now = Calendar.getInstance().getTime();

        SimpleDateFormat df = null;

        try
        {
            // SimpleDateFormat rejects an invalid pattern with an exception. The fallback uses the
            // locale's default pattern, so a timestamp is always returned, though that pattern may
            // contain characters unsuitable for file names.
            df = new SimpleDateFormat(format);
        }
        catch (Exception e)
        {
            df = new SimpleDateFormat();
        }

        return df.format(now);
    }
    /**
     *
     * Create a default MessageConfiguration file in the directory specifies
     * in "dir".
     *
     * @param dir <code>File</code> the directory in which the default file
     * will be created.
     * @return boolean <b>true</b> the MessageConfiguration.table was
     * successfully created, <b>false</b> otherwise.
     */
    public static boolean createDefaultMessageConfiguration(File dir)
    {
        log("debug",
            1001,
            new String[]{CREATEMESS_METHOD});

        log("debug",
            1037,
            new String[]{dir.getAbsolutePath()});
        //generate the new file name
        File message_config = new File(dir,
                                       "MessageConfiguration.table");
        //write the default configuration
        try
        {
            // FileWriter replaces any existing MessageConfiguration.table in dir.
            PrintWriter out = new PrintWriter(
                              new BufferedWriter(
                              new FileWriter(message_config)));
            //write the file
            out.println(DEFAULT_CONF);
            out.flush();
            out.close();
        }
        catch (IOException e)
        {
            // The error goes to both the harness trace and the log; a partly written file may
            // remain.
            IBMHarnessLog.trace(1007,
            		new String[]{SystemUtil.stackTrace(e)});
            log("error",
                1007,
                new String[]{SystemUtil.stackTrace(e)});
            return false;
        }
        log("debug",
            1002,
            new String[]{CREATEMESS_METHOD});

        return true;
    }

    /**
     *
     * Create a directory in the directory specifies
     * in "dir" named "IBM". Create a message configuration file in this
     * directory to handle the message.
     *
     * @param dir <code>File</code> the directory in which the default file
     * will be created.
     * @return boolean <b>true</b> the IBM directory was
     * successfully created, <b>false</b> otherwise.
     */
    public static boolean createIBMChannel(File dir)
    {
        log("debug",
            1001,
            new String[]{CREATEIBM_METHOD});

        log("debug",
            1036,
            null);

        // Because createDir fails on an existing directory, an existing IBM channel directory is
        // never overwritten.
        File channelDir = new File(dir,
                                   "IBM");

        //create the directory
        if (!MigrationUtil.createDir(channelDir))
        {
            //failed to create directory, return
            return false;
        }

        //create message configuration file for channel
        if (!MigrationUtil.createDefaultMessageConfiguration(channelDir))
        {
            //failed to create configuration file, delete directory
            MigrationUtil.deleteDir(channelDir);

            // The deleteDir result is ignored; false is returned whether or not the partial
            // directory was removed.
            return false;
        }

        log("debug",
            1002,
            new String[]{CREATEIBM_METHOD});

        return true;
    }
}
