package com.ibm.adapters.buyer.migrate;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;
import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;

import java.io.File;

/**
 * <p>Remove the channel directory named by property <b>channelName</b>.<br>
 * Compares property <b>channelName</b> with variant's and partition's channel directories. If doesnt find a match,
 * no directory will be deleted.</p>
 */
public class DeleteChannelDir extends HarnessTask {

	public static final String COPYRIGHT = "(C) Copyright Acme Widgets 2003.";

	// Debug constants.
	private final String OLD_NAME		= "channelName";
	private final String INIT_METHOD	= "init()";
	private final String RUN_METHOD		= "run()";
	private final String LOOK_METHOD	= "lookForChannelDirAndDelete()";

	// Global variables.
	private String name = "";
	private String oldDirName = "";


	/**
	 * @see ariba.tool.harness.tasks.HarnessTask#init(java.lang.String, ariba.tool.harness.tasks.TaskArgs, ariba.tool.harness.HarnessContext, ariba.tool.harness.Harness)
	 */
	public boolean init(String name, TaskArgs args, HarnessContext context, Harness harness) {
			
		// Start and set appropriate logger.
		MigrationUtil.startLog(true);
		MigrationUtil.log("info", 1001, new String[]{this.INIT_METHOD});
		MigrationUtil.log("info", 1003, new String[]{name});
		
		// Read parameters for the current task, from harness context.
		super.init(name, args, context, harness);
		this.name = name;
		oldDirName = args.getArg(OLD_NAME, context);
		if(oldDirName == null || oldDirName.equals("")){
			MigrationUtil.log("error", 1006, new String[]{this.name});
			MigrationUtil.log("error", 1005, new String[]{this.OLD_NAME});
			IBMHarnessLog.trace(1005, new String[]{this.OLD_NAME});
			MigrationUtil.flushLog();
			return false;
		}
		if(!MigrationUtil.verifyFile(new File("config"))){
			MigrationUtil.log("error", 1006, new String[]{this.name});
			MigrationUtil.flushLog();
			return false;
		}
		MigrationUtil.log("info", 1002, new String[]{this.INIT_METHOD});
		return true;
	}

	/**
	 * This will detect EVERY variant channel directory and compare it's name against variable
	 * <b>oldDirName</b>, that has to be deleted.<br>
	 * If directory names are equal, it will be permanently removed.
	 * @see ariba.tool.harness.tasks.HarnessTask#run()
	 */
	public int run() {
		MigrationUtil.log("info", 1001, new String[]{this.RUN_METHOD});
		File variantsDir = new File("config", "variants");
		if(!MigrationUtil.verifyFile(variantsDir)){
			return FAILED;
		}
		// Open all variant directories existing in 'config/variants'.
		File[] variantDirs = variantsDir.listFiles();
		// For each variant, the channel directory at variant level is handled first, then the one
		// in each partition. The first failed delete ends the run with 3, and deletions already
		// done are not undone.
		for(int i=0; i<variantDirs.length; i++){
			File[] variantFiles = variantDirs[i].listFiles();
			if(!this.lookForChannelDirAndDelete(variantFiles, true)){
				return FAILED;
			}
			// Now lets look for possible channel directories inside each partition directory.
			File partitionsDir = new File(variantDirs[i], "partitions");
			File[] partitionDirs = partitionsDir.listFiles();
			for(int j = 0; partitionDirs != null && j<partitionDirs.length; j++){
				File[] partitionFiles = partitionDirs[j].listFiles();
				if(!this.lookForChannelDirAndDelete(partitionFiles, false)){
					return FAILED;
				}
			}
		}
		MigrationUtil.log("info", 1008, new String[]{this.name});
		MigrationUtil.log("info", 1002, new String[]{this.RUN_METHOD});
		MigrationUtil.closeLog();
		return SUCCESS;
	}

	/**
	 * For given array of files, match each file name with unique <b>oldDirName</b> variable
	 * (ignoring case) and delete the first match.
	 * @param files Contents of a variant or partition directory.
	 * @param isVariant True for a variant directory, false for a partition directory. Needed for accurate logging information.
	 * @return false if a matching directory could not be deleted, true otherwise.
	 */
	private boolean lookForChannelDirAndDelete(File[] files, boolean isVariant){
		MigrationUtil.log("info", 1001, new String[]{this.LOOK_METHOD});
		if(files == null || files.length == 0){
			MigrationUtil.log("info", 1002, new String[]{this.LOOK_METHOD});
			return true;
		}

		// Used only for logging. The variant name is the parent of the first entry. For a
		// partition, three levels up from an entry (partition, then partitions, then variant)
		// gives the variant name.
		if(isVariant){
			// Verbose logging.
			MigrationUtil.log("debug", 1009,
							  new String[]{this.oldDirName, files[0].getParentFile().getName()});
		}else{
			// Verbose logging.
			MigrationUtil.log("debug", 1010,
							  new String[]{this.oldDirName,
										   files[0].getParentFile().getParentFile().getParentFile().getName(),
										   files[0].getParentFile().getName()});
		}

		for(int i=0; i<files.length; i++){
			// The match ignores case, so a channelName of "MyChannel" also matches a directory
			// named "mychannel".
			if(files[i].getName().toLowerCase().equals(oldDirName.toLowerCase())){
				MigrationUtil.log("debug", 1011, new String[]{this.oldDirName});
				// A failed delete returns false, which makes run() stop with 3.
				if(!MigrationUtil.deleteDir(files[i])){
					return false;
				}else{
					// We can exit now, since we may find only one match for 'oldDirName'.
					// Move on to next variant/partition.
					return true;
				}
			}
		}
		// Finding no matching directory is not an error, and the method still returns true.
		MigrationUtil.log("debug", 1012, new String[]{this.oldDirName});
		MigrationUtil.log("info", 1002, new String[]{this.LOOK_METHOD});
		return true;
	}
}
