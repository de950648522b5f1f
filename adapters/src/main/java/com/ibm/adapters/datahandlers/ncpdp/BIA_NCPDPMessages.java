/*
 * Holds the error and trace message texts, looked up by number and table, and finds the name of
 * the calling method for trace lines. Both tables keep an empty row at index 0, so a message
 * number equals its array index. Callers such as the BO name retriever and the parser build full
 * messages by joining these texts with keys, file names or lengths.
 */
package com.ibm.adapters.datahandlers.ncpdp;

import com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPException;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

//Trace and Error Messages.
public class BIA_NCPDPMessages implements BIA_NCPDPConstants {
  public static final String COPYRIGHT="(C) Copyright Sample Vendor 2003.";
  /**
   * Table selectors passed to getMessage; any other value makes it return null.
   */
  static final int ERROR = 1;
  static final int TRACE = 2;

  static final String eString = "errorMessage";
  static final String tString = "traceMessage";

  /**
   * Row n holds error message n, and getMessage reads only column 1, so rows must stay in numeric
   * order with no gaps or a number fetches the wrong text.
   */
  public Object[][] errorMessage = { {"", ""},
  {"1",
 	"Invalid BO Definition - the first BO should be Header SegmentBO."},
  {"2",
 	"Eligibility Verification Request can not contain any transaction(s) or Segments with Missing ASI "},
  {"3", "Invalid Message!!! Message should atleast have one Txn "},
  {"4",
	 "Invalid HeaderBO - An attribute is not marked as required. All attributes are Mandatory for the Header. Check the Attribute :"},
  {"5", "Unsupported Version Release. Support Available for Version 51 Only. Unable to parse the message!!!"},
  {"6",
 	" - is an invalid Message Segment as value for the Mandatory Field is missing for the Segment. Field is :"},
  {"7",
 	" Missing Required Segment :"},
  {"8",
	"Invalid message - Only one transaction per transmission is permitted for this message  :"},
  {"9",
	 "Txn Segment(s) can not appear at Transmission Level and Vice Versa "},
  {"10",
 	"Can not recognise this message!!! Neither Request nor Response"},
  {"11",
 	"Invalid Message - Only 4 Transactions are permitted per Transmission"},
   {"12",
	"Missing ASI. Unable to populate Txn Segment for :"},
   {"13",
	"Invalid BO definition!!! The first segment of the Response message Transaction must be the Response Status Segment"},
   {"14",
	"Invalid Response Message.Missing or Invalid Message Status: "},
   {"15",
	"Invalid SegBO: The ASI for TxnStaus contains Non-Permissible Characters"},
   {"16",
	"- Segment has invalid ASI. Doesn't contain values for TxnStaus"},
   {"17",
	"Multiple Cardinality is not supported on the Parent level Request/Response Objects!"},
   {"18",
	"Invalid BO - the first segmentBO should belong to the Header Segment!!!"},
   {"19",
 	" is an invalid Header Length. The permissible length is "},
   {"20",
 	"No more objects are permitted at this level.Invalid BO :"},
   {"21",
 	"BO Contains non-permissible characters for the Attribute :"},
   {"22",
 	"Error processing Txn Segments - Can not process Txn segments until all the segments at the Transmission Level are processed."},
   {"23",
        "Unable to populate Txn Segment for :"},
   {"24",
	"Invalid message! Missing mandatory field :"},
   {"25",
	"Unable to get index for the MO Attribute :"},
   {"26",
	"All the attributes are mandatory in the Header. Unable to serialize the BO :"},
   {"27",
	" - is an invalid Message Header length. Should either be 56 or 31 - Unable to Parse!!!"},
   {"28",
	"Can not locate Segment Separator after Group Separator - Invalid Message"},
   {"29",
	"Can not locate Field Separator after Segment Separator - Invalid Message"},
   {"30",
	" Segment has an invalid format inside the Transaction"},
   {"31",
	" can not repeat at this level. Duplicate Segment Found. Invalid Message!!!"},
   {"32",
	"Missing Header in the message - Unable to Parse!!!"},
   {"33",
	" - Can not locate this file. Please verify the name/path!"},
   {"34",
 	" - is an unknown Transaction Code in the message.Can not retreive BOName from the file :"},

   {"35",
 	"Unable to get the value from the MO for the property :"},
   {"36",
 	" - is marked as a muliple cardinality Segment. Transaction Segment can not have muliple cardinality :"},
   {"37",
 	"Invalid Message. Found Field Separator after the Header Segment. The separator should either be a Group Separator or a Segment Separator."},

   {"38",
 	"Invalid Segment. Malformed Message. The reason could be either a field separator missing before segment separator, an invalid field in the segment or a field of cardinality one is repeating."}

  };


  /**
   * Same row-equals-number rule as the error table; valid numbers are 1 to 5.
   */
  public Object[][] traceMessage = { {"", ""},
  {"1", "Entering Method - "},

  {"2", "Leaving Method - "},

  {"3", "Creating Business Object - "},

  {"4", " - file is modified. Reading Again... "},

  {"5", " Reading the file for :"}
  };


  /*The first int picks the message, the second picks the table (ERROR or TRACE)
	* it is looked up in.*/
  public String getMessage(int msgNum, int msgTable) {
    String msg = null;
    // An out-of-range msgNum throws ArrayIndexOutOfBoundsException: the error table has 39 rows,
    // so getMessage(39, ERROR) fails, and the trace table has 6, so getMessage(6, TRACE) fails.
    if (msgTable == ERROR) {
      msg = (String)errorMessage[msgNum][1];
    } else if (msgTable == TRACE) {
      msg = (String)traceMessage[msgNum][1];
    }
    return msg;
  }

  /**getCurrentMethodName method returns the name of the method
	 * that called it, read from the third line of a stack trace.
	 */
  public String getCurrentMethodName() throws BIA_NCPDPException {
    try {
      ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
      PrintWriter pw = new PrintWriter(byteOS);
      // The printed trace starts with the Throwable line, then this method's frame, then the
      // caller's frame, which is the one wanted.
      new Throwable().printStackTrace(pw);
      // Flushing before reading the byte stream makes sure the buffered trace text is in it.
      pw.flush();
      String stackTrace = new String(byteOS.toString());
      pw.close();
      // StringTokenizer treats each character of the separator as a delimiter and skips empty
      // tokens, so a CR LF separator still yields one token per line.
      StringTokenizer tokens = new StringTokenizer(stackTrace, System.getProperty(LINE_SEP));
      String token = tokens.nextToken();
      token = tokens.nextToken();
      token = tokens.nextToken();
      // A frame such as "at pkg.Cls.method(Cls.java:10)" splits on space, less-than and
      // open-parenthesis into "at" and then "pkg.Cls.method".
      tokens = new StringTokenizer(token.trim(), " <(");
      token = tokens.nextToken(); //"at"
      token = tokens.nextToken();
      // Keeps the text after the last dot, so "pkg.Cls.retrieveBOName" gives "retrieveBOName".
      String methodName = token.substring(token.lastIndexOf('.') + 1, token.length());
      return methodName;
    } catch(Exception e) {
        // Any failure, such as a trace with fewer than three lines, comes back as a
        // BIA_NCPDPException carrying only the original message.
        throw new BIA_NCPDPException(e.getMessage());
    }
  }

}
