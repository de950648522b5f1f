/*
 * Shared constants for the NCPDP data handler: the control characters that split a message into
 * fields, groups and segments, the header lengths that tell a request from a response, and
 * property, option and literal keys. Classes implement the interface to use these names
 * unqualified.
 */
package com.ibm.adapters.datahandlers.ncpdp;

public interface BIA_NCPDPConstants{
    public static final String COPYRIGHT="(C) Copyright Sample Vendor 2003.";

    public static final String SUPP_VERSION = "51";
    /**
     * The parser classifies a header by its length alone: 56 characters marks a request, 31 a
     * response, and any other length is rejected.
     */
    public static final int REQUEST_HEADERLEN = 56;
    public static final int RESPONSE_HEADERLEN = 31;
    public static final int FIELD_SEPARATOR = 0x1C;
    public static final int GROUP_SEPARATOR = 0x1D;
    public static final int SEGMT_SEPARATOR = 0x1E;
    public static final int REQUEST_TYPE = 1;
    public static final int RESPONSE_TYPE = 2;
    public static final String RESP_STATUS_SEGID = "AM21";
    public static final String ELIG_VERF_TXNCD = "E1";
    public static final String TRANSACTION_HEADER = "THDR";
    public static final String RESPONSE_HEADER = "RHDR";
    public static final String TXN_STATUSES = "ACDFPQSR";
    public static final char CR = '\r';
    public static final char LF = '\n';

    //Property Keys
    public static final String MOCONFIG = "cw_mo_conn=";
    /**
     * Evaluates to 11, the length of the prefix above.
     */
    public static final int MOCONFIG_LEN = MOCONFIG.length();
    public static final String ASI_SEG_NAME = "SegID";
    public static final String ASI_FOR_FIELD = "FieldID";
    public static final String ASI_TXN_STAT = "TxnStatus";
    public static final String LINE_SEP = "line.separator";

    //Option names
    public static final String OPT_DEFVERB = "DefaultVerb";
    public static final String OPT_BON = "BOName";
    public static final String OPT_BOPREFIX = "BOPrefix";
    public static final String OPT_BONFILE = "BONameFile";
    public static final String OPT_USEDEF = "UseDefaults";

    public static final String SEGMT_LIT = "Segment";
    public static final String FIELD_LIT = "Field";
    /**
     * Separates key from value in each BO name file line, and joins transmission-level segment IDs
     * in the parser.
     */
    public static final String OR_SYMBOL = "|";
    public static final String TRUE_LIT = "true";
    /**
     * Followed by the transaction count, giving map keys such as TX01 and TX02.
     */
    public static final String TXN_PREFIX = "TX0";
    

}
