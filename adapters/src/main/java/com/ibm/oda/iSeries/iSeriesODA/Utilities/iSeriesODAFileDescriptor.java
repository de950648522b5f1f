/*
 * Splits a path into directory, file name, base name and extension, as the delimiter tools do. Its
 * conversion helpers use ':' as the node separator and print nothing. The constructor turns
 * backslashes into '/' before splitting, and the static helpers trim their input before swapping
 * separators or adjusting a trailing '/'.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesAnalyzerException;

public class iSeriesODAFileDescriptor {

	public String FileNamePath;
	public String Path;
	public String FileName;
	public String FileNameWithoutExtension;
	public String FileExtension;

	public iSeriesODAFileDescriptor(String FileNamePathName,String strDelimiter) throws iSeriesAnalyzerException {
		try{
			int CurrPos=0;
			String FileNamePathWork;
			String FileNameWork;
			FileNamePath = null;
			Path = null;
			FileName = null;
			FileNameWithoutExtension = null;
			FileExtension = null;
			

			if(null != FileNamePathName) {
				FileNamePathWork = FileNamePathName.trim();
				if(strDelimiter == "" || strDelimiter == null) strDelimiter = "/";
				if(FileNamePathWork.indexOf('\\') > -1) FileNamePathWork = FileNamePathWork.replace('\\','/');
				FileNamePath = FileNamePathWork;
				CurrPos = FileNamePathWork.lastIndexOf("/");
				CurrPos++;
				FileName = FileNamePathWork.substring(CurrPos);
				 
				// A leading-slash name such as "/X" gives an empty Path rather than null; a name
				// with no '/' leaves Path null.
				if (CurrPos > 0) {
					Path = FileNamePathWork.substring(0,CurrPos-1);
				}
				FileNameWork = FileName;
				// A trailing '.' yields an empty extension, and ".X" yields an empty base name
				// with extension "X".
				CurrPos = FileNameWork.lastIndexOf('.');
				CurrPos++;
				FileExtension = (CurrPos > 0) ? FileNameWork.substring(CurrPos) : "";
				
				// "X.FILE" gives "X" and extension "FILE"; a name without '.' is kept whole,
				// with an empty extension.
				FileNameWithoutExtension = (CurrPos > 0) ? FileNameWork.substring(0,CurrPos-1) : FileNameWork;
			}


		}
		catch(Exception ioe) {
				throw new iSeriesAnalyzerException(ioe.getMessage());
		}


	}

	/**
	 * Example: "/A/B" becomes ":A:B", and with the flag set the one leading ':' is dropped, giving
	 * "A:B".
	 */
	public static String replaceSlashWithColon(String IName, String delim, boolean isAddSlashAtBeginning)
	{
		String OName = IName;
		if(null != OName) {
			OName = OName.trim();
			if(delim == "" || delim == null) delim = "/";
			if(OName.indexOf('/') > -1) 
			{
				OName = OName.replace('/',':');
			}
			if(isAddSlashAtBeginning && OName.startsWith(":"))
			{
				OName = OName.substring(1);
			}
		}
		return OName;
	}

	/**
	 * Example: "A:B" with '/' and true gives "/A/B". A space delimOut is treated as '/'.
	 */
	public static String replaceColonWithSlash(String IName, char delimOut, boolean isAddSlashAtBeginning)

	{
		String OName = IName;
		if(null != OName) {
			OName = OName.trim();
			if(delimOut == ' ') delimOut = '/';
			if(OName.indexOf(':') > -1) 
			{
				OName = OName.replace(':',delimOut);
			}
			if(isAddSlashAtBeginning)
			{
				OName = delimOut+OName; 
			}
		}
		return OName;
	}
	


	/**
	 * Adds '/' only when the last character is not already '/'; "" comes back empty, since both
	 * positions are -1.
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
	 * Strips only one trailing '/', and leaves a single-character "/" as it is.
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
