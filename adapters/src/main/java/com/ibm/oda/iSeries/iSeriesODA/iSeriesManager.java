/*
 * Lists what sits at an IFS location on the connected iSeries system as tree nodes for browsing.
 * getFileTreeNodes turns the incoming delimited path into a slash path, defaulting to /QSYS.LIB/,
 * and picks a file name pattern and node format from the extraction option. For a directory it
 * calls getSubdirectories and getNormalFiles and wraps each returned IFSFile in a TreeNode; for an
 * existing single file it returns one node marked generatable. The listing helpers receive the
 * IFSFile built on the AS400 session taken from the iSeriesConnection in the constructor.
 */
package com.ibm.oda.iSeries.iSeriesODA;

import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesManagerException;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesConnection;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesDirectoryFileFilter;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesNormalFileFilter;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesODADelimiterTools;

import java.io.IOException;
import java.util.Vector;

public class iSeriesManager 
{
  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-H19\n(C) Copyright Example Vendor Corporation 2003. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
  /**
   * AS400 session taken from the iSeriesConnection when the manager is built; every IFSFile
   * created here is bound to it.
   */
  AS400 iSMconnObj; 
  ODKUtility odkUtil;
  public iSeriesManager(iSeriesConnection conn) 
  {
    iSMconnObj =  conn.getConnection();
    ODKUtility.getODKUtility();
  }

 
  /*
   *  Method to retrieve nodes under the file driver
   */
  public TreeNode[] getFileTreeNodes(String format, String strPath, String rootPath) throws iSeriesManagerException 
  {											    
    ODKUtility odkUtil =  ODKUtility.getODKUtility();
    odkUtil.trace(4, 9000, 4, "iSeriesManager:getFileTreeNodes()");

    TreeNode[]  asTree = null;
    Vector vTree = new Vector();    

    odkUtil.trace(4, 20099, 4, "Inside iSM : getFileTreeNodes, path <" + strPath + ">");
    String strIFSPath = "";
    String strIFSDirPattern = "*";

    // The node format is "File" plus the option name, so RPGMBR gives "FileRPGMBR"; an
    // unrecognised format keeps "File" and the pattern "*", so every normal file is listed.
    String strFormatUniv = "File";
    String strFormatSpecial = "";

    Vector allentries = null;
    TreeNode tn = null;
    int j = 0;

    // Both member options share the pattern "*.MBR" and differ only in the format suffix; DTAQ
    // lists "*.DTAQ" entries.
    if ("RPGMBR".equals(format))
    {
      strIFSDirPattern = "*.MBR";
      strFormatSpecial = "MBR";
      strFormatUniv = strFormatUniv + "RPGMBR";
    }
    else
    if ("RPGLEMBR".equals(format))
    {
      strIFSDirPattern = "*.MBR";
      strFormatSpecial = "MBR";
      strFormatUniv = strFormatUniv + "RPGLEMBR";
    }
    else 
    if ("DTAQ".equals(format))
    {
      strIFSDirPattern = "*.DTAQ";
      strFormatSpecial = "DTAQ";
      strFormatUniv = strFormatUniv + "DTAQ";
    }

    odkUtil.trace(4, 20099, 4, "Inside iSM : pattern" + strIFSDirPattern);

    odkUtil.trace(5, 20106, 5, "Entry:option", format);
    odkUtil.trace(5, 20106, 5, "Entry:path", strPath);
    odkUtil.trace(5, 20106, 5, "Entry:File Search Pattern", strIFSDirPattern);

    IFSFile isFile = null;

    // A null or empty path starts browsing at /QSYS.LIB/; any other path arrives in delimited form
    // from the agent and is turned back into a slash-separated IFS path.
    if ( (null==strPath) || (strPath.equals("")) )
      strIFSPath = "/QSYS.LIB/";
    else  
      strIFSPath = iSeriesODADelimiterTools.replaceColonWithSlash(strPath, '/', false);

    odkUtil.trace(4, 20099, 4, "Inside iSM : Created IFSFile strtdir");
    odkUtil.trace(4, 20099, 4, "strIFSPath" + strIFSPath);

    isFile = new IFSFile(iSMconnObj, strIFSPath);

		odkUtil.trace(5, 20106, 4, "Input Path with Colon", strPath);
		odkUtil.trace(5, 20106, 4, "IFS Path", strIFSPath);

    int len = 0;
    try 
    {
      // The server checks decide the result: a directory yields its children, an existing file
      // yields one generatable node, and anything else fails with "Invalid IFS Path".
      if (isFile.isDirectory() == true)
      {
        IFSFile strtdir = isFile;
        String dirName = null;
        IFSFile [] dirs = null;
        TreeNode child = null;
    
        IFSFile [] normalfiles = null;
          String name = null;
    
        odkUtil.trace(4, 20099, 4, "Inside iSM DIRECTORY: pattern" + strIFSDirPattern);
        odkUtil.trace(4, 20099, 4, strtdir + " isDir");

        //------- Try to get the list of directories
        dirs = getSubdirectories(strtdir);
        //  ------Try to get the list of normal files
        normalfiles = getNormalFiles(strtdir, strIFSDirPattern);

        if (null != dirs)
           odkUtil.trace(5, 20105, 4, Integer.toString(dirs.length), "SubDirectories");
        if (null != normalfiles)
          odkUtil.trace(5, 20105, 4, Integer.toString(normalfiles.length), "NormalFiles");

        int  m = 0;
        int filesLen = 0;

        //====================== Dirs 
        odkUtil.trace(4, 20099, 4, "**SubDirs" + (null != dirs ? dirs.length : 0));
        if ((null != dirs) && (dirs.length > 0 ))
        {
          // Each subdirectory is added with format "IFS Directory" and the flag pair false/true,
          // the reverse of the true/false pair used for file nodes.
          for (IFSFile dir : dirs)
          {
            name = dir.getName();
            tn = new TreeNode(name,strFormatUniv, true, false);
            tn = new TreeNode(name,"IFS Directory", false, true);
            vTree.add(tn);
          }
        }

        // ------Normal Files
        if ((null != normalfiles) && (normalfiles.length > 0))
        {
          filesLen = normalfiles.length;
          odkUtil.trace(4, 20099, 4, "\n** Files" + filesLen);
          for (m=0; m<filesLen; m++)
          { 
            name = normalfiles[m].getName();
            tn = new TreeNode(name,strFormatUniv, true, false);
            vTree.add(tn);
          }
        }
        else
          odkUtil.trace(4, 20099, 4, "\n** Files=0");
      }
      else  if (isFile.exists())
      {
        String name = isFile.getName();

        odkUtil.trace(4, 20099, 4, "-----Inside iSM SINGLE FILE-----");
        // A single file gets ":Generatable" after the format, for example "FileDTAQ:Generatable".
        tn = new TreeNode(name, strFormatUniv+":Generatable", true, false);
        vTree.add(tn);
      }
      else
        throw new iSeriesManagerException("Invalid IFS Path");

    }
    catch (IOException e) 
    {
      // An IOException from the server checks is rethrown carrying only its message text.
      throw new iSeriesManagerException(e.getMessage());
    }

    // An empty directory produces a zero-length array rather than null.
    asTree = new TreeNode[vTree.size()];
    vTree.copyInto(asTree);

    vTree.clear();
    odkUtil.trace(4, 9001, 4, "iSeriesManager:getFileTreeNodes()");
    return asTree;
  }

  /**
   * Lists entries of strtdir accepted by iSeriesNormalFileFilter whose names match the pattern,
   * such as "*.MBR"; any exception during listing is swallowed after tracing and null is returned.
   */
  public IFSFile[] getNormalFiles(IFSFile strtdir, String strIFSDirPattern) 
  {
    ODKUtility odkUtil =  ODKUtility.getODKUtility();
    odkUtil.trace(4, 9000, 4, "iSeriesManager:getNormalFiles()");
    odkUtil.trace(4, 20099, 4, "Entering getNormalFiles");

    IFSFile[] normalFiles = null;
    iSeriesNormalFileFilter nrmFileFilter = new iSeriesNormalFileFilter();
    try 
    {
      odkUtil.trace(4, 20099, 4, "Before Checking Directories");
      if (strtdir.isDirectory()) 
      {
        odkUtil.trace(4, 20099, 4, "After Checking Directories + Before listFiles");
        normalFiles = strtdir.listFiles(nrmFileFilter, strIFSDirPattern);
        odkUtil.trace(4, 20099, 4, "After Checking Directories + AFter listFiles");
      }
    } 
    catch (Exception e) 
    {
      odkUtil.trace(4, 9001, 4, "iSeriesManager:getNormalFiles()");
      odkUtil.trace(4, 20099, 4, "Exitting getNormalFiles");
      return null;
    }
    odkUtil.trace(4, 20105, 4, new Integer(normalFiles.length).toString(), "NormalFiles");
    odkUtil.trace(4, 9001, 4, "iSeriesManager:getNormalFiles()");
    odkUtil.trace(4, 20099, 4, "Exitting getNormalFiles");
    return normalFiles;
  }

  /**
   * Works like getNormalFiles but filters with iSeriesDirectoryFileFilter and takes no name
   * pattern; on any exception the message is traced and null is returned.
   */
  public IFSFile[] getSubdirectories(IFSFile strtdir) 
  {
    ODKUtility odkUtil =  ODKUtility.getODKUtility();
    odkUtil.trace(4, 20099, 4, "Entering getSubdirectories");
    odkUtil.trace(4, 9000, 4, "iSeriesManager:getSubdirectories()");
    IFSFile[] dirs = null;
    iSeriesDirectoryFileFilter fileFilter = new iSeriesDirectoryFileFilter();
    try 
    {
      if (strtdir.isDirectory()) 
      {
        dirs = strtdir.listFiles(fileFilter);
      }
    } 
    catch (Exception e) 
    {
      odkUtil.trace(4, 20099, 4, "List failed");
      odkUtil.trace(4, 20099, 4, e.getMessage());
      return null;
    }
    odkUtil.trace(4, 20105, 4, new Integer(dirs.length).toString(), "Directories");
    odkUtil.trace(4, 9001, 4, "iSeriesManager:getSubdirectories()");
    odkUtil.trace(4, 20099, 4, "Exitting getSubdirectories");
    return dirs;
  }
}
