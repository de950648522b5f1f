/*
 * Writes migration trace text at debug level to the log category named by
 * IBMMigrationConstants.IBM_MIGRATION; the migration tasks call trace(id, params) beside
 * MigrationUtil.log on their failure paths, and the private constructor leaves only static use.
 */
package com.ibm.adapters.buyer.migrate;

import ariba.util.log.Log;
import ariba.util.log.LogMessageCategory;

/**
 * Extends Log and writes trace messages to the migration_IBM log category
 */

public class IBMHarnessLog extends Log {

   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
   
   private IBMHarnessLog() { }
   
   public static final LogMessageCategory IBMMigration = new LogMessageCategory(IBMMigrationConstants.IBM_MIGRATION, 0);
   
  /**
   * Formats the message text through MigrationUtil.genMessage before logging it.
   */
  public static void trace(int msgId,String[] params) {
      String traceMsg = MigrationUtil.genMessage(msgId,params);
      IBMMigration.debug(traceMsg);
    }
    
  
  public static void trace(String message) {
     IBMMigration.debug(message);
  }
 
}
