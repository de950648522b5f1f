/*
 * Splits a path into directory, file name, base name and extension. It also converts paths between
 * slash form and a tree-node form that uses the node delimiter from iSeriesODAConstants. The
 * constructor turns backslashes into '/' and fills the public fields. The static helpers trim
 * their input and swap '/' with the node delimiter in either direction, or add or strip one
 * trailing '/'.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesAnalyzerException;
import com.ibm.oda.iSeries.iSeriesODA.iSeriesODAConstants;

public class iSeriesODADelimiterTools {

	public String FileNamePath;
	public String Path;
	public String FileName;
	public String FileNameWithoutExtension;
	public String FileExtension;
	private static char chTreeNodeDelimiter = iSeriesODAConstants.ISERIES_ODA_NODE_DELIMITER;

	public iSeriesODADelimiterTools(String FileNamePathName,String strDelimiter) throws iSeriesAnalyzerException {
		try{
			int CurrPos=0;
			String FileNamePathWork;
			String FileNameWork;
			this.FileNamePath = null;
			this.Path = null;
			this.FileName = null;
			this.FileNameWithoutExtension = null;
			this.FileExtension = null;
			

			if(null != FileNamePathName) {
				FileNamePathWork = FileNamePathName.trim();
				if(strDelimiter == "" || strDelimiter == null) strDelimiter = "/";
				if(FileNamePathWork.indexOf('\\') > -1) FileNamePathWork = FileNamePathWork.replace('\\','/');
				FileNamePath = FileNamePathWork;
				// Example: "/QSYS.LIB/L.LIB/A.FILE" has its last '/' at 15, so CurrPos is 16,
				// FileName is "A.FILE" and Path is "/QSYS.LIB/L.LIB". With no '/', CurrPos is 0,
				// FileName is the whole string and Path stays null.
				CurrPos = FileNamePathWork.lastIndexOf("/");
				CurrPos++;
				FileName = FileNamePathWork.substring(CurrPos);
				 
				if (CurrPos > 0) {
					Path = FileNamePathWork.substring(0,CurrPos-1);
				}
				FileNameWork = FileName;
				// A name ending in '.' gives an empty extension; a leading '.' as in ".X" gives an
				// empty base name and extension "X".
				CurrPos = FileNameWork.lastIndexOf('.');
				CurrPos++;
				FileExtension = (CurrPos > 0) ? FileNameWork.substring(CurrPos) : "";
				
				// "A.FILE" gives "A" and extension "FILE"; a name without '.' is kept whole, with an
				// empty extension.
				FileNameWithoutExtension = (CurrPos > 0) ? FileNameWork.substring(0,CurrPos-1) : FileNameWork;
			}


		}
		catch(Exception ioe) {
				// Any runtime failure in the split is rewrapped with only its message kept.
				throw new iSeriesAnalyzerException(ioe.getMessage());
		}


	}

	/**
	 * Replaces every '/' with the node delimiter. When the flag is set, it drops one leading
	 * delimiter, so "/QSYS.LIB/X.LIB" becomes "QSYS.LIB", the delimiter, then "X.LIB".
	 */
	public static String replaceSlashWithColon(String IName, String delim, boolean isAddSlashAtBeginning)
	{
		String OName = IName;
		if(null != OName) {
			OName = OName.trim();
			// Writes a line to standard output on every non-null call.
			System.out.println("Inside ReplaceSlashwithColon"+OName+"Delim"+delim+"TNodeDelim"+iSeriesODADelimiterTools.chTreeNodeDelimiter);
			if(delim == "" || delim == null) delim = "/";
			if(OName.indexOf('/') > -1) 
			{
				OName = OName.replace('/',iSeriesODADelimiterTools.chTreeNodeDelimiter);
			}
			if(isAddSlashAtBeginning && OName.startsWith("\u2022"))
			{
				OName = OName.substring(1);
			}
		}
		return OName;
	}

	/**
	 * Reverses replaceSlashWithColon: the node delimiters become delimOut, a space delimOut means
	 * '/', and the flag prepends one delimOut. A tree path QSYS.LIB, the delimiter, then X.LIB,
	 * with '/' and true, gives "/QSYS.LIB/X.LIB".
	 */
	public static String replaceColonWithSlash(String IName, char delimOut, boolean isAddSlashAtBeginning)

	{
		String OName = IName;
		if(null != OName) {
			OName = OName.trim();
			System.out.println("Inside replaceColonWithSlash"+OName+"Delim"+delimOut+"TNodeDelim"+iSeriesODADelimiterTools.chTreeNodeDelimiter);
			if(delimOut == ' ') delimOut = '/';
			if(OName.indexOf(iSeriesODADelimiterTools.chTreeNodeDelimiter) > -1) 
			{
				OName = OName.replace(iSeriesODADelimiterTools.chTreeNodeDelimiter ,delimOut);
			}
			System.out.println("Inside replaceColonWithSlash:Replaced" + OName);
			if(isAddSlashAtBeginning)
			{
				OName = delimOut+OName; 
			}
		}
		return OName;
	}
	


	/**
	 * "a/b" becomes "a/b/", and "a/b/" is unchanged. An empty string has both positions at -1, so
	 * it comes back empty without a slash.
	 */
	public static String AppendSlashAtEnd(String Name)
	{
		if(null == Name) return "";
		String OutName = Name;
		int tpos = Name.length() - 1;
		int npos = Name.lastIndexOf("/");
		if(npos != tpos)
		{
			OutName = Name + '/';
		}
		return OutName;
	}

	/**
	 * Removes at most one slash, so "a//" gives "a/". A lone "/" is kept because npos is 0.
	 */
	public static String removeStrSlashAtEnd(String Name)
	{
		if(null == Name) return "";
		String OutName = Name;
		int npos = Name.length() - 1;
		if(npos > 0)
		{
			int tpos = Name.lastIndexOf("/");
			if(tpos == npos)
			{
				OutName = Name.substring(0,npos);
			}
		}

		return OutName;
	}
}
