package com.ibm.adapters.Spirent;

import java.util.GregorianCalendar;

/**
 * Pairs a DBConnectionHolder with a table name, both required at construction.
 */
public class SpirentDBTable {

  public static final String copyrights = "Licensed Material - Property of IBM "
      + "IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. "
      + "(C) Copyright IBM Corp. 2002 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

// DBConnectionHolder instance and table name 
  private DBConnectionHolder        holder           = null;
  private String                    dbTableName      = null;

// Parameter names used in Unexpected Null Object errors
  private static final String       ERROR_CONNECTION_HOLDER     = "Connection Holder";
  private static final String       ERROR_TABLE_NANE            = "Table Name";

/**
 * Construct a new SpirentDBTable consisting of connection object and table name.
 *
 * @param connHolder  DBConnectionHolder instance for local tracking.
 * @param tableName - a database table name 
 */
  public SpirentDBTable(
    DBConnectionHolder                      connHolder,
    String                                  tableName ) 
    throws UnexpectedNullObjectException
  {
    // Checks run in order, so the first null argument is reported by its display name.
    if (connHolder != null)
      holder = connHolder;
    else
      throw new UnexpectedNullObjectException(ERROR_CONNECTION_HOLDER); 
    if (tableName != null)   
      dbTableName = tableName;
    else
      throw new UnexpectedNullObjectException(ERROR_TABLE_NANE); 
  }
                               

/**
 * Return back the copy of DBConnectionHolder instance.
 *
 * @return DBConnectionHolder instance, which is used in this class
 */
  protected DBConnectionHolder getConnectionHolder()
  {
    // Returns the held instance itself, not a copy, so all callers share the same object.
    if (holder == null)
    {
      Log.writeLog(
        1000,
        7, new String[] {ERROR_CONNECTION_HOLDER});
      Log.writeTrace(
        1000,
        1, new String[] {ERROR_CONNECTION_HOLDER});        
    }  
    return holder;
  }


/**
 * Return back the copy of table name.
 *
 * @return table name, which is used in this class
 */
  protected String getTableName()
  {
    // Only the log entry is written here, with no trace entry.
    if (dbTableName == null)
    {
      Log.writeLog(
        1000,
        7, new String[] {ERROR_TABLE_NANE});
    }  
    return dbTableName;
  }


/**
 * Generate unique string ID from the current time. The 1 ms pause under
 * the class lock keeps IDs distinct within a JVM.
 *
 * @return unique string ID (length is usually 13 characters)
 */
  protected synchronized static String generateID()
  {
    long currentTime = 0;
    try
    {
      Thread.sleep(1);   
    }
    catch (InterruptedException ie)
    {          
      long start = System.currentTimeMillis();
      while (System.currentTimeMillis() <= start)
      {
        Thread.yield();
      }
      Thread.currentThread().interrupt();
    } 
    GregorianCalendar gc = new GregorianCalendar();    
    currentTime = gc.getTime().getTime();
    // The ID is the millisecond clock in decimal; a reading of 1700000000000 gives
    // "1700000000000", 13 characters.
    return Long.toString(currentTime);
  }
}
