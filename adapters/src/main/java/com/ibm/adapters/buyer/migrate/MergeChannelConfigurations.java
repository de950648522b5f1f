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
 * Harness task that merges the MessageConfiguration.table files of channel1 and channel2 into
 * destChannel, for each variant folder and for each of its partitions.
 */
public class MergeChannelConfigurations extends HarnessTask {

   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
  
  private final String CHN_1 = "channel1";	// Param names from configuration file
  private final String CHN_2 = "channel2";
  private final String CHN_dest = "destChannel";
    
  // method names to identify the flow of messages in log file
  private final String INIT_METHOD = "init()"; 
  private final String RUN_METHOD = "run()"; 
  private final String MERGE_METHOD = "mergeConfigurations()";
  private final String DEFAULT = "Default";
  
  private String name = ""; // specifies this task name
  private String source1Channel = ""; // specifies the first source channel
  private String source2Channel = ""; // specifies the second source channel
  private String destChannel = ""; // specifies the destination channel
 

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
       // This task is not the first to open the migration log.
       MigrationUtil.startLog(IBMMigrationConstants.NO_FIRST_TASK);
       MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.INIT_METHOD});
       MigrationUtil.log(IBMMigrationConstants.INFO,1003,new String[]{name});
    
       super.init(name, args, context, harness);
       this.name = name;
     
       // Initialize the ABReflectionUtil
       try {
        ABReflectionUtil.initialize();
       }catch(Exception e){
           MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(e)});
	   IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(e)});
	   MigrationUtil.closeLog();
           return false; 
       }
	  
       // gets the values of parameters 
       source1Channel = args.getArg(this.CHN_1, context);
       // All three parameters must be present and non-empty; the first missing one stops init.
       if (source1Channel == null || source1Channel.equals("")) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1006,new String[]{this.name});
	  MigrationUtil.log(IBMMigrationConstants.ERROR,1005,new String[]{ this.CHN_1});
	  IBMHarnessLog.trace(1005,new String[]{this.CHN_1});
	  // Parameter errors flush the log here instead of closing it, unlike the initialization
	  // failure above.
	  MigrationUtil.flushLog();
	  return false;
       }

       source2Channel = args.getArg(this.CHN_2, context);
       if (source2Channel == null || source2Channel.equals("")) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1006,new String[]{this.name});
	  MigrationUtil.log(IBMMigrationConstants.ERROR,1005,new String[]{ this.CHN_2});
	  IBMHarnessLog.trace(1005,new String[]{this.CHN_2});
	  MigrationUtil.flushLog();
	  return false;
       }

       destChannel = args.getArg(this.CHN_dest, context);
       if (destChannel == null || destChannel.equals("")) {
          MigrationUtil.log(IBMMigrationConstants.ERROR,1006,new String[]{this.name});
	  MigrationUtil.log(IBMMigrationConstants.ERROR,1005,new String[]{ this.CHN_dest});
	  IBMHarnessLog.trace(1005,new String[]{this.CHN_dest});
	  MigrationUtil.flushLog();
	  return false;
       }
               
       MigrationUtil.log(IBMMigrationConstants.INFO,1002,new String[]{this.INIT_METHOD});
       
       return true;
 
   }

   /**
    * For each variant and each partition merges the configurations from source1Channel and source2Channel
    * and stores the resultant into destChannel.
    * 
    */
    public int run()
    {
       MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.RUN_METHOD});
       // get the list of variants
       File[] variants = new File(IBMMigrationConstants.CONFIG_DIR,IBMMigrationConstants.VARIANTS_DIR).listFiles();
      
       for (int i=0; i<variants.length; i++) {
         File variantPartitionsDir = new File(variants[i],IBMMigrationConstants.PARTITIONS_DIR);
	 File[] variantSubdirs = variants[i].listFiles();
	 if (variantSubdirs == null) continue;
	 // search if source2Cahnnel is present in the variant's content
	 MigrationUtil.log(IBMMigrationConstants.DEBUG,1009,
	                                                  new String[] {source2Channel, variants[i].getName()});
	 // If source1Channel is missing from the variant, createIBMChannel is tried on the variant
	 // before any merge; its failure ends run() with 3.
	 if(!MigrationUtil.verifyFile(new File(variants[i], this.source1Channel))) {
             if(!MigrationUtil.createIBMChannel(variants[i])) 
	         return FAILED;
          }
      
	 // A variant-level merge runs only when the variant directly contains source2Channel. The
	 // break stops the search at that match, so each folder is merged at most once.
	 for (int l=0; l<variantSubdirs.length; l++) {
             if (variantSubdirs[l].getName().equals(this.source2Channel)) {
		 MigrationUtil.log(IBMMigrationConstants.DEBUG,1011,
		                                                  new String[] {source2Channel});
		 boolean result = this.mergeConfigurations(variants[i]);
		 if(!result) 
	            return FAILED;
		 break;

             }
	 }

       	 // get the list of partitions in each variant
        File[] partitions = variantPartitionsDir.listFiles();
        if (partitions == null) continue;
        // Partitions are handled independently of the variant-level result and get the same
        // missing-channel handling and single merge.
        for(int j=0; j<partitions.length; j++) {
  	   // for each partition merge the source channel configurations
	   File[] partitionSubdirs = partitions[j].listFiles();
          // search if source2Channel is present in the partition's content
	  MigrationUtil.log(IBMMigrationConstants.DEBUG,1009,
		                                                new String[] {source2Channel, variants[i].getName(), partitions[j].getName()});
	  if(!MigrationUtil.verifyFile(new File(partitions[j], this.source1Channel))) {
              if(!MigrationUtil.createIBMChannel(partitions[j])) 
	          return FAILED;
           }
           for (int k=0; k<partitionSubdirs.length; k++) {
              if (partitionSubdirs[k].getName().equals(this.source2Channel)) {
		 MigrationUtil.log(IBMMigrationConstants.DEBUG,1011,
		                                                  new String[] {source2Channel});
		 boolean result = this.mergeConfigurations(partitions[j]);
		 if(!result) 
	            return FAILED;
		 break;
              }
  	   }
        }
      }

      // Reached only if every merge succeeded; the first failure returns 3 and leaves earlier
      // folders already written.
      MigrationUtil.log(IBMMigrationConstants.INFO,1008,new String[]{name});
      MigrationUtil.log(IBMMigrationConstants.INFO, 1002,new String[]{this.RUN_METHOD});
      MigrationUtil.closeLog(); 
      return SUCCESS;

   }

   
  /**
   * invoked by run() method
   * merges the source channel configurations and stores the result in the destination channel 
   * Requires source1Channel and destChannel configurations in the folder; a default one is created for source2Channel if missing
   * @param folder   the variant or partition in which configurations of channels are checked
   * @return  true   if the merged configuration was written
   *          false  otherwise
   */
 
  private boolean mergeConfigurations(File folder)
  {
    MigrationUtil.log(IBMMigrationConstants.INFO,1001,new String[]{this.MERGE_METHOD});
  	   
   // All three tables live at <folder>/<channel>/MessageConfiguration.table, where folder is a
   // variant or a partition.
   File sourceMC1 = new File(new File(folder,this.source1Channel),IBMMigrationConstants.MESS_CONF_FILE); 
   File sourceMC2 = new File(new File(folder,this.source2Channel),IBMMigrationConstants.MESS_CONF_FILE); 
   File destMC = new File(new File(folder,this.destChannel),IBMMigrationConstants.MESS_CONF_FILE); 
   

   if(!MigrationUtil.verifyFile(sourceMC1)) {
       return false;
   }
   // if not present then create a default message configuration
   if(!MigrationUtil.verifyFile(sourceMC2)) {
       if(!MigrationUtil.createDefaultMessageConfiguration(sourceMC2.getParentFile())) { 
           return false;
       }
    }	 
    
   Map mapMC1Contents = null;
   try {
       mapMC1Contents =  (Map)ABReflectionUtil.invoke("loadMap", null, new Object[] { sourceMC1 });
   }catch(Throwable th) {
       MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
       IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
       MigrationUtil.closeLog();
       return false;
    }
    MigrationUtil.log(IBMMigrationConstants.DEBUG,1014,new String[]{sourceMC1.getAbsolutePath()});
   	     // A null map from loadMap counts as a failure; an empty map merges as nothing.
   	     if (mapMC1Contents == null) {
	         MigrationUtil.log(IBMMigrationConstants.ERROR,1015,
		                                                new String[]{sourceMC1.getAbsolutePath()});
		 IBMHarnessLog.trace(1015,new String[]{sourceMC1.getAbsolutePath()});
	         MigrationUtil.flushLog();
	         return false; 
	    }
	         
	    Map mapMC2Contents=null;
	    
	    try {
	        mapMC2Contents =  (Map)ABReflectionUtil.invoke("loadMap", null, new Object[] { sourceMC2 });
	    }catch(Throwable th) {
                 MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
		 IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
		 MigrationUtil.closeLog();
                 return false;
            }

	    MigrationUtil.log(IBMMigrationConstants.DEBUG,1014,new String[]{sourceMC2.getAbsolutePath()});
	         if (mapMC2Contents == null) {
		     MigrationUtil.log(IBMMigrationConstants.ERROR,1015,new String[]{sourceMC2.getAbsolutePath()});
		     IBMHarnessLog.trace(1015,new String[]{sourceMC2.getAbsolutePath()});
	             MigrationUtil.flushLog();
		     return false;
		  }

	         // The destination table must already exist, but its current contents are not read;
	         // the merged map replaces them entirely.
	         if(!MigrationUtil.verifyFile(destMC)) {
			return false;
		 }
	         Map resultMap = null;
	         try {
		    resultMap = (Map)ABReflectionUtil.invoke("newMap", null, new Object[] {});  
		 }
		 catch(Throwable th) {
		   MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
  	           IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});	
		   MigrationUtil.closeLog();
	           return false;
		 }

   	   // store mapMC1Contents into resultMap
   	   for (Iterator it = mapMC1Contents.keySet().iterator(); it.hasNext(); ) {
               Object o = it.next();
               resultMap.put(o, mapMC1Contents.get(o));
               MigrationUtil.log(IBMMigrationConstants.DEBUG,1021,new String[]{(String)o});
           }

           // merge mapMC2 Contents into resultMap unless it is "Default" DT
   	   for (Iterator it = mapMC2Contents.keySet().iterator(); it.hasNext(); ) {
               Object o = it.next();
               // "Default" from source2 is never copied, so the result's Default entry is
               // source1's, or absent if source1 has none. The key is still logged below.
               if(!o.equals(this.DEFAULT)) resultMap.put(o, mapMC2Contents.get(o));
               MigrationUtil.log(IBMMigrationConstants.DEBUG,1021,new String[]{(String)o});
           }
  
           boolean wmapResult = false;
           try {
                wmapResult = ((Boolean)ABReflectionUtil.invoke("writeMap", null, new Object[]{destMC, resultMap})).booleanValue();
           }catch(Throwable th) {
               MigrationUtil.log(IBMMigrationConstants.ERROR,1007,new String[]{SystemUtil.stackTrace(th)});
               IBMHarnessLog.trace(1007,new String[]{SystemUtil.stackTrace(th)});
	       MigrationUtil.closeLog();
               return false;
           }
            // true is returned only when writeMap reports success for the destination table.
            if(wmapResult)
            {
	      MigrationUtil.log(IBMMigrationConstants.DEBUG,1022,null);
              MigrationUtil.log(IBMMigrationConstants.DEBUG,1020,new String[]{destMC.getAbsolutePath()});
		    MigrationUtil.log(IBMMigrationConstants.INFO,1002,new String[]{this.MERGE_METHOD});
		    return true;
	    }
	    else {
	      MigrationUtil.log(IBMMigrationConstants.ERROR,1019,new String[]{destMC.getAbsolutePath()});
	      IBMHarnessLog.trace(1019,new String[]{destMC.getAbsolutePath()});
	      MigrationUtil.flushLog(); 
	      return false; 
	     }

      }
   
   
}
