package com.ibm.adapters.domino;

/**
 * The ItemType class defines various data types of the objects that to be used 
 * in the DominoConnector.
 */
public class ItemType {
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

   /**
    * These names key the ItemHandlerTable, and lookups are exact.
    */
   public final static String STRING   = "String";
   public final static String DOUBLE   = "Double";
   public final static String DATETIME = "DateTime";
   public final static String DATE     = "Date";
   public final static String OTHER    = "Other";

   /**
    * These integer codes are not ItemHandlerTable keys.
    */
   public static final int TEXT     = 1280;
   public static final int TEXTLIST = 1074;

   public static final int DATETIME_DATETIMELIST = 1024;

   private ItemType() {}

   //end of ItemType class-----------------------------------------------------
}
