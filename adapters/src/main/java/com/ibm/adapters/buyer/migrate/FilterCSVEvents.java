package com.ibm.adapters.buyer.migrate;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;
import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;
import ariba.util.core.SystemUtil;

import com.ibm.adapters.buyer.common.ABReflectionUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Harness task that splits one channel's MessageConfiguration.table in every partition, moving
 * events whose "Channel" entry has an "XMLFilename" value into the "file" channel's
 * IBMMessageConfiguration.table.
 */
public class FilterCSVEvents extends HarnessTask{

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

 
  private final String CHN_NAME = "channelName";	// Param names from configuration file

  // method names to identify the flow of messages in log file
  private final String INIT_METHOD = "init()"; 
  private final String RUN_METHOD = "run()"; 
  private final String FILTER_METHOD = "filterChannelConfiguration()";
  private final String ISCSV_METHOD = "isCSVEvent()";
 
  private final String CHANNEL = "Channel";
  private final String XMLFILENAME = "XMLFilename";
  
  private String name = ""; // specifies this task name
  private String channelName = ""; // specifies the channel whose configuration is filtered
 

    /**
     * gets the parameter values from the configuration file and stores them
     * in appropriate variables 
     * 
     * @param     name  Name of this task
     *            args  gives access to parameters and their values 
     *            context harness context used to resolve the parameters
     *            harness     the running harness
     */
   public boolean init(String name, TaskArgs args, HarnessContext context,
                         Harness harness) 
   {
       // Passes true, the same value as IBMMigrationConstants.NO_FIRST_TASK.
       MigrationUtil.startLog(true);
       MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.INIT_METHOD});
       MigrationUtil.log(IBMMigrationConstants.INFO,1003,new String[]{name});
     
       super.init(name, args, context, harness);
       this.name = name;
    
       // Initialize the ABReflectionUtil
       try {
        // Every loadMap, newMap and writeMap call made later goes through ABReflectionUtil, so
        // init fails here if it cannot be initialized.
        ABReflectionUtil.initialize();
       }catch(Exception e){
          MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(e)});
	  IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(e)});
	  MigrationUtil.closeLog();
          return false; 
       }
       
       // gets the values of parameters 
       channelName = args.getArg(this.CHN_NAME, context);
       // An empty value is rejected like a missing one, because run() matches partition
       // subdirectory names against it.
       if (channelName == null || channelName.equals("")) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1006,new String[]{this.name});
	  MigrationUtil.log(IBMMigrationConstants.ERROR,1005,new String[]{ this.CHN_NAME});
	  IBMHarnessLog.trace(1005,new String[]{this.CHN_NAME});
	  MigrationUtil.closeLog();
	  return false;
       }
   
       MigrationUtil.log(IBMMigrationConstants.INFO,1002,new String[]{this.INIT_METHOD});  
       return true;
   }

   
   /**
    * examines the MessageConfiguration.table of channelName in every partition
    * that contains that channel. Events with an "XMLFilename" entry (CSV events)
    * are moved into IBMMessageConfiguration.table of the "file" channel,
    * all remaining events stay in MessageConfiguration.table.
    *
    */

   public int run()
   {
       MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.RUN_METHOD});
       // get the list of variants
       File[] variants = new File(IBMMigrationConstants.CONFIG_DIR,IBMMigrationConstants.VARIANTS_DIR).listFiles();
       for(int i=0; i<variants.length; i++)  {
         File[] partitions = new File(variants[i],IBMMigrationConstants.PARTITIONS_DIR).listFiles();
         if (partitions == null) continue;
       	 for(int j=0; j<partitions.length; j++) {
	   // get the list of channels within partition
	   File[] channels =partitions[j].listFiles();
	   if (channels == null) continue;
	   // iterate through the list of channels
	   for (int k=0; k<channels.length; k++) {
	     // A partition is filtered only when it has an entry with exactly the channel's name.
	     if (channels[k].getName().equals(this.channelName)) {
	         // The first partition that fails stops the whole task with 3; partitions already
	         // rewritten stay rewritten.
	         if(!filterChannelConfiguration(partitions[j])) 
	             return FAILED;
	     }
	   }
	}
      }
      // Reached only when every matching partition was filtered; run() then returns 2.
      MigrationUtil.log(IBMMigrationConstants.INFO,1008,new String[]{name});
      MigrationUtil.log(IBMMigrationConstants.INFO, 1002,new String[]{this.RUN_METHOD});
      MigrationUtil.closeLog();
      return SUCCESS;

   }


   /**
    * invoked by run() method
    * moves the CSV events of the partition's channelName configuration
    * into the IBMMessageConfiguration file of the "file" channel
    * @param  partition   the partition being examined
    * @return  true   if both configuration files were written
    *          false  otherwise
    */
   private boolean filterChannelConfiguration(File partition) {
      MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.FILTER_METHOD});
	
      // The partition sits at <variant>/partitions/<partition>, so two parents up is the variant,
      // e.g. config/variants/V1/partitions/P1 gives V1 and P1.
      String variantId = partition.getParentFile().getParentFile().getName();
      String partitionId = partition.getName();
      MigrationUtil.log(IBMMigrationConstants.DEBUG, 1013,
				                                                           new String[] {variantId,partitionId});
	
      // Source is <partition>/<channelName>/MessageConfiguration.table; target is
      // <partition>/file/IBMMessageConfiguration.table.
      File csvMC = new File(partition + File.separator + channelName,IBMMigrationConstants.MESS_CONF_FILE);
      // "IBMMessageConfiguration.table" - this file contains only csv events 
      File ibmMC = new File(partition + File.separator + IBMMigrationConstants.FILE_CHN,"IBMMessageConfiguration.table");
      // Only the source must already exist; the target is written by writeMap.
      if(!MigrationUtil.verifyFile(csvMC)) {
          return false;
      }
      Map mcPriorMig = null;
      try {
        mcPriorMig = (Map)ABReflectionUtil.invoke("loadMap", null, new Object[] { csvMC });
      }catch(Throwable th) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
	  IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
	  MigrationUtil.closeLog();
	  return false; 
      }      
       
      MigrationUtil.log(IBMMigrationConstants.DEBUG, 1014,new String[]{csvMC.getAbsolutePath()});

      Map mcCSVEvents = null;
      Map mcCommonEvents = null;
      try {
         mcCSVEvents = (Map)ABReflectionUtil.invoke("newMap", null, new Object[] {});  
         mcCommonEvents = (Map)ABReflectionUtil.invoke("newMap", null, new Object[] {});  
      }catch(Throwable th) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
	  IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
	  MigrationUtil.closeLog();
	  return false;
      }
	  
      // A null map is treated as a load failure, unlike an empty map. An empty map writes an empty
      // table to both files.
      if (mcPriorMig == null) {
   	MigrationUtil.log(IBMMigrationConstants.ERROR,1015,new String[]{csvMC.getAbsolutePath()});
	IBMHarnessLog.trace(1015,new String[]{csvMC.getAbsolutePath()});
	MigrationUtil.closeLog();
	return false; 
      }
      else {
	// Each event goes to exactly one of the two maps, under its original key and with its original
	// value.
	for (Iterator eventsIter = mcPriorMig.keySet().iterator(); eventsIter.hasNext(); ) {
	  
	   Object eventEntryKey = eventsIter.next();
   	   Map eventEntryValue = (Map)mcPriorMig.get(eventEntryKey);
           if (isCSVEvent(eventEntryValue)) {
	      // Event keys are cast to String for logging, so the table's keys must be Strings.
	      MigrationUtil.log(IBMMigrationConstants.DEBUG, 1016,
						     new String[] {(String)eventEntryKey, ".."+File.separator+"file"+File.separator+"IBMMessageConfiguration.table"}); 
	      mcCSVEvents.put(eventEntryKey, eventEntryValue);	
	   }
	   else {
	      MigrationUtil.log(IBMMigrationConstants.DEBUG, 1017,
							                    new String[] {(String)eventEntryKey});  
	      
	      mcCommonEvents.put(eventEntryKey, eventEntryValue);
	   }
		
	}

         MigrationUtil.log(IBMMigrationConstants.DEBUG, 1018,new String[]{variantId,partitionId});

	 boolean mcRes = false;
	 boolean ibmMcRes=false;
	 try {
           // Any existing IBMMessageConfiguration.table is replaced entirely with this partition's
           // CSV events.
           ibmMcRes = ((Boolean)ABReflectionUtil.invoke("writeMap", null, new Object[]{ibmMC, mcCSVEvents})).booleanValue();
         }catch(Throwable th) {
            MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
	    IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
	    MigrationUtil.closeLog();
            return false;
         }
	 if(!ibmMcRes){
	   MigrationUtil.log(IBMMigrationConstants.ERROR,1019,
						 new String[]{ibmMC.getAbsolutePath()});
	   IBMHarnessLog.trace(1019,
				  new String[]{ibmMC.getAbsolutePath()}); 
	   MigrationUtil.closeLog(); 
	   return false; 
	  }
	  MigrationUtil.log(IBMMigrationConstants.DEBUG,1020,
						         new String[]{ibmMC.getAbsolutePath()}); 

	 try {
           // The channel's own table is overwritten in place with only the non-CSV events, after
           // the CSV events were written to the file channel.
           mcRes = ((Boolean)ABReflectionUtil.invoke("writeMap", null, new Object[]{csvMC, mcCommonEvents})).booleanValue();
         }catch(Throwable th) {
            MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
	    IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
	    MigrationUtil.closeLog();
            return false;
         }
	 if(!mcRes){
 		MigrationUtil.log(IBMMigrationConstants.ERROR,1019,
						 new String[]{csvMC.getAbsolutePath()});
		IBMHarnessLog.trace(1019,
						 new String[]{csvMC.getAbsolutePath()});
		MigrationUtil.closeLog();
		return false; 
	  }
	 MigrationUtil.log(IBMMigrationConstants.DEBUG,1020,new String[]{csvMC.getAbsolutePath()});
      }	  
      MigrationUtil.log(IBMMigrationConstants.INFO,1002,new String[]{this.FILTER_METHOD});  
      return true;
  }
	
  /**
   * invoked by filterChannelConfiguration()
   * examines the event for a "XMLFilename" attribute in its "Channel" entry
   * @param  eventConfig   map from MessageConfiguration.table retrieved using the eventName key
   * @return  true   if the event has an "XMLFilename" attribute
   *          false  otherwise
   */
  private boolean isCSVEvent(Map eventConfig) {
     MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.ISCSV_METHOD});
     // Each event's value must hold a Map under "Channel".
     Map subconfig = (Map)eventConfig.get(this.CHANNEL);
     Object val = subconfig.get(this.XMLFILENAME);

	
      MigrationUtil.log(IBMMigrationConstants.INFO,1002,new String[]{this.ISCSV_METHOD});
          if (val == null) return false;
          return true;
  }
}
