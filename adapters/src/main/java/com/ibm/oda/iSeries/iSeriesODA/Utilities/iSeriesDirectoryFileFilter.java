package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileFilter;

/**
 * This class is used in a call to listObjects() - to return an array of objects representing the Directories in
 * a given file path (ex: get sub directories of "/QSYS.LIB")
 */
public class iSeriesDirectoryFileFilter implements IFSFileFilter {
 
	/**
	 * Any exception while checking counts as not a directory, so that entry is left out of the
	 * listing.
	 */
	public boolean accept(IFSFile file){
		boolean acc;
		try{
			acc = file.isDirectory();
		}catch(Exception ioe){
			acc = false;
		}   
		return acc;
	} 

}
