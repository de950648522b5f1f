/*
 * Holds the directory, file, log-level and flag names shared by the migration tasks. Their run()
 * methods build paths as config/variants/<variant>/partitions/<partition>/<channel> from these
 * names. MESS_CONF_FILE is the per-channel table that they load and write back.
 */
package com.ibm.adapters.buyer.migrate;

import java.io.File;

public interface IBMMigrationConstants {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    public static final String IBM = "IBM";
    public static final String CONFIG_DIR = "config";
    public static final String VARIANTS_DIR = "variants";
    public static final String PARTITIONS_DIR = "partitions";
    public static final String MESS_CONF_FILE = "MessageConfiguration.table";
    public static final String PARAMETERS_TABLE = "Parameters.table";
    /**
     * Uses the platform separator, so on Unix this is "channels/IBM/migration/backups".
     */
    public static final String IBM_MIGRATION_BCK_DIR =  "channels"+File.separator+"IBM"+File.separator+"migration"+File.separator+"backups";
    public static final String LOAD_DB = "LoadDB.txt";
    /**
     * This is the channel directory into which FilterCSVEvents writes
     * IBMMessageConfiguration.table.
     */
    public static final String FILE_CHN = "file";
    public static final String MESS_DIR = "messages";
    public static final String MESS_DEF_FILE = "MessageDefinition.table";
    public static final String ARCHIVE_DIR = "archive";
    public static final String LOGS_DIR = "logs";
    public static final String IBM_LOG_FILENAME = "WBIAABMigration";
    public static final String LOG_EXTENSION = ".log";
    
    // used to decide level of a message
    public static final String INFO = "info";
    public static final String DEBUG = "debug";
    public static final String WARNING = "warning";
    public static final String ERROR = "error";
    
    // package prefix of the migration classes
    public static final String PACKAGE_NAME = "com.ibm.adapters.buyer.migrate.";
    
    // name of the migration message file
    public static final String MIGRATION_MESSAGES_FILE = "IBMMigrationMessages";
    
    // log category name for trace messages
    public static final String IBM_MIGRATION = "migration_IBM";
    
    // flags passed to MigrationUtil.startLog
    public static final boolean FIRST_TASK = false;
    /**
     * MergeChannelConfigurations passes NO_FIRST_TASK (true) to MigrationUtil.startLog, and
     * FilterCSVEvents passes the literal true, so both calls get the same value.
     */
    public static final boolean NO_FIRST_TASK = true;
    
     
}
