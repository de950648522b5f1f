package com.ibm.adapters.datahandlers.ncpdp;

import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPMessageFormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses NCPDP messages. Duplicate Segments and Duplicate Fields
 * are not supported.
 */

public class BIA_NCPDPParser implements BIA_NCPDPConstants {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

	/**
	 * readNCPDPHeader replaces this with the character that ended the header. buildMessageMap
	 * starts from it, so the header must be read first.
	 */
	private char headerDelim = SEGMT_SEPARATOR;

	/**
	 * Stays 0 until a header of a known length has been read.
	 */
	private int messageType = 0;
	private BufferedReader reader;
	private String txnCode = null;
	/**
	 * Not reset between buildMessageMap calls on the same parser.
	 */
	private int txnCount = 0;
	private String tsmSegIDString = null;

	public BIA_NCPDPParser(Reader in) throws Exception {
		reader = new BufferedReader(in);
	}

	// Helper Methods.

	// Parses NCPDP Document and takes out the NCPDP Header info.
	public String readNCPDPHeader() throws
			BIA_NCPDPMessageFormatException {
		try {
			StringBuffer strBuffer = new StringBuffer();
			Integer intObject = null;
			// A separator as the very first character means the message has no header.
			char inputChar = (char) reader.read();
			if (inputChar == FIELD_SEPARATOR || inputChar == SEGMT_SEPARATOR || inputChar == GROUP_SEPARATOR) {
				throw new Exception(ncpdpMsg.getMessage(32,
						BIA_NCPDPMessages.ERROR));
			}
			int terminalStatus;
			while (inputChar != FIELD_SEPARATOR && inputChar != SEGMT_SEPARATOR && inputChar != GROUP_SEPARATOR) {
				strBuffer.append(inputChar);
				if ( (terminalStatus = reader.read()) != -1) {
					inputChar = (char)terminalStatus;
				} else {
					break;
				}
			}
			String strHeader = strBuffer.toString();
			// This is the separator that ended the header, or the last header character if the
			// input ended first.
			headerDelim = inputChar;
			// The transaction code is at chars 2-3 in a 31-char response header and at chars 8-9
			// in a 56-char request header.
			if (strHeader.length() == RESPONSE_HEADERLEN) {
				messageType = RESPONSE_TYPE;
				txnCode = strHeader.substring(2, 4);
				return strHeader;
			} else if (strHeader.length() == REQUEST_HEADERLEN) {
				messageType = REQUEST_TYPE;
				txnCode = strHeader.substring(8, 10);
				return strHeader;
			} else {
				throw new IOException(strHeader.length() +
									  ncpdpMsg.getMessage(27, BIA_NCPDPMessages.ERROR));
			}
		} catch (IOException ioe) {
			throw new BIA_NCPDPMessageFormatException(ioe.getMessage());
		} catch (Exception e) {
			throw new BIA_NCPDPMessageFormatException(e.getMessage());
		}
	}

	// parses NCPDP document and generates a HashMAp consisting of
	//mapping between Segment Id and Segment Data. Transactions are stored
	//under TXN_PREFIX followed by the transaction number.
	public HashMap buildMessageMap() throws BIA_NCPDPMessageFormatException {
		HashMap hMap = new HashMap();
		boolean groupSepFlag = false;

		StringBuffer strBuff = new StringBuffer();
		char current = headerDelim;
		char peekOne = current;
		int readChar = current;
		try {

			if (current == -1) {
				return null;
			}
			// A segment separator is always followed by a field separator. It is read and dropped,
			// leaving current on the first character of the segment ID.
			if (current == SEGMT_SEPARATOR) {
				// skips the field separator following the segment separator
				reader.read();
				current = (char) reader.read();
				peekOne = current;
			} else if (readChar == FIELD_SEPARATOR) {
				// this means that there is a field separator after the Header. Which is invalid
				throw new Exception(ncpdpMsg.getMessage(37,BIA_NCPDPMessages.ERROR));

			}
			while ( (readChar != -1) && (current != CR)) {
				String segID = null;
				String segData = null;

				groupSepFlag = false;

				// checking for the Group Separator
				if (current == GROUP_SEPARATOR) {
					int segSep = reader.read();

					if (segSep != SEGMT_SEPARATOR) {
						throw new Exception(ncpdpMsg.getMessage(28,
								BIA_NCPDPMessages.ERROR));
					}
					readChar = reader.read();
					if (readChar != FIELD_SEPARATOR) {
						throw new Exception(ncpdpMsg.getMessage(29,
								BIA_NCPDPMessages.ERROR));
					}
					// Only the first transaction is counted here. Later ones are counted where
					// their group separator ends the previous segment or transaction.
					if(hMap.isEmpty()){
						txnCount++;
					}
					// More than four transactions per transmission are rejected.
					if (txnCount >4){
						throw new Exception(ncpdpMsg.getMessage(11,
								BIA_NCPDPMessages.ERROR));

					}
					// The third transaction is stored under "TX03". Its value is the raw segment
					// text with separators, split later by buildSegMap4CurrentTxn.
					segID = TXN_PREFIX + txnCount ;
					current = (char) reader.read(); // means that there is txnsegment inside the txn

					while (current != GROUP_SEPARATOR && current != -1 && current != CR) {
						strBuff.append(current);
						peekOne = current;
						if ( (readChar = reader.read()) == -1) {
							current = (char) readChar;
							break;
						} else if ( (char) readChar == CR) {
							current = (char) readChar;
							break;
						}
						// Inside a transaction, every segment separator must be followed by a
						// field separator.
						if (peekOne == SEGMT_SEPARATOR && readChar != FIELD_SEPARATOR) {
							throw new Exception(ncpdpMsg.getMessage(29,
									BIA_NCPDPMessages.ERROR));
						} else if (readChar == GROUP_SEPARATOR) {
							current = (char) readChar;
							txnCount++;
							break;
						}
						current = (char) readChar;
					}
					segData = strBuff.toString();
				}
				//builds the Hashmap from Segments and SegIDs. Looks for the Field 0x1C (FS or ASCII 28)
				else {
					// Reads one transmission-level segment up to the next RS-FS pair, end of
					// input, CR or GS. RS characters are not stored, but FS characters are.
					while ( (peekOne != SEGMT_SEPARATOR) ||
						   (current != FIELD_SEPARATOR)) {
						if (current != SEGMT_SEPARATOR) {
							strBuff.append(current);
						}
						peekOne = current;
						if ( (readChar = reader.read()) == -1) {
							break;
						} else if ( (char) readChar == CR) {
							current = (char) readChar;
							break;
						} else if (readChar == GROUP_SEPARATOR) {
							groupSepFlag = true;
							txnCount++;
							current = (char) readChar;
							break;
						} else {
							current = (char) readChar;
						}
					}
					// The first four characters are the segment ID, e.g. AM01, and the rest is
					// field data. Shorter text throws, and the error is reported as a format
					// error.
					segID = strBuff.toString().substring(0, 4);
                    // The string starts as null, so the first append gives "null|AM01".
                    tsmSegIDString = new StringBuffer().append(tsmSegIDString).append(OR_SYMBOL).append(segID).toString();
					segData = strBuff.toString().substring(4);

					// Stopping at GS or CR leaves that character in current for the next pass or
					// the loop test.
					if (!groupSepFlag && (current != CR)) {
						current = (char) reader.read();
					}
				}
				// A duplicate ID throws instead of returning false, so the put always runs when
				// reached.
				if(validateForDuplicates(hMap, segID, SEGMT_LIT)){
					hMap.put(segID, segData);
					strBuff = new StringBuffer();
				}
			}
		} catch (IOException ioe) {
			throw new BIA_NCPDPMessageFormatException(ioe.getMessage());
		} catch (Exception e) {
			throw new BIA_NCPDPMessageFormatException(e.getMessage());
		}
		return hMap;
	}

	//Cuts out the entire Segment for the current Transaction and stores the Segments in a HashMap
	public HashMap buildSegMap4CurrentTxn(String seg) throws
			BIA_NCPDPMessageFormatException {
		String segID = null;
		boolean temp1 = false;
		HashMap hMap = new HashMap();
		StringBuffer strBuff = new StringBuffer();
		try {
			int i = 0;
			while (i < seg.length()) {
				// Segments are split at each RS-FS pair, and each one's first four characters
				// become its key.
				if (seg.charAt(i) == SEGMT_SEPARATOR) {
					i++;
					if (seg.charAt(i) != FIELD_SEPARATOR) {
						throw new BIA_NCPDPMessageFormatException(segID +
								ncpdpMsg.getMessage(30, BIA_NCPDPMessages.ERROR));
					} else {
						if (strBuff.length() != 0) {
							segID = strBuff.toString().substring(0, 4);
							hMap.put(segID, strBuff.toString().substring(4));
							strBuff = new StringBuffer();
						}
					}
				} else {
					strBuff = strBuff.append(seg.charAt(i));
				}
				i++;
			}
			if (strBuff.length() > 0) {
				hMap.put(strBuff.toString().substring(0, 4),
						 strBuff.toString().substring(4));
			}
		} catch (BIA_NCPDPMessageFormatException e) {
			throw e;
		} catch (Exception e) {
			throw new BIA_NCPDPMessageFormatException(e.getMessage());
		}

		return hMap;
	}

	//Splits a Segment into its Fields and stores the Field values in a HashMap keyed by Field ID
	public HashMap buildFieldMap(String seg) throws
			BIA_NCPDPMessageFormatException {
		HashMap hMap = null;
		StringBuffer strBuff = null;
		try {
			hMap = new HashMap();
			int i = 0;
			while (i < seg.length()) {
				strBuff = new StringBuffer();
				// Leading and repeated field separators are skipped. The inner loop leaves i on
				// the field's last character.
				if (seg.charAt(i) != FIELD_SEPARATOR) {
					int j = i;
					while (j < seg.length()) {
						if (seg.charAt(j) != FIELD_SEPARATOR) {
							strBuff.append(seg.charAt(j));
							i = j;
						} else {
							break;
						}
						j++;
					}

					// Field "C2ABC" is stored as key "C2" with value "ABC". A field shorter than
					// two characters throws.
					String field = strBuff.substring(0, 2);
					String value = strBuff.substring(2, strBuff.length());
					if(validateForDuplicates(hMap, field, FIELD_LIT) ){
						hMap.put(field, value);
					}
				}
				i++;
			}

		} catch (Exception e) {
			throw new BIA_NCPDPMessageFormatException(e.getMessage());
		}

		return hMap;
	}

	//Sorts out the various Fields in the Segment by grouping together the different Field as Vectors
	//or one unique FieldID string. The Vectors can be further peeled into Field Data
	public Vector buildFieldContainerVector(String fieldIdentifier, StringTokenizer temp) throws
			BIA_NCPDPMessageFormatException {
		// Starts a new group at each token whose first two characters equal fieldIdentifier and
		// adds the tokens after it, rejoined with FS, until the next such token. Tokens before the
		// first match are skipped. With identifier "AA", tokens AA1 BB2 AA3 BB4 give "AA1<FS>BB2"
		// and "AA3<FS>BB4".
		try {
			String keyAttr = temp.nextToken();
			Vector vectorTemp = new Vector();
			int vecInd = 0;
			StringBuffer buffer = new StringBuffer();
			String temp1 = new String(buffer.append((char) FIELD_SEPARATOR));
			while (temp.hasMoreTokens()) {
				if ( (keyAttr.substring(0, 2)).compareTo(fieldIdentifier) == 0) {
					String grouped = keyAttr;
					keyAttr = temp.nextToken();
					while ( (keyAttr.substring(0, 2)).compareTo(fieldIdentifier) !=
						   0) {
						grouped = new StringBuffer().append(grouped).append(temp1).append(keyAttr).toString();
						if (!temp.hasMoreTokens()) {
							break;
						} else {
							keyAttr = temp.nextToken();
						}
					}
					vectorTemp.add(vecInd, grouped);
					vecInd++;
				} else {
					keyAttr = temp.nextToken();
				}
			}
			if (keyAttr.length() >= 2 &&
				(keyAttr.substring(0, 2)).compareTo(fieldIdentifier) == 0) {
				vectorTemp.add(vecInd, keyAttr);
			}
			return vectorTemp;
		} catch (Exception e) {
			throw new BIA_NCPDPMessageFormatException(e.getMessage());
		}
	}

	// Helper Methods and Accessors From Here On.

	// Returns true if the key is not yet in the HashMap; a duplicate key is rejected with an exception.
	private boolean validateForDuplicates(HashMap hMap, String key, String levelReferred)
			throws BIA_NCPDPMessageFormatException {
		int validated = 0;

		// Never returns false. A repeated key always throws, with the key and level in the
		// message.
		if (hMap.containsKey(key)) {
			throw new BIA_NCPDPMessageFormatException(key + levelReferred +
					ncpdpMsg.getMessage(31, BIA_NCPDPMessages.ERROR));
		} else {
			return true; // Not a duplicate
		}
	}

	/**Source of the error message texts.
	 */
	private BIA_NCPDPMessages ncpdpMsg = new BIA_NCPDPMessages();

	// An accessor that returns message Type 1 for Request and 2 for response.
	public int getMessageType() {
		return messageType;
	}

	//An accessor that returns the Identified Transaction.
	public String getTxnCode() {
		return this.txnCode;
	}

	//An accessor that returns the Identified Number of Transactions in a Message
	public int getTxnCount() {
		return this.txnCount;
	}
	// An accessor that returns the transmission level Segment IDs joined by OR_SYMBOL
	public String getTsmSegIDString() {
		return tsmSegIDString;
	}

}
