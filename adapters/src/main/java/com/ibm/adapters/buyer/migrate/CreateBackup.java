package com.ibm.adapters.buyer.migrate;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;
import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;
import ariba.util.core.SystemUtil;

import java.io.File;
import java.io.IOException;

/**
 * <p>Create backup from production Buyer configuration.<br>
 * It doesn't allow that backups overwrite each other.<br>
 * Backup will be created inside the migration backup directory, in a
 * <code>backup_yyyy-MM-dd_HH-mm-ss</code> subdirectory.</p>
 */
public class CreateBackup extends HarnessTask{

	public static final String COPYRIGHT = "(C) Copyright Acme Widgets 2003.";

	// Debug constants.
	private final String CHN_NAME			= "channelName";
	private final String INIT_METHOD		= "init()";
	private final String RUN_METHOD			= "run()";
	private final String BACKUP_PREFIX		= "backup_";
	/**
	 * Part of the per-run directory name, so each run writes to its own backup_yyyy-MM-dd_HH-mm-ss
	 * folder.
	 */
	private final String TIMESTAMP_FORMAT	= "yyyy-MM-dd_HH-mm-ss";

	// Global variables.
	private String name = "";
	private String channelName = "";
	private String backupDir = "";

	/**
	 * @see ariba.tool.harness.tasks.HarnessTask#init(java.lang.String, ariba.tool.harness.tasks.TaskArgs, ariba.tool.harness.HarnessContext, ariba.tool.harness.Harness)
	 */
	public boolean init(String name, TaskArgs args, HarnessContext context, Harness harness){
		// Start and set appropriate logger.
		MigrationUtil.startLog(false);
		MigrationUtil.log("info", 1001, new String[]{this.INIT_METHOD});
		MigrationUtil.log("info", 1003, new String[]{name});

		// Read parameters for the current task, from harness context.
		super.init(name, args, context, harness);
		this.name = name;
		channelName = args.getArg(CHN_NAME, context);
		// A missing or empty channelName stops init, because run() uses it to pick which channel
		// directories to copy.
		if(channelName == null || channelName.equals("")){
			MigrationUtil.log("error", 1006, new String[]{this.name});
			MigrationUtil.log("error", 1005, new String[]{this.CHN_NAME});
			IBMHarnessLog.trace(1005, new String[]{this.CHN_NAME});
			MigrationUtil.closeLog();
			return false;
		}
		// The config path is relative, so the working directory must contain the Buyer config
		// directory.
		if(!MigrationUtil.verifyFile(new File("config"))){
			MigrationUtil.log("error", 1006, new String[]{this.name});
			MigrationUtil.closeLog();
			return false;
		}
		// Create (if doesn't exist) global backup directory.
		File bckDirFile = new File(IBMMigrationConstants.IBM_MIGRATION_BCK_DIR);
		if(!MigrationUtil.verifyFile(bckDirFile)){
			if(!MigrationUtil.createDir(bckDirFile)){
				MigrationUtil.log("error", 1006, new String[]{this.name});
				MigrationUtil.closeLog();
				return false;
			}
		}
		MigrationUtil.log("info", 1002, new String[]{this.INIT_METHOD});
		return true;
	}

	/**
	 * @see ariba.tool.harness.tasks.HarnessTask#run()
	 */
	public int run() {
		MigrationUtil.log("info", 1001, new String[]{this.RUN_METHOD});
		
		// Gives a path like <IBM_MIGRATION_BCK_DIR>/backup_<timestamp>.
		String formatTimestamp = MigrationUtil.getFormatTimestamp(this.TIMESTAMP_FORMAT);
		backupDir = IBMMigrationConstants.IBM_MIGRATION_BCK_DIR + File.separator +
					this.BACKUP_PREFIX + formatTimestamp;

		File backupDirFile = new File(backupDir);
		// Every failure path returns 3 and success returns 2.
		if(!MigrationUtil.createDir(backupDirFile)){
			MigrationUtil.closeLog();
			return FAILED;
		}

		try{
			// Create 'config' directory inside backup directory and copy 'Parameters.table'.
			File parametersFile = new File("config", "Parameters.table");
			// Parameters.table and LoadDB.txt are both required. If either is missing the run
			// stops, and anything already copied stays in place.
			if(!MigrationUtil.verifyFile(parametersFile)){
				MigrationUtil.closeLog();
				return FAILED;
			}
			File backupConfigDir = new File(backupDirFile, "config");
			if(!MigrationUtil.createDir(backupConfigDir)){
				MigrationUtil.closeLog();
				return FAILED;
			}
			MigrationUtil.makeBackup(parametersFile, new File(backupConfigDir, "Parameters.table"));
			// Copy 'LoadDB.txt' as well.
			File loadDbFile = new File("config", "LoadDB.txt");
			if(!MigrationUtil.verifyFile(loadDbFile)){
				MigrationUtil.closeLog();
				return FAILED;
			}
			MigrationUtil.makeBackup(loadDbFile, new File(backupConfigDir, "LoadDB.txt"));
			// Walk through the 'variants' directory of the configuration.
			File variantsDir = new File("config", "variants");
			if(!MigrationUtil.verifyFile(variantsDir)){
				MigrationUtil.closeLog();
				return FAILED;
			}
			// Walks config/variants/<variant>/<channel> and
			// config/variants/<variant>/partitions/<partition>/<channel>, copying each matching
			// channel directory into the same relative path under backupDir.
			File[] variantDirs = variantsDir.listFiles();
			for(int i=0; i<variantDirs.length; i++){
				//Backup all files contained in each channel directory for each variant.
				File[] channelDirs = variantDirs[i].listFiles();
				for(int j=0; channelDirs != null && j<channelDirs.length; j++){
					// The match is case-sensitive, unlike DeleteChannelDir, which ignores case.
					if(channelDirs[j].getName().equals(channelName)){
						// Create subdirectory 'variants' and 'variant name' within backup directory.
						String variantPath = backupDir + File.separator + "config" + File.separator + "variants" +
							File.separator + variantDirs[i].getName();
						File backupChannelDir = new File(variantPath, this.channelName);
						if(!MigrationUtil.createDir(backupChannelDir)){
							MigrationUtil.closeLog();
							return FAILED;
						}
						File[] channelFiles = channelDirs[j].listFiles();
						// Every entry of the channel directory goes to makeBackup under the same
						// name.
						for(int k=0; k<channelFiles.length; k++){
							File channelFile = channelFiles[k];
							MigrationUtil.makeBackup(channelFile, new File(backupChannelDir, channelFile.getName()));
						}
					}
				}
				// Walk through the 'partitions' directory of the current variant.
				File partitionsDir = new File(variantDirs[i], "partitions");
				File[] partitionDirs = partitionsDir.listFiles();
				for(int p=0; partitionDirs != null && p<partitionDirs.length; p++){
					// Backup all files contained in each channel directory for each partition.
					channelDirs = partitionDirs[p].listFiles();
					for(int q=0; channelDirs != null && q<channelDirs.length; q++){
						if(channelDirs[q].getName().equals(channelName)){
							// Create subdirectories for variant and partition within backup directory.
							String variantPath = backupDir + File.separator + "config" + File.separator + "variants" +
								File.separator + variantDirs[i].getName() + File.separator + "partitions" + File.separator +
								partitionDirs[p].getName();
							File backupChannelDir = new File(variantPath, channelName);
							if(!MigrationUtil.createDir(backupChannelDir)){
								MigrationUtil.closeLog();
								return FAILED;
							}
							File[] channelFiles = channelDirs[q].listFiles();
							for(int r=0; r<channelFiles.length; r++){
								File channelFile = channelFiles[r];
								MigrationUtil.makeBackup(channelFile, new File(backupChannelDir, channelFile.getName()));
							}
						}
					}
				}
			}
		}catch(IOException e){
			MigrationUtil.log("error", 1007, new String[]{SystemUtil.stackTrace(e)});
			IBMHarnessLog.trace(1007, new String[]{SystemUtil.stackTrace(e)});
			MigrationUtil.closeLog();
			return FAILED;
		}
		MigrationUtil.log("info", 1008, new String[]{this.name});
		MigrationUtil.log("info", 1002, new String[]{this.RUN_METHOD});
		MigrationUtil.closeLog();
		return SUCCESS;
	}
}
