/*
 * Reads adapter metadata from a directory tree under a settable root path. Variants are the
 * entries of the root, partitions are the subdirectories of a variant, and class and message
 * metadata are Java-serialized objects stored as files inside a variant or a variant/partition
 * directory. The listing methods return directory entry names, or an empty array when the
 * directory cannot be listed. The getClassMeta and getMessageMeta methods map a name to a file
 * name, deserialize one object and cast it. All paths are built from the shared path field, and
 * any open or decode failure is traced and rethrown as ODKException.
 */
package com.ibm.adapters.buyer.oda;

import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.adapters.buyer.common.ABClassMeta;
import com.ibm.adapters.buyer.common.ABMessageMeta;
import com.ibm.adapters.buyer.common.ABStringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;


public class ABMetaDataReader
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	// Tracing
	public static final String ABMETADATAREADER = "ABMetaDataReader";
	/**
	 * Labels passed as the last trace argument so each trace line names the method it came from.
	 */
	public static final String GETCLASSMETA     = "ABMetaDataReader.getClassMeta()";
	public static final String GETCLASSNAMES    = "ABMetaDataReader.getClassNames()";
	public static final String GETMESSAGEMETA   = "ABMetaDataReader.getMessageMeta()";
	public static final String GETMESSAGENAMES  = "ABMetaDataReader.getMessageNames()";
	public static final String GETPARTITIONS    = "ABMetaDataReader.getPartitions()";
	public static final String GETVARIANTS      = "ABMetaDataReader.getVariants()";
	public static final String SETPATH          = "ABMetaDataReader.setPath()";

	// ODK utility object
	private ODKUtility util = ODKUtility.getODKUtility();

	// Platform-specific directory separator character
	private String sep  = File.separator;

	// The message set pathname
	private String path;

	// Constructor
	protected ABMetaDataReader(String path) {
		util.trace(4,1001,4,ABMETADATAREADER);
		// The path is stored before the next trace so that trace reports the value actually held.
		setPath(path);
		util.trace(4,1014,4,ABMETADATAREADER,this.path);
		util.trace(4,1002,4,ABMETADATAREADER);
	}


	////////////////////////////////////////////////////////////// 
	//                        Scope                             // 
	////////////////////////////////////////////////////////////// 

	public void setPath(String path) {
		util.trace(4,1001,4,SETPATH);
		this.path = path;
		util.trace(4,1002,4,SETPATH);
	}


	////////////////////////////////////////////////////////////// 
	//                    Metadata Retrieval                    // 
	////////////////////////////////////////////////////////////// 

	protected String[] getVariants() {
		util.trace(4,1001,4,GETVARIANTS);
		File file  = new File(path);
		// File.list returns null when the path is not a directory or cannot be read, so callers
		// get an empty array instead of null.
		String[] variants = file.list();
		if (variants == null) variants = new String[0];

		util.trace(4,1015,4,GETVARIANTS,""+variants.length);
		util.trace(4,1012,4,GETVARIANTS,ABStringUtil.arrayToString(variants));
		util.trace(4,1002,4,GETVARIANTS);
		return variants;
	}

	protected String[] getPartitions(String variant) {
		util.trace(4,1001,4,GETPARTITIONS);
		// Only subdirectories of the variant count as partitions: a variant holding directory "P1"
		// and plain file "Foo" yields ["P1"].
		File file       = new File(path+sep+variant);
		String[] tmp    = file.list();
		if (tmp == null) tmp = new String[0];
		Vector vec      = new Vector();
		String[] result;
		for (int i=0; i<tmp.length; i++) {
			file = new File(path+sep+variant+sep+tmp[i]);
			if (file.isDirectory()) vec.add(tmp[i]);
		}
		// The matches are copied into the array in the order File.list returned them.
		result = new String[vec.size()];
		Enumeration enumeration = vec.elements();
		int i = 0;
		while (enumeration.hasMoreElements()) {
			result[i] = (String) enumeration.nextElement();
			i++;
		}

		if (result == null) result = new String[0];
		util.trace(4,1015,4,GETPARTITIONS,""+result.length);
		util.trace(4,1012,4,GETPARTITIONS,ABStringUtil.arrayToString(result));
		util.trace(4,1002,4,GETPARTITIONS);
		return result;
	}

	/**
	 * Returns every entry of the variant directory unfiltered, so unlike getPartitions it includes
	 * partition subdirectories as well as files.
	 */
	public String[] getClassNames(String variant) {
		util.trace(4,1001,4,GETCLASSNAMES);
		File file  = new File(path+sep+variant);
		String[] result = file.list();
		if (result == null) result = new String[0];
		util.trace(4,1016,4,GETCLASSNAMES,""+result.length);
		util.trace(4,1002,4,GETCLASSNAMES);
		return result;
	}

	protected String[] getMessageNames(String variant, String partition) {
		util.trace(4,1001,4,GETMESSAGENAMES);
		File file  = new File(path+sep+variant+sep+partition);
		String[] result = file.list();
		if (result == null) result = new String[0];
		util.trace(4,1016,4,GETMESSAGENAMES,""+result.length);
		util.trace(4,1002,4,GETMESSAGENAMES);
		return result;
	}

	/**
	 * Each stage fails with its own message number: 1025 when the file cannot be opened, 1026 when
	 * the stream header or a read fails, 1027 when the serialized class cannot be loaded, and 1029
	 * for anything else, which reports the exception text rather than the file name.
	 */
	protected ABClassMeta getClassMeta(String className,
                                       String variant) throws ODKException {

		util.trace(4,1001,4,GETCLASSMETA);

		// The metadata
		ABClassMeta classMeta      = null;
		ObjectInputStream oistream = null;

		// Create a filename for the metadata file 
		String filename   = ABStringUtil.toFileName(className);
		// For example, with path "/meta" and variant "V1", the file read is "/meta/V1/" followed
		// by the name from toFileName.
		String fullname   = path+sep+variant+sep+filename;
		
		util.trace(4,1021,4,GETCLASSMETA,fullname); 

		// Open the metadata stream
		FileInputStream fistream = null;
		try {
			fistream = new FileInputStream(fullname);
		} catch (FileNotFoundException fnfe) {
			String msg = util.getMsg(1025,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		}

		util.trace(4,1022,4,GETCLASSMETA,fullname);
		
		// Open the object decoder stream
		try {
			util.trace(4,1023,4,GETCLASSMETA,fullname);
			oistream = new ObjectInputStream(fistream);
		} catch (IOException ioe) {
			// The file stream must be closed here because this failure throws before the decode
			// block's finally clause is reached.
			try { fistream.close(); } catch (IOException e) { }
			String msg = util.getMsg(1026,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		}

		// Decode the metadata
		try {
			util.trace(4,1028,4,GETCLASSMETA,fullname);
	        if (oistream.markSupported()) oistream.mark(0);
		    Object tmp = oistream.readObject();
	        if (oistream.markSupported()) { oistream.reset(); oistream.close(); }
			// If the file holds some other serialized type, this cast throws ClassCastException,
			// which the generic handler reports under 1029.
			classMeta = (ABClassMeta) tmp;
			util.trace(4,1024,4,GETCLASSMETA,fullname,classMeta.toString());
		    fistream.close();
		} catch (IOException ioe) {
			String msg = util.getMsg(1026,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} catch (ClassNotFoundException cnfe) {
			String msg = util.getMsg(1027,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} catch (Exception gen) {
			String msg = util.getMsg(1029,6,gen.toString());
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} finally {
			// Runs on every exit from decoding, including when an ODKException is thrown; close
			// errors are ignored so they cannot replace the original exception.
			try { fistream.close(); } catch (IOException e) { }
		}

		util.trace(4,1002,4,GETCLASSMETA);
		return classMeta;
	}

	/**
	 * Follows the same open, decode and error steps as getClassMeta, but the file lies one level
	 * deeper, under the partition directory, and the object is cast to ABMessageMeta.
	 */
	protected ABMessageMeta getMessageMeta(String   messageName,
	                                       String   variant,
	                                       String   partition) throws ODKException {

		util.trace(4,1001,4,GETMESSAGEMETA);

		// The metadata
		ABMessageMeta  messageMeta = null;
		ObjectInputStream oistream = null;

		// Create a filename for the metadata file
		String filename   = ABStringUtil.toFileName(messageName);
		// For example, path "/meta", variant "V1" and partition "P1" give "/meta/V1/P1/" followed
		// by the converted message name.
		String fullname   = path+sep+variant+sep+partition+sep+filename;

		util.trace(4,1021,4,GETMESSAGEMETA,fullname); 

		// Open the metadata stream
		FileInputStream fistream = null;
		try {
			fistream = new FileInputStream(fullname);
		} catch (FileNotFoundException fnfe) {
			String msg = util.getMsg(1025,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		}
		util.trace(4,1022,4,GETMESSAGEMETA,fullname);

		// Open the object decoder stream
		try {
			util.trace(4,1023,4,GETMESSAGEMETA,fullname);
			oistream = new ObjectInputStream(fistream);
		} catch (IOException ioe) {
			// This close is needed because the header failure throws before the later finally
			// clause can release the file.
			try { fistream.close(); } catch (IOException e) { }
			String msg = util.getMsg(1026,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		}

		// Decode the metadata
		try {
			util.trace(4,1028,4,GETMESSAGEMETA,fullname);
	        if (oistream.markSupported()) oistream.mark(0);
		    Object tmp = oistream.readObject();
	        if (oistream.markSupported()) { oistream.reset(); oistream.close(); }
			messageMeta = (ABMessageMeta) tmp;				
			// The first trace argument is 5 here, whereas getClassMeta traces its decoded metadata
			// with 4.
			util.trace(5,1024,4,GETMESSAGEMETA,fullname,messageMeta.toString());
		    fistream.close();
		} catch (IOException ioe) {
			String msg = util.getMsg(1026,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} catch (ClassNotFoundException cnfe) {
			String msg = util.getMsg(1027,6,fullname);
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} catch (Exception gen) {
			String msg = util.getMsg(1029,6,gen.toString());
			util.trace(0,6,msg);
			throw new ODKException(msg);
		} finally {
			// Releases the file stream on success and on every failure path of decoding, ignoring
			// close errors.
			try { fistream.close(); } catch (IOException e) { }
		}

		util.trace(4,1002,4,GETMESSAGEMETA);
		return messageMeta;
	}
}
