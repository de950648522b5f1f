package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileFilter;

/**
 * This class is used in a call to listFiles() - to return an array of objects representiing the normal
 * files (i.e. - non directory) in a given folder
 */
public class iSeriesNormalFileFilter implements IFSFileFilter {
 
   /**
    * Any exception while checking counts as not a file, so that entry is left out.
    */
   public boolean accept(IFSFile file){
	  boolean acc = false;
      try{
		   acc = file.isFile();
	   }catch(Exception ioe){
		   acc = false;
	   }   
	   return acc;
   } 

}
