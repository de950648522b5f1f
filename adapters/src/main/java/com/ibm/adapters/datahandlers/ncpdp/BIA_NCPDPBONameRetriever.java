package com.ibm.adapters.datahandlers.ncpdp;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPBONameRetrieverException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Keeps one key-to-BO-name map in static fields shared by every instance. The File is set only on
 * the first call, so later calls read that file whatever filename they pass.
 */
public class BIA_NCPDPBONameRetriever {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

	private static long timeLastModified;
	private static File ncpdpBOFile;
	private static HashMap ncpdpBONameMap = new HashMap();

	private BIA_NCPDPMessages ncpdpMessage = new BIA_NCPDPMessages();

	/**Returns the BO name mapped to the given key in the given file.
	 * The file is read again whenever it has been modified since the last read.*/
	public String retrieveBOName(String key, String filename) throws
			BIA_NCPDPBONameRetrieverException {

		try {
			JavaConnectorUtil.traceWrite(5, (
					ncpdpMessage.getMessage(1,
											  BIA_NCPDPMessages.TRACE) +
					ncpdpMessage.getCurrentMethodName()));

			//Checks to see if the file with the Key-BOName paired is populated already.
			//If not it calls the populateBONameLookUP method.
			File temp = null;

			if (this.ncpdpBOFile == null) {
				temp = new File(filename);

				if (!temp.exists() || !temp.isFile() || !
					temp.canRead()) {
					throw new Exception(ncpdpMessage.getMessage(33,
							BIA_NCPDPMessages.ERROR));
				}
				this.ncpdpBOFile = temp;
			}

			// Locking the shared map lets only one thread reload the file and record its time at
			// once.
			synchronized (this.ncpdpBONameMap) {
				// timeLastModified starts at 0, so the first call always loads the file.
				if (this.ncpdpBOFile.lastModified() > this.timeLastModified) {
					JavaConnectorUtil.traceWrite(4,
												 filename + ncpdpMessage.getMessage
											  (4 , BIA_NCPDPMessages.TRACE));
					populateBONameLookUp(this.ncpdpBOFile);
					// The time is recorded only after a load completes, so a load that throws is
					// tried again on the next call.
					this.timeLastModified = ncpdpBOFile.lastModified();
				}
			}

			String boName;
			synchronized (this.ncpdpBONameMap) {
				boName = (String) ncpdpBONameMap.get(key);
			}

			if (boName == null) {
				throw new Exception(key +
									ncpdpMessage.getMessage(34 , BIA_NCPDPMessages.ERROR) + filename);
			}

			JavaConnectorUtil.traceWrite(5, (
					ncpdpMessage.getMessage(2,
											  BIA_NCPDPMessages.TRACE) +
					ncpdpMessage.getCurrentMethodName()));

			return boName;
		} catch (Exception e) {
			// Every failure, including an unknown key, reaches the caller as this exception
			// carrying only the message text.
			throw new BIA_NCPDPBONameRetrieverException(e.getMessage());
		}
	}

	/**Reloads the key-to-BO-name map from the given file.
	 * Lines starting with # and blank lines are skipped.*/
	private void populateBONameLookUp(File f) throws
			BIA_NCPDPBONameRetrieverException {
		BufferedReader in = null;

		try {

			JavaConnectorUtil.traceWrite(5,
					ncpdpMessage.getMessage(1,
											  BIA_NCPDPMessages.TRACE) +
					ncpdpMessage.getCurrentMethodName());

			// The map is emptied first, so keys removed from the file disappear after a reload.
			ncpdpBONameMap.clear();

			in = new BufferedReader(new FileReader(f));
			String str;
			int num_of_lines = 1;

			while ((str = in.readLine()) != null) {
				++num_of_lines;
				if (str.startsWith("#") || str.trim().equals("")) {
					continue;
				}
				// Each line is read as key|value, so "E1|BO_E1" maps E1 to BO_E1. A line with one
				// token or three tokens ends the load with an exception. With four tokens only the
				// last pair is stored.
				StringTokenizer temp = new StringTokenizer(str,
						BIA_NCPDPConstants.OR_SYMBOL);

				String key = null;
				//while the flag is 1, the token after each key is read as its value
				int process = 1;
				String value = null;

				while (temp.hasMoreTokens()) {
					key = temp.nextToken();
					if (key.equals(BIA_NCPDPConstants.OR_SYMBOL)) {
						process = 0;
						continue;
					}
					if (process != 0) {
						value = temp.nextToken();
					}
				}

				JavaConnectorUtil.traceWrite(5,
											 ncpdpMessage.getMessage(5 , BIA_NCPDPMessages.TRACE) +
											 value);
				ncpdpBONameMap.put(key, value);
			}

			JavaConnectorUtil.traceWrite(5, (
					ncpdpMessage.getMessage(2,
											  BIA_NCPDPMessages.TRACE) +
					ncpdpMessage.getCurrentMethodName()));
			in.close();
			return;
		} catch (FileNotFoundException e) {
			throw new BIA_NCPDPBONameRetrieverException(e.getMessage());
		} catch (IOException e) {
			throw new BIA_NCPDPBONameRetrieverException(e.getMessage());
		} catch (Exception e) {
			throw new BIA_NCPDPBONameRetrieverException(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
