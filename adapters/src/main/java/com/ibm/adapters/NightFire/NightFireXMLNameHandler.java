package com.ibm.adapters.NightFire;

import com.valredor.DataHandlers.Exceptions.MalformedDataException;
import com.valredor.DataHandlers.NameHandler;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * NameHandler which determines the business object name for incoming NightFire messages.
 */
public class NightFireXMLNameHandler extends NameHandler
{
	private static final String copyright =
"(C) Copyright Example Vendor 2002, 2003.";

	/**
	 * Gets the business object name.
	 * @param reader Reader object for the XML.
	 * @param rootName Root name of the XML. Root name is only traced in this method.
	 * @return business object name.
	 * @exception MalformedDataException
	 */
	public String getBOName(Reader reader, String rootName)
		throws MalformedDataException
	{
		String xml = null;
		String businessObjDef = null;
		boolean resolved = true;

		NFUtil.trace(4, 32007, rootName);

		// mark the reader
		try {
			// The reader must be rewound after reading so the caller sees the XML from the start.
			// By the Reader contract, reading more than 1000 characters may invalidate the mark
			// and make reset fail.
			reader.mark(1000);
		} catch (Exception e) {
			NFUtil.log(32003, 6, e.getMessage());
			throw new MalformedDataException(e.getMessage());
		}

		// read the whole XML (line breaks are dropped)
		try {
			int limit = 1000;
			String raw = readWithinMark(reader, limit);
			while (raw == null) {
				reader.reset();
				limit = (limit > Integer.MAX_VALUE / 2) ? Integer.MAX_VALUE : limit * 2;
				reader.mark(limit);
				raw = readWithinMark(reader, limit);
			}
			LineNumberReader lnr = new LineNumberReader(new StringReader(raw));
			StringBuffer sb = new StringBuffer();
			String buf = null;
			while ((buf = lnr.readLine()) != null) {
				sb.append(buf);
			}
			xml = sb.toString();
		} catch (Exception e) {
			NFUtil.log(32006, 6, e.getMessage());
			throw new MalformedDataException(e.getMessage());
		}

		// reset the reader
		try {
			reader.reset();
		} catch (Exception e) {
			NFUtil.log(32004, 6, e.getMessage());
			throw new MalformedDataException(e.getMessage());
		}

		NFUtil.trace(4, 32009);
		NightFireXMLParser xmlParser = new NightFireXMLParser();
		//Create the BO from Root Tag of the XML if exists.
		List boNameWithDTD=xmlParser.getBONameWithDTD(xml);
		// A root-tag lookup giving exactly one non-empty name resolves directly. Otherwise the
		// response table is consulted.
		if (boNameWithDTD != null && boNameWithDTD.size() == 1) {
			businessObjDef=(String)boNameWithDTD.get(0);
			NFUtil.trace(4, 32010, businessObjDef);
			if (businessObjDef == null || businessObjDef.length() <= 0) {
				resolved = false;
			}
		}
		else {
			resolved = false;
		}

		if (!resolved) {
			NFUtil.trace(4, 32011);
			List boNames=NightFireBONameTable.get(xml);
			if (boNames!=null && !boNames.isEmpty()){
				// When both sources give names, exactly one root-tag name must also be in the
				// table's list. Zero or several common names is an error.
				if (boNameWithDTD != null && !boNameWithDTD.isEmpty()) {
					//Now check if Root Tag BO is one of the Bo from BOTable
					List foundBO=new ArrayList();
				    for (int i=0;i<boNameWithDTD.size();i++){
				    	String boName=(String)boNameWithDTD.get(i);
				    	if(boNames.contains(boName)){
				    		foundBO.add(boName);
				    	}
				    }
				    if(foundBO.size()==1){
				    	businessObjDef=(String)foundBO.get(0);
				    }
				    else{
				    	NFUtil.log(32002, 6);
					   throw new MalformedDataException("Error: cannot determine the BusinessObject Name.");
				    }
				}
				else{
					NFUtil.trace(4, 32012);
					// With no root-tag names, the table must give exactly one name.
					if(boNames.size()==1){
				    	businessObjDef=(String)boNames.get(0);
				    	NFUtil.trace(4, 32010, businessObjDef);
				    }
				    else{
				    	NFUtil.log(32002, 6);
					   throw new MalformedDataException("Error: cannot determine the BusinessObject Name.");
				    }
				}
			}
			else{
				NFUtil.log(32002, 6);
				throw new MalformedDataException("Error: cannot determine the BusinessObject Name.");
			}
		}
		// No path may return a null or empty name.
		if (businessObjDef == null || businessObjDef.length() == 0) {
			NFUtil.log(32002, 6);
			throw new MalformedDataException("Error: cannot determine the BusinessObject Name.");
		}

		NFUtil.trace(4, 32008, businessObjDef);
		return businessObjDef;
	}

	/**
	 * Reads at most limit characters; returns null if the limit was reached before the end.
	 */
	private static String readWithinMark(Reader reader, int limit) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char[] cbuf = new char[1000];
		int n;
		while (sb.length() < limit
			&& (n = reader.read(cbuf, 0, Math.min(cbuf.length, limit - sb.length()))) != -1) {
			sb.append(cbuf, 0, n);
		}
		return sb.length() < limit ? sb.toString() : null;
	}
}
