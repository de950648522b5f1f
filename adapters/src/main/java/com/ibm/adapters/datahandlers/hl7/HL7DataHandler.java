/*
 * Converts HL7 v2 messages to business object trees and back. On input, getBO(InputStream) reads
 * the bytes into a queue of segment strings (segmentVector) and requires the first one to be MSH.
 * From that header it builds the delimiters and looks up the root object name and character set
 * through the shared ConfigrationManager. It then fills the tree by recursive descent in
 * startSegmentsBO, while loadSegmentAttributes splits each segment with the HL7SegmentParser held
 * in the parser field. On output, getStringFromHL7BO walks the tree, printBO writes each segment,
 * and getStreamFromBO encodes the text in the character set named by MSH. The parser, delimiter,
 * segment queue and boReferanceMap are instance fields shared by all these methods, so each
 * conversion on an instance works on what the previous one left there.
 */
package com.ibm.adapters.datahandlers.hl7;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.DataHandlers.Exceptions.ConfigurationException;
import com.valredor.DataHandlers.Exceptions.NotImplementedException;
import com.valredor.connectors.utils.io.EncodedStreamReader;
import com.valredor.connectors.utils.io.EncodedStreamWriter;
import com.ibm.adapters.datahandlers.hl7.util.ConfigrationManager;
import com.ibm.adapters.datahandlers.hl7.util.HL7Constants;
import com.ibm.adapters.datahandlers.hl7.util.HL7Delimiter;
import com.ibm.adapters.datahandlers.hl7.util.HL7FragmentationManager;
import com.ibm.adapters.datahandlers.hl7.util.HL7ResourceBundle;
import com.ibm.adapters.datahandlers.hl7.util.HL7SegmentParser;
import com.ibm.adapters.datahandlers.hl7.util.HL7Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Implementing HL7Constants lets the level codes (FIELD, COMPONENT, SUBCOMPONENT), the error codes
 * and the TRUE and NULL results of isBOEmpty be used without qualification.
 */
public class HL7DataHandler extends DataHandler implements HL7Constants {
/**
 * Text of the segment being parsed; besides feeding the parser, it is passed as the detail
 * argument of several HL7Exceptions.
 */
private String mSegment = "";
private String Hl7Version = null;
/**
 * Root business object name chosen from the MSH message type and trigger event, or HL7_MESSAGE in
 * the simplified representation; startSegmentsBO refuses to run while it is null.
 */
private String mBOName = null;
private static HashSet hash = new HashSet();
private Vector delimiterVector = new Vector();
/**
 * Queue of unparsed segment strings for the current message. peekNextSegment reads the head,
 * getNextSegment removes it, and putSegmentBack returns a segment that did not match so the next
 * attribute can try it. It stays null until getBO(InputStream) loads a message.
 */
private Vector segmentVector = null;
/**
 * Set from the inbound MSH in getBO and replaced in printBO each time an outbound MSH is written,
 * so output uses the delimiters of the last header written.
 */
private HL7Delimiter delimiter = null;
private HL7ResourceBundle hl7ResourceBundle = null;
/**
 * Parser for the segment or field being loaded; loadSegmentAttributes always reads whatever parser
 * is current, and loadUnionAllBO swaps in a parser for one component and puts the previous one
 * back after its loop.
 */
private HL7SegmentParser parser = null;
private BusinessObjectInterface smhBO = null;

/**
 * These two statics are shared by every instance: the first successful init on any instance builds
 * the manager from that instance's options, and later calls return at once because isReady stays
 * true.
 */
private static ConfigrationManager cfm = null;
private static boolean isReady = false;
/**
 * Maps attribute names of RDF segment objects to those objects; RDT rows take their column types
 * from it, when parsing in loadSegmentAttributes and when writing in printUnionAll. Nothing is
 * ever removed, so an entry lasts until a later RDF with the same attribute name replaces it.
 */
private HashMap boReferanceMap = new HashMap();

/**
 * The superclass reads the options from the meta object first, so that init can build the shared
 * configuration from them.
 */
protected void setupOptions(BusinessObjectInterface prototype) throws Exception, HL7Exception {
super.setupOptions(prototype);
init();
}

/**
 * If cfm.init throws, isReady stays false and the next call tries again with a new manager.
 */
protected synchronized void init() throws ConfigurationException {
if (isReady)
return;

cfm = new ConfigrationManager(this);
cfm.init();
isReady = true;
}

/**
 * String and Reader input go to getBO(Reader, Object), which always throws error 26; only
 * InputStream input is parsed, with resourceMgr as the option source, and its verb and values are
 * copied into aBO.
 */
public void getBO(Object serializedData, BusinessObjectInterface aBO, Object resourceMgr) throws Exception, NotImplementedException {
if (serializedData instanceof String) {
getBO(new StringReader((String) serializedData), aBO);
} else if (serializedData instanceof Reader) {
getBO((Reader) serializedData, aBO);
} else if (serializedData instanceof InputStream) {
// The message is parsed into its own object and then copied index by index, so aBO needs at least
// as many attributes, in the same order, as the object chosen from the message type.
BusinessObjectInterface lvBO = getBO((InputStream) serializedData, resourceMgr);
aBO.setVerb(lvBO.getVerb());
for (int i = 0; i < lvBO.getAttrCount(); i++) aBO.setAttrValue(i, lvBO.getAttrValue(i));
} else {
throw new NotImplementedException("The instance of serializedData is not supported!");
}
}

/**
 * This three-argument Reader form also fails at once with the UNSUPPORTED_API error.
 */
public void getBO(Reader reader, BusinessObjectInterface boi, Object resourceMgr) throws ConfigurationException {
throw new ConfigurationException(HL7Exception.getError(UNSUPPORTED_API));
}

/**
 * Serialises boi to text, then encodes it in the character set that MSH declares. This method does
 * not call init and uses cfm directly, so the shared configuration must already have been built by
 * setupOptions or another entry point.
 */
public InputStream getStreamFromBO(BusinessObjectInterface boi, Object resourceMgr) throws HL7Exception, IOException {
ByteArrayOutputStream buffer = null;
StringBuffer sb = new StringBuffer();
String lvHL7CharSet = "";



try {
getStringFromHL7BO(boi, sb);

} catch (HL7Exception e) {
// HL7 errors are traced and also written to the connector log, with the full stack only when the
// EnableStackTrace option is true, and are then rethrown unchanged.
traceWrite(e.getMessage(), 1);
JavaConnectorUtil.logMsg(e.getMessage());
traceWrite(e.getStackTraceInfo(ROOT_CAUSE), 1);
JavaConnectorUtil.logMsg(e.getStackTraceInfo(ROOT_CAUSE));
if (getOption("EnableStackTrace").equalsIgnoreCase("true")) {
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
JavaConnectorUtil.logMsg(HL7Exception.getStackTrace(e));
}
throw e;
}
// The debug copy is written with String.getBytes(), that is in the platform default encoding, not
// in the target character set used for the returned stream.
if (getOption("outDebugFile") != null && getOption("outDebugFile").length() != 0) {
HL7Util.binaryWrite(sb.toString().getBytes(), getOption("outDebugFile"));
}
try {

// Attribute 0 of the root is read as the MSH object. An empty or null UnitData means ASCII; a
// value with no entry in the character set map leaves lvHL7CharSet empty and raises
// PROPERTY_MISSING_IN_COFIG.
String charSetStr = (String) HL7Util.getAttrValue((BusinessObjectInterface) boi.getAttrValue(0), "CharacterSet", "UnitData", 0);

if (charSetStr != null && !charSetStr.equals("")) {
lvHL7CharSet = cfm.getHL7toISOcharSetMap(charSetStr);

if (lvHL7CharSet == null || lvHL7CharSet.length() == 0) {
String lvException = HL7Exception.getError(PROPERTY_MISSING_IN_COFIG, getOption("I18N"), " missing map for ",  charSetStr);
traceWrite(lvException, 1);
throw new Exception(lvException);
}
} else {
lvHL7CharSet = "ASCII";
}


} catch (CxObjectNoSuchAttributeException e) {
// A root whose attribute 0 lacks a CharacterSet attribute ends up here; the general catch below
// also wraps the missing-map Exception thrown above.
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
throw new HL7Exception(e);

} catch (HL7Exception e) {
traceWrite(e.getMessage(), 1);
traceWrite(e.getStackTraceInfo(ROOT_CAUSE), 1);
if (getOption("EnableStackTrace").equalsIgnoreCase("true")) {
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
}
throw e;
} catch (Exception e) {
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
throw new HL7Exception(e);
}

// Now start converting the String into number of bytes acc. to target
// encoding string.
buffer = new ByteArrayOutputStream();

EncodedStreamWriter writer;
try {

// Creating the writer is where an unknown charset name fails; the error is reported as
// WRONG_CHARSET_ENCODING with the name that was tried.
writer = new EncodedStreamWriter(buffer, lvHL7CharSet);
} catch (Exception e) {

traceWrite(HL7Exception.getError(WRONG_CHARSET_ENCODING, lvHL7CharSet), 1);
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
throw new HL7Exception(WRONG_CHARSET_ENCODING, HL7Exception.getError(WRONG_CHARSET_ENCODING, lvHL7CharSet), e);
}

writer.write(sb.toString());

// The whole encoded message is held in memory, and the returned stream reads from that byte array.
return new ByteArrayInputStream(writer.getBytes());
}

/**
 * Unlike getStreamFromBO, this calls init first and returns the text with no character set
 * encoding; a configuration failure becomes CONFIGURATION_EXCEPTION.
 */
public String getStringFromBO(BusinessObjectInterface boi, Object resourceMgr) throws Exception {
StringBuffer br = new StringBuffer();

try {
init();
getStringFromHL7BO(boi, br);
} catch (ConfigurationException e) {
traceWrite(e.getMessage(), 1);
throw new HL7Exception(CONFIGURATION_EXCEPTION, HL7Exception.getError(CONFIGURATION_EXCEPTION), e);
}
return br.toString();
}

/**
 * Parses one message. The first pass only has to read the MSH correctly, to get the delimiters,
 * the root name and the character set. The second pass decodes the segments again in that
 * character set and turns them into the object tree. Every failure, HL7 or not, reaches the caller
 * as a ConfigurationException that carries the original message.
 */
public BusinessObjectInterface getBO(InputStream is, Object resourceMgr) throws ConfigurationException {
try {
// A non-null resourceMgr must be the meta object holding the options; it is applied before init,
// so on a first call it is what configures the shared manager.
if (resourceMgr != null) {
if (!(resourceMgr instanceof BusinessObjectInterface)) {
throw new ConfigurationException(HL7Exception.getError(INVALID_DATAHANDLE_CONFIG_MO));
}
setupOptions((BusinessObjectInterface) resourceMgr);
}
} catch (Exception ee) {
throw new ConfigurationException(ee.getMessage());
}

init();

String lvStringRepresentation = "";

try {

// The bytes are kept: the segments are read first with the default encoding to find the header,
// then again with the character set it declares.
byte[] lvData = is.readAllBytes();
EncodedStreamReader reader = new EncodedStreamReader(new ByteArrayInputStream(lvData));

segmentVector = HL7Util.loadSegmentVector(reader);

segmentVector = HL7FragmentationManager.addSegmentFragments(segmentVector);
// The head is only peeked, because this first-pass queue is replaced as a whole below and the MSH
// is read again from the second pass.
String tmpSeg = peekNextSegment();

String tmpName = HL7Util.getSegmentName(tmpSeg);
if (!"MSH".equals(tmpName)) {
throw new Exception(HL7Exception.getError(NO_MESSAGE_HEADER_FOUND));
}


delimiter = new HL7Delimiter(tmpSeg);
if (!delimiter.isValid()) {
throw new Exception(HL7Exception.getError(MESSAGE_DELIMITER_MISSING));
}

// The header is parsed into a separate MSH object (the SegmentHeaderBO option, or HL7_SGMSH) in
// order to read its message type and character set. Only the simplified representation keeps this
// object, as the header of the result.
parser = new HL7SegmentParser(tmpSeg, delimiter);
BusinessObjectInterface lvBO = null;

if (getOption("SegmentHeaderBO") != null && !getOption("SegmentHeaderBO").equals("")) {
lvBO = JavaConnectorUtil.createBusinessObject(getOption("SegmentHeaderBO"));
} else {
lvBO = JavaConnectorUtil.createBusinessObject("HL7_SGMSH");
}
loadSegmentAttributes(lvBO, FIELD);
String lvMSGTypeString = (String) HL7Util.getAttrValue(lvBO, "MessageType", "MessageType", 0);
String lvMsgStringEvent = (String) HL7Util.getAttrValue(lvBO, "MessageType", "TriggerEvent", 0);
String lvMsgStringStructure = (String) HL7Util.getAttrValue(lvBO, "MessageType", "MessageStructure", 0);
// Representation=simplified overrides the mapped name before the check below, so an unmapped
// message type is only an error in the full representation.
mBOName = cfm.getBOName(lvMsgStringEvent, lvMSGTypeString);
if (getOption("Representation").equalsIgnoreCase("simplified")) mBOName = "HL7_MESSAGE";
if (mBOName == null || mBOName.length() == 0) {
traceWrite(HL7Exception.getError(PROPERTY_MISSING_IN_COFIG, getOption("MTEventMap"), lvMSGTypeString, lvMsgStringEvent), 1);
throw new Exception(HL7Exception.getError(PROPERTY_MISSING_IN_COFIG, "MTEventMap", lvMSGTypeString, lvMsgStringEvent));
}
// Same character set rule as on output: an empty or null UnitData means ASCII, and a value with no
// mapping is an error.
lvStringRepresentation = (String) HL7Util.getAttrValue(lvBO, "CharacterSet", "UnitData", 0);
String lvCharSet = "";


if (lvStringRepresentation != null && !lvStringRepresentation.equals("")) {
lvCharSet = cfm.getHL7toISOcharSetMap(lvStringRepresentation);
if (lvCharSet == null || lvCharSet.length() == 0) {
String lvException = HL7Exception.getError(PROPERTY_MISSING_IN_COFIG, getOption("I18N"), " missing map for ", lvStringRepresentation);
traceWrite(lvException, 1);
throw new Exception(lvException);
}
} else {
lvCharSet = "ASCII";
}
// Second pass over the kept bytes, using the declared charset. It replaces the queue, so the MSH
// is again at the head for startSegmentsBO or getSimpleMessage to consume.
segmentVector = HL7FragmentationManager.addSegmentFragments(HL7Util.loadSegmentVector(new EncodedStreamReader(new ByteArrayInputStream(lvData), lvCharSet)));


BusinessObjectInterface rootBO;

if (getOption("Representation").equalsIgnoreCase("simplified")) {
rootBO = getSimpleMessage(lvBO);
} else {
rootBO = startSegmentsBO(null );


// A segment left over after the tree is filled found no attribute at its position in declaration
// order; the first leftover is named in BO_NOT_FOUND_FOR_SEGMENT.
if (segmentVector.size() > 0) {
traceWrite("Error:No business object found for segment " + (String) segmentVector.firstElement(), 1);
throw new Exception(HL7Exception.getError(BO_NOT_FOUND_FOR_SEGMENT, (String) segmentVector.firstElement()));
}
}
return rootBO;
} catch (HL7Exception e) {
traceWrite(e.getMessage(), 1);
traceWrite(e.getStackTraceInfo(ROOT_CAUSE), 1);
JavaConnectorUtil.logMsg(e.getMessage());
JavaConnectorUtil.logMsg(e.getStackTraceInfo(ROOT_CAUSE));
if (getOption("EnableStackTrace").equalsIgnoreCase("true")) {
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
}
throw new ConfigurationException(e.getMessage());
} catch (Exception e) {
// Every non-HL7 failure, including the header, delimiter and mapping errors thrown above, is
// traced with the same header-format message whatever its cause.
traceWrite("Error message header not in proper format ! MSH please check message header data ", 1);
traceWrite("error:" + HL7Exception.getStackTrace(e), 1);
throw new ConfigurationException(e.getMessage());
}
}

/**
 * The bytes are wrapped in a stream, so the same two-pass parsing and ConfigurationException
 * wrapping apply.
 */
public BusinessObjectInterface getBO(byte[] bytes, Object resourceMgr) throws Exception {
BusinessObjectInterface boi = null;
ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
boi = getBO(bais, resourceMgr);
return boi;
}

public BusinessObjectInterface getBO(Reader reader, Object resourceMgr) throws ConfigurationException {
throw new ConfigurationException(HL7Exception.getError(UNSUPPORTED_API));
}

/**
 * Builds the flat HL7_MESSAGE. Attribute 0 holds the header object parsed in getBO, with its
 * attribute 0 overwritten by the field delimiter character. Attribute 2 holds a parsed DSC
 * segment, and attribute 1 holds the raw text of every other segment, appended in order with
 * nothing added between them.
 */
private BusinessObjectInterface getSimpleMessage(BusinessObjectInterface hlBO) throws HL7Exception {
String ls_Segment = null;
StringBuffer sb = new StringBuffer();
try {
BusinessObjectInterface msgBO = JavaConnectorUtil.createBusinessObject("HL7_MESSAGE");
traceWrite("Creating BusinessObject " + mBOName, 4);
msgBO.setVerb(getOption("DefaultVerb"));

ls_Segment = "";
while (ls_Segment != null) {
ls_Segment = getNextSegment();
if (ls_Segment == null) break;
if ("MSH".equals(HL7Util.getSegmentName(ls_Segment))) {
hlBO.setAttrValue(0, (new Character(delimiter.getFieldDelimiter())).toString());
msgBO.setAttrValue(0, hlBO);
} else if ("DSC".equals(HL7Util.getSegmentName(ls_Segment))) {
BusinessObjectInterface lBO = JavaConnectorUtil.createBusinessObject("HL7_SGDSC");
parser = new HL7SegmentParser(HL7Util.getSegmentData(ls_Segment), delimiter);
loadSegmentAttributes(lBO, FIELD);
msgBO.setAttrValue(2, lBO);
} else {
sb.append(ls_Segment);
}
}
msgBO.setAttrValue(1, sb.toString());
return msgBO;

} catch (Exception e) {
throw new HL7Exception(e);
}


}

/**
 * Returns the head of the queue without removing it, or null when the queue is empty.
 */
private String peekNextSegment() {
String seg = null;

if (segmentVector.size() > 0) {
seg =  (String) segmentVector.elementAt(0);
}
return seg;
}

/**
 * Removes and returns the head; null means every segment has been consumed, and the callers use
 * that as their stop condition.
 */
private String getNextSegment() {
String seg = null;
if (segmentVector.size() > 0) {
seg =  (String) segmentVector.elementAt(0);
segmentVector.remove(0);

}

return seg;
}

/**
 * A segment that did not fit goes back to the head, so the message order is kept for the next
 * attribute.
 */
private void putSegmentBack(String segmentData) {
segmentVector.insertElementAt(segmentData, 0);

}

/**
 * Fills parentBO by recursive descent; each child's application text gives its SegID and whether it
 * is a segment group or a single segment. A null parentBO creates the root from mBOName.
 */
public BusinessObjectInterface startSegmentsBO(BusinessObjectInterface parentBO) throws HL7Exception {
BusinessObjectInterface childBO = null;
String childBOName = "";
String segmentId = "";
String segment = "";

String lvAttrName = "";

try {
// mBOName is set by getBO(InputStream); without it the root object cannot be named.
if (mBOName == null) {
throw new Exception(HL7Exception.getError(BO_NAME_FOUND_NULL));
}

StringBuffer buffer = new StringBuffer();
if (parentBO == null) {
parentBO = JavaConnectorUtil.createBusinessObject(mBOName);
traceWrite("Creating BusinessObject " + mBOName, 4);
// Only a root created here gets DefaultVerb; the child objects created later in this method are
// not given a verb here.
parentBO.setVerb(getOption("DefaultVerb"));
}
} catch (BusObjInvalidVerbException e) {
throw new HL7Exception(e);
} catch (BusObjSpecNameNotFoundException e) {
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO), e);
} catch (Exception e) {
throw new HL7Exception(e);
}

try {
int lvAttrIndex = 0;
// Attributes are matched to segments strictly in declaration order; a segment is never searched
// for further ahead in the queue.
int lvTotalAttr = parentBO.getAttrCount();

for (lvAttrIndex = 0; lvAttrIndex < lvTotalAttr; lvAttrIndex++) {
CxObjectAttr attrDesc = parentBO.getAttrDesc(lvAttrIndex);
lvAttrName = attrDesc.getName();
//If object event id , do nothing
if (lvAttrName.equals("ObjectEventId")) continue;

childBOName = attrDesc.getTypeName();

// A child object is created for every attribute, even one that ends up unused, because its
// application text is the only source of SegID and StructType.
childBO = JavaConnectorUtil.createBusinessObject(childBOName);
HashMap map = HL7Util.getASIInfoMap(childBO.getAppText());
segmentId = (String) map.get("SegID");

// Checked after the SegID lookup: a child type with no application text cannot be mapped, so
// parsing stops with APP_SPEC_INFO_MISSING.
if (map.size() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, lvAttrName), lvAttrName);
}
// once the segments have run out, the remaining attributes are left unset
if (segment == null) {

continue;
}
// the StructType of the child tells a segment group from a single segment
if (((String) map.get("StructType")).equals("group")) {
// For a repeating group, each pass recurses into a fresh child. For example, three matching groups
// in a row give three filled children passed to parentBO.setAttrValue, and a fourth pass that
// comes back empty ends the loop.
if (attrDesc.isMultipleCard()) {
if (((String) map.get("StructType")).equals("group")) {
int loop = 0;
while (true) {
startSegmentsBO(childBO);
int result = HL7Util.isBOEmpty(childBO);
// A repeating group stops at the first pass whose child isBOEmpty reports -1 or 1; that last child
// is dropped and is never set on parentBO.
if (result == NULL || result == TRUE) break;
parentBO.setAttrValue(lvAttrIndex, childBO);

childBO = null;
childBO = JavaConnectorUtil.createBusinessObject(childBOName);
loop++;
}



} // end of checking for group
} // end of checking for group multiple card
else { // starts attr single card

// A single group is always set on parentBO, even when the recursion consumed no segments, whereas
// the repeating case drops its empty pass.
startSegmentsBO(childBO);

parentBO.setAttrValue(lvAttrIndex, childBO);


} // else of attr 1 end
} // starts if group
else if (((String) map.get("StructType")).equals("segment")) {
// Consumes consecutive segments whose name equals SegID, creating one new child per match; the
// first segment that does not match is pushed back and ends the run. With no matches the attribute
// stays unset.
if (attrDesc.isMultipleCard()) { // for attr
while (true) {
segment =  getNextSegment();

// Running out here ends only this attribute, but segment stays null, so the check above skips
// every following attribute of this object.
if (segment == null) {
break;
} else {
// The name is split off with the current field delimiter, so delimiter must already have been set
// from the MSH.
String nextSegment = HL7Util.getSegmentName(segment, delimiter.getFieldDelimiter());
traceWrite("Starting repeating segment(card N) processing =" + segment, 3);

if (nextSegment.equals(segmentId)) {
mSegment = HL7Util.getSegmentData(segment, delimiter.getFieldDelimiter());
parser = new HL7SegmentParser(mSegment, delimiter);
traceWrite("Start loading segment =" + nextSegment, 3);
loadSegmentAttributes(childBO, FIELD);
traceWrite("Loading segment done for=" + nextSegment, 3);
parentBO.setAttrValue(lvAttrIndex, childBO);
// Clearing the parser and creating a fresh child keeps the next repetition from overwriting the
// object just set.
parser = null;
childBO = JavaConnectorUtil.createBusinessObject(childBOName);
}
else {
putSegmentBack(segment);
break; }
} // starts if seg null
} // end while loo

} // else if for attr
else { // starts else att loop

segment =  getNextSegment();
if (segment == null) {
// This break leaves the whole attribute loop, not just this attribute, so every later attribute of
// parentBO stays unset once the segments run out.
break;
}
String nextSegment = HL7Util.getSegmentName(segment, delimiter.getFieldDelimiter());
if (nextSegment.equals(segmentId)) {


traceWrite("ATTR NAME=" + segmentId + " lvAttrIndex=" + lvAttrIndex, 4);








traceWrite("Starting segment(card =1) processing =" + segment, 3);
traceWrite("Segment data=" + segment, 5);

// MSH is handed to the parser as its full text, name included, while every other segment is handed
// over as getSegmentData of the segment.
if (nextSegment.equals("MSH")) {
mSegment = segment;
} else {
mSegment = HL7Util.getSegmentData(segment, delimiter.getFieldDelimiter());
}


parser = new HL7SegmentParser(mSegment, delimiter);


loadSegmentAttributes(childBO, FIELD);

traceWrite("loading segment to BO success =" + segment, 3);


// After loading, attribute 0 of the MSH object is overwritten with the actual field delimiter
// character; if the FieldDelimiter option is not exactly one character, parsing stops instead.
if (nextSegment.equals("MSH")) {
if (getOption("FieldDelimiter").length() != 1) {

traceWrite("error : DefaultFieldDelimiter mising or wrong in config file", 1);
throw new Exception("Error 'DefaultFieldDelimiter' property missing or wrong in Meta Object Config file");
}
childBO.setAttrValue(0, (new Character(delimiter.getFieldDelimiter())).toString());

}
// RDF objects are remembered by attribute name, so that a later RDT can look up its column types
// while its fields are loaded.
if (nextSegment.equals("RDF")) {

boReferanceMap.put(lvAttrName, childBO);
}
parentBO.setAttrValue(lvAttrIndex, childBO);
}
else {
// An optional segment is absent at this position: the segment goes back to the queue for the next
// attribute, and this attribute is set to null explicitly.
traceWrite("MISSING OPT SEGMENT =" + lvAttrName + " lvAttrIndex=" + lvAttrIndex, 4);
putSegmentBack(segment);
parentBO.setAttrValue(lvAttrIndex, null);
}
} // end else
} // for starts

}

} catch (CxObjectNoSuchAttributeException e) {
// Attribute lookup and type errors are wrapped with their own codes, while HL7Exceptions pass
// through untouched so the innermost error code is kept.
traceWrite(e.getFormattedMessage() + HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO), 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO), e);
} catch (CxObjectInvalidAttrException e) {
throw new HL7Exception(INVALID_BO_ARRIB_FOUND, HL7Exception.getError(INVALID_BO_ARRIB_FOUND), e);
} catch (HL7Exception e) {
throw e;
} catch (Exception e) {
traceWrite(e.toString(), 1);
throw new HL7Exception(e);
}
return parentBO;
}

public BusinessObjectInterface generateErrorBO(int errorCode, String fullException, String additionalInfo) throws ConfigurationException {
return null;
}

/**
 * Fills lvBO from the current parser at one level, taking one token per attribute in declaration
 * order; object-typed attributes recurse through getBOFromString one level deeper. UNION_ALL
 * attributes take their data type from an announcing attribute, and Array attributes are built by
 * HL7Util.loadArrayTypeBO. Simple attributes map HL7Null and the ignore token to the ignore value
 * and HL7Blank to the blank value. Tokens still left after the last attribute cause
 * EXTRA_TAG_FOUND.
 */
protected void loadSegmentAttributes(BusinessObjectInterface lvBO, int theLevel) throws HL7Exception {
int lvAttrIndex;

int level = theLevel;
String boType = null;
String attrDataType = null;
String attrValue = null;
int bandCount = 0;
HL7SegmentParser previousParser = parser;
traceWrite("HL7 BO Level=" + level, 5);
int totalAttr;
LinkedList values = new LinkedList();
totalAttr = lvBO.getAttrCount();
String attrName = null;

try {

switch (level) {
case FIELD:
// Only the FIELD level records bandCount, the count returned by loadFieldMap; at the other levels
// it stays 0, which turns off the cardinality check further down.
bandCount = parser.loadFieldMap();
break;
case COMPONENT:
parser.loadComponentMap();
break;
case SUBCOMPONENT:
parser.loadSubComponentMap();
break;
}





HashMap hmMapping = new HashMap();
for (lvAttrIndex = 0; lvAttrIndex < totalAttr; lvAttrIndex++) {
CxObjectAttr attrDesc = lvBO.getAttrDesc(lvAttrIndex);
attrName = attrDesc.getName();


HashMap map = HL7Util.getASIInfoMap(attrDesc.getAppText());

String structType = (String) map.get("StructType");

boType = attrDesc.getTypeName();
// ObjectEventId takes no token, so it does not shift the positions of the fields that follow.
if (attrName.equals("ObjectEventId")) continue;

if (structType != null && structType.equals("UNION_ALL")) {

traceWrite("start processing UNION_ALL attribute =" + attrName, 3);

String dataAnnouncer = null;
CxObjectAttr attr;
// TypeCtx names the attribute that holds the type code for this union.
String lvTypeCtx = (String) map.get("TypeCtx");

traceWrite("data announcer attribute is =" + lvTypeCtx, 3);

if (lvTypeCtx == null) {
throw new HL7Exception(1, (new StringBuffer().append(HL7Exception.getError(TYPECTX_NOT_FOUND_FOR_UNIONALL)).append(lvBO.getName()).toString()), mSegment);
}
HashMap mapComp = HL7Util.getASIInfoMap(lvBO.getAppText());

// For an RDT segment the types come from the RDF recorded earlier: getHierarchicalValue is called
// with index 0, 1, 2 and so on until it returns null or an empty string, giving one type per
// column.
if (((String) mapComp.get("SegID")).equals("RDT")) {

int index = 0;
while (true) {
dataAnnouncer = HL7Util.getHierarchicalValue(boReferanceMap, lvTypeCtx, index);

index++;
if (dataAnnouncer != null && !dataAnnouncer.equals("")) {
values.add(dataAnnouncer);

String lvString = (String) values.getLast();

} else {
break;

}
}

} // checking for segName

else {
// Otherwise the type attribute of this same object is used. It only has a value if it comes before
// the union in declaration order, and a repeating type attribute gives one type per repetition.
attr = lvBO.getAttrDesc(lvTypeCtx);

if (attr.isMultipleCard()) {

CxObjectContainerInterface lvCont = (CxObjectContainerInterface) lvBO.getAttrValue(lvTypeCtx);
if (lvCont != null) {
int totalSize = lvCont.getObjectCount();
for (int i = 0; i < totalSize; i++) {


dataAnnouncer = (String) HL7Util.getAttrValue(lvBO, lvTypeCtx, "UnitData", i);
values.add(dataAnnouncer);
}
}    //lvContr!=null





} // if mcd
else {
dataAnnouncer = (String) lvBO.getAttrValue(lvTypeCtx);
if (dataAnnouncer != null)
values.add(dataAnnouncer);
}
}   // else not seg Name
if (values.isEmpty()) {

traceWrite("data announcer is empty!! ", 3);



// the type is read ahead from the field that announces it
int stringCol = lvBO.getAttributeIndex(lvTypeCtx);
// The offset is the distance from the union to its type attribute. For example, a type attribute
// at index 2 and the union at index 5 give -3 for peekNextField. An empty result falls back to CE.
int differenceOfColInSegment = stringCol - lvAttrIndex;
dataAnnouncer = parser.peekNextField(differenceOfColInSegment);


traceWrite("data announcer is found from parser is  " + dataAnnouncer, 3);
if (dataAnnouncer == null || dataAnnouncer.length() == 0) {
dataAnnouncer = "CE";

}
// The single announced type is turned into the type list that loadUnionAllBO takes from.
values = HL7Util.getRepeatedMap(dataAnnouncer, delimiter);
}   // Declared values if null ends
try {
BusinessObjectInterface innerBO = JavaConnectorUtil.createBusinessObject("HL7_DTUNION_ALL");
// MA and NA are array types. The raw field is read with escapes and given to loadArrayTypeBO,
// which takes its element type from the ArrayType in the application text of HL7_DTMA or HL7_DTNA
// inside HL7_DTUNION_ALL.
if (dataAnnouncer.equals("MA") || dataAnnouncer.equals("NA")) {
attrValue = parser.getNextTokenWithEscape(theLevel);


CxObjectAttr arrayDesc = innerBO.getAttrDesc("HL7_DT" + dataAnnouncer);
String arrayType = (String) HL7Util.getASIInfoMap(arrayDesc.getAppText()).get("ArrayType");

if (arrayType == null || arrayType.length() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, dataAnnouncer), dataAnnouncer);
}
String lvDataType = arrayDesc.getTypeName();
BusinessObjectInterface arrayBO = (BusinessObjectInterface) HL7Util.loadArrayTypeBO(JavaConnectorUtil.createBusinessObject(lvDataType), attrValue, lvDataType, theLevel, delimiter, arrayType);
innerBO.setAttrValue("HL7_DT" + dataAnnouncer, arrayBO);
lvBO.setAttrValue(lvAttrIndex, innerBO);
}
else {
// Any other type is handled one repetition at a time by loadUnionAllBO, using the collected type
// list.
loadUnionAllBO(lvBO, theLevel, lvAttrIndex, values);
}

} catch (BusObjSpecNameNotFoundException e) {
throw new HL7Exception(e);
}
} //structType
else if (structType != null && structType.equals("Array")) {
// An Array attribute consumes one token and is expanded into the container named after its
// ArrayType; for example, ArrayType NM gives HL7_DTArrayContainer_NM.
String arrayType = (String) map.get("ArrayType");

if (arrayType == null || arrayType.length() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, structType), structType);
}
attrValue = parser.getNextToken(theLevel);

lvBO.setAttrValue(lvAttrIndex, HL7Util.loadArrayTypeBO(JavaConnectorUtil.createBusinessObject("HL7_DTArrayContainer_" + arrayType), attrValue, "HL7_DTArrayContainer_" + arrayType, theLevel, delimiter, arrayType));

} //structType Array
else if (attrDesc.isObjectType()) {
int level_inner = 1;
// cardValue is fixed at "1", so getSingleCard always takes its branch that builds the child.
String cardValue = "1";








if (attrDesc.isMultipleCard()) {



getMultipleCard(lvBO, lvAttrIndex, boType, cardValue, level);

} // multiple cardinality ends
else {

// At this level, reaching a single object attribute whose index equals the number of fields loaded
// is reported as MISMATCH_REP_COMPONENT_CARDINALITY.
if (level == 0 && bandCount > 0 && bandCount == lvAttrIndex)
throw new HL7Exception(1, (new StringBuffer().append(HL7Exception.getError(MISMATCH_REP_COMPONENT_CARDINALITY)).append(lvBO.getAttrName(lvAttrIndex)).toString()), mSegment);

getSingleCard(lvBO, lvAttrIndex, boType, cardValue, level);
} // end of single cardinality







} else {
attrValue = parser.getNextToken(theLevel);

traceWrite("AttributeName=" + attrName + " BOType= " + boType + " Value=" + attrValue + " Level=" + theLevel, 4);
attrDesc.getMaxLength();

if (attrValue != HL7Constants.mCxIgnore && !attrValue.equals("HL7Null")) {
if (attrValue.equals("HL7Blank")) {
lvBO.setAttrValue(lvAttrIndex, JavaConnectorUtil.getBlankValue());
} else {
lvBO.setAttrValue(lvAttrIndex, attrValue);
}
} else {
lvBO.setAttrValue(lvAttrIndex, JavaConnectorUtil.getIgnoreValue());
}

}
}
// Checked once every attribute has taken its token: a segment with more tokens than the object has
// attributes leaves a non-zero count and fails here.
if (parser.getTokenCount(theLevel) != 0) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType + " Value=" + " BO Name=" + lvBO.getName() + attrValue + " Level=" + theLevel, 1);
throw new HL7Exception(1, HL7Exception.getError(EXTRA_TAG_FOUND), mSegment);
}

} catch (BusObjSpecNameNotFoundException e) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType, 1);
throw new HL7Exception(BO_SPEC_NAME_NOT_FOUND, HL7Exception.getError(BO_SPEC_NAME_NOT_FOUND, lvBO.getName()), e);
} catch (CxObjectInvalidAttrException e) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType, 1);
throw new HL7Exception(INVALID_BO_ARRIB_FOUND, HL7Exception.getError(INVALID_BO_ARRIB_FOUND, lvBO.getName()), e);
} catch (CxObjectNoSuchAttributeException e) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType, 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO, lvBO.getName()), e);

} catch (HL7Exception e) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType, 1);
throw e;
} catch (Exception e) {
traceWrite("AttributeName=" + attrName + " BOType= " + boType, 1);
throw new HL7Exception(SEGMENT_PARSING_ERROR, HL7Exception.getError(SEGMENT_PARSING_ERROR, lvBO.getName()), e);
}

}

/**
 * Reads one union field and splits it with getRepeatedMap; for RDT it also joins every token left
 * in the segment. Each repetition takes the next type from the list, and the last type is kept
 * once the list runs out; for example, types NM and ST with three repetitions give NM, ST, ST.
 * Simple types are unescaped and stored directly, while composite types are loaded at COMPONENT
 * level. Every repetition goes to setAttrValue on the same attribute of lvBO.
 */
private void loadUnionAllBO(BusinessObjectInterface lvBO, int theLevel, int lvAttrIndex,
LinkedList dataAnnouncer)
throws HL7Exception, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException {
String attrValue = "";
LinkedList key = null;
HL7SegmentParser previousParser = parser;
CxObjectAttr attrDesc = lvBO.getAttrDesc(lvAttrIndex);

String currentType = "";


if (key == null) {
try {

attrValue = parser.getNextTokenWithEscape(theLevel);
HashMap mapComp = HL7Util.getASIInfoMap(lvBO.getAppText());
if (((String) mapComp.get("SegID")).equals("RDT")) {

// an RDT row takes the rest of the segment, joined as repetitions
while (true) {

String nextToken = parser.getNextTokenWithEscape(theLevel);
if (nextToken == null) break;
attrValue = attrValue + delimiter.getRepeateDelimiter() + nextToken;
}
}
key = HL7Util.getRepeatedMap(attrValue, delimiter);
}




catch (Exception e) {
throw new HL7Exception(e);
}
}

while (!key.isEmpty()) {


if (dataAnnouncer.size() > 0) {

currentType = (String) dataAnnouncer.removeFirst();
}
BusinessObjectInterface innerBO = JavaConnectorUtil.createBusinessObject("HL7_DTUNION_ALL");

try {

if (!key.isEmpty()) {
attrValue = (String) key.removeFirst();



} else {


attrValue = parser.getNextToken(theLevel);

}
if (HL7Util.isSimpleType("HL7_DT" + currentType)) {
attrValue = HL7Util.replaceEscapeToken(attrValue, delimiter);

innerBO.setAttrValue("HL7_DT" + currentType, attrValue);
lvBO.setAttrValue(lvAttrIndex, innerBO);
traceWrite("lvValue=" + attrValue, 4);


} else {
BusinessObjectInterface xBO = JavaConnectorUtil.createBusinessObject("HL7_DT" + currentType);
// The shared parser field is replaced because loadSegmentAttributes reads it; the caller's parser
// is put back only after the loop, so an exception leaves the component parser in place.
parser = new HL7SegmentParser(attrValue, delimiter);
parser.loadFieldMap();
loadSegmentAttributes(xBO, COMPONENT);
innerBO.setAttrValue("HL7_DT" + currentType, xBO);
lvBO.setAttrValue(lvAttrIndex, innerBO);

int NumOfUnion = parser.getRepeatedComponentCount();
if ((attrDesc.isMultipleCard() == false) && (NumOfUnion > 0)) {

throw new HL7Exception(MULITIPLECARD_ERROR, HL7Exception.getError(MULITIPLECARD_ERROR), lvBO.getAttrName(lvAttrIndex));
}
}
}

catch (CxObjectNoSuchAttributeException e) {
// A type code with no matching HL7_DT attribute in HL7_DTUNION_ALL is reported here as
// INVALID_VALUE_FOR_ARRTIB, with the value that was being stored.
throw new HL7Exception(1, HL7Exception.getError(INVALID_VALUE_FOR_ARRTIB, attrValue), currentType);
} catch (HL7Exception e) {
throw e;
} catch (Exception e) {
throw new HL7Exception(e);
}


} // key is empty
parser = previousParser;

}


/**
 * Builds one child per repetition through getBOFromString, setting each on the same attribute, and
 * stops when the parser reports no repeated component left. The first child is always built, so a
 * field that does not repeat still yields one object.
 */
protected void getMultipleCard(BusinessObjectInterface lvBO, int lvAttrIndex, String boType,
String attrValue, int level) throws HL7Exception {
traceWrite("Parent attribute index =" + lvAttrIndex, 4);
try {
if (attrValue.equals(HL7Constants.mCxIgnore)) {
} else {
int tempCounter = 1000;

// one child per repetition, until no repeated component is left
while (true) {
lvBO.setAttrValue(lvAttrIndex, getBOFromString(boType, level));
tempCounter = parser.getRepeatedComponentCount();
if (tempCounter == 0) break;

}
}
return;
} catch (CxObjectInvalidAttrException e) {
traceWrite("Parent attribute index =" + lvAttrIndex + " BOType= " + boType, 1);
throw new HL7Exception(INVALID_BO_ARRIB_FOUND, HL7Exception.getError(INVALID_BO_ARRIB_FOUND, lvBO.getName()), e);
} catch (CxObjectNoSuchAttributeException e) {
traceWrite("Parent attribute index =" + lvAttrIndex + " BOType= " + boType, 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO, lvBO.getName()), e);
} catch (Exception e) {
throw new HL7Exception(MULITIPLECARD_ERROR, HL7Exception.getError(MULITIPLECARD_ERROR), e);
}
}

/**
 * Only "1" builds a child; the ignore token or "0" leaves the attribute unset, and any other value
 * ends in SINGLECARD_ERROR.
 */
protected void getSingleCard(BusinessObjectInterface lvBO, int lvAttrIndex, String boType,
String attrValue, int level) throws HL7Exception {

try {
traceWrite("Parent attribute index =" + lvAttrIndex, 4);
if (attrValue.equals("1")) {
lvBO.setAttrValue(lvAttrIndex, getBOFromString(boType, level));

} else if (attrValue.equals(HL7Constants.mCxIgnore) || attrValue.equals("0")) {
} else
throw new Exception ("Error in getSingleCard()");



} catch (CxObjectInvalidAttrException e) {
traceWrite("Parent attribute index =" + lvAttrIndex + " ParentBO= " + lvBO.getName(), 1);
throw new HL7Exception(INVALID_BO_ARRIB_FOUND, HL7Exception.getError(INVALID_BO_ARRIB_FOUND, lvBO.getName()), e);
} catch (CxObjectNoSuchAttributeException e) {
traceWrite("Parent attribute index =" + lvAttrIndex + " ParentBO= " + lvBO.getName(), 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO, lvBO.getName()), e);
} catch (HL7Exception e) {
throw e;
} catch (Exception e) {
throw new HL7Exception(SINGLECARD_ERROR, HL7Exception.getError(SINGLECARD_ERROR), e);
}
}



//create the BO and return the reference
private BusinessObjectInterface getBOFromString(String boType, int level) throws HL7Exception {
// The child gets DefaultVerb and is loaded at level + 1, one level below the caller's attributes.
String verb = null;
BusinessObjectInterface lvBO = null;
verb = getOption("DefaultVerb");
level = level + 1;
try {
traceWrite("Creating BO for =" + boType, 4);
lvBO = JavaConnectorUtil.createBusinessObject(boType);
lvBO.setVerb(verb);
loadSegmentAttributes(lvBO, level);

return lvBO;
} catch (BusObjSpecNameNotFoundException e) {
traceWrite(e.getFormattedMessage() + "Error while creating BO for =" + boType, 1);
throw new HL7Exception(BO_SPEC_NAME_NOT_FOUND, HL7Exception.getError(BO_SPEC_NAME_NOT_FOUND, boType), e);
} catch (BusObjInvalidVerbException e) {
traceWrite(e.getFormattedMessage() + " Error while creating BO for =" + boType, 1);
throw new HL7Exception(SINGLECARD_ERROR, HL7Exception.getError(SINGLECARD_ERROR), e);
} catch (HL7Exception e) {
traceWrite(e.getMessage() + " Error while creating BO for =" + boType, 1);
throw e;
} catch (Exception e) {
traceWrite(e.getMessage() + " Error while creating BO for =" + boType, 1);
throw new HL7Exception(GET_BO_FROM_STRING_ERROR, HL7Exception.getError(GET_BO_FROM_STRING_ERROR), e);
}
}

//This function returns the string represenatation of the BO.
private void getStringFromHL7BO(BusinessObjectInterface hl7BO, StringBuffer sb) throws HL7Exception {

// Walks every attribute of hl7BO except the last and appends the resulting segments to sb.
// Repeating groups go to printMultipleCardGroup, other repeating objects to printMultipleCard,
// single groups recurse, single segments go to printBO, and string values are appended as they
// are.
try {

for (int index = 0; index < hl7BO.getAttrCount() - 1; index++) {


CxObjectAttr attrDesc = hl7BO.getAttrDesc(index);

HashMap map = null;
String attrName = attrDesc.getName();
// The object's application text is parsed again for each attribute, because the loop below removes
// entries from map1 as it goes.
HashMap map1 = HL7Util.getASIInfoMap(hl7BO.getAppText());
HashMap refMap = new HashMap();

// attributes named by a cw_mo_ entry of the BO's application text are skipped
while (map1.keySet().iterator().hasNext()) {

// Each pass takes a fresh iterator and removes the key it looked at, so every key is visited once;
// the loop ends when the map is empty or a matching cw_mo_ entry is found.
String a = (String) map1.keySet().iterator().next();

if (a.startsWith("cw_mo_")) {


if (map1.get(a).equals(attrName)) {
refMap.put(attrName, attrName);
break;
}
}

map1.remove(a);
}


if (refMap.containsValue(attrName))
continue;
else {
// Unset attributes produce no output, so an optional segment missing from the object is simply
// left out of the message.
if (hl7BO.getAttrValue(index) == null) continue;
if (hl7BO.getAttrValue(index) instanceof BusinessObjectInterface) {
map = HL7Util.getASIInfoMap(((BusinessObjectInterface) hl7BO.getAttrValue(index)).getAppText());
} else if (hl7BO.getAttrValue(index) instanceof CxObjectContainerInterface) {
map = HL7Util.getASIInfoMap(((CxObjectContainerInterface) hl7BO.getAttrValue(index)).getBusinessObject(0).getAppText());
}
// In the simplified representation this check is skipped, which lets the plain text attribute of
// HL7_MESSAGE reach the string branch below.
if (getOption("Representation").equalsIgnoreCase("simplified") == false) {
if (map.size() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, attrName), attrName);
}
}

if (attrDesc.isObjectType()) {
if (attrDesc.isMultipleCard() && ((String) map.get("StructType")).equals("group")) {
if (((String) map.get("StructType")).equals("group")) {
printMultipleCardGroup(hl7BO, index, sb);
}
} else if (attrDesc.isMultipleCard()) {
printMultipleCard(hl7BO, index, sb, 0);
} else if ((map.get("StructType") != null) && ((String) map.get("StructType")).equals("group")) {
getStringFromHL7BO((BusinessObjectInterface) hl7BO.getAttrValue(index), sb);
attrName = attrDesc.getName();

traceWrite("NAME=" + attrName, 4);

} else {

traceWrite("NAME=" + attrName, 4);
BusinessObjectInterface temChild = (BusinessObjectInterface) hl7BO.getAttrValue(index);
HashMap temHash = HL7Util.getASIInfoMap(temChild.getAppText());
String segId = (String) temHash.get("SegID");
//Create a reference map for populating all the RDF segments.
if (segId != null) {
if (segId.equals("RDF"))
boReferanceMap.put(attrName, temChild);
}
// The child's SegID is passed on as the segment name that printBO writes first.
printBO((BusinessObjectInterface) hl7BO.getAttrValue(index), sb, 0,
(String) HL7Util.getASIInfoMap(((BusinessObjectInterface) hl7BO.getAttrValue(index)).getAppText()).get("SegID"));
}
} else {
// A string attribute is appended as it is, with no escaping and no separator; in the simplified
// message this is the concatenated segment text.
String value = (String) hl7BO.getAttrValue(index);
sb.append(value);
}
} // ends for else


} // ends for
} catch (CxObjectNoSuchAttributeException e) {
traceWrite(e.getFormattedMessage(), 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO), e);
} catch (HL7Exception e) {
throw e;
} catch (Exception e) {
throw new HL7Exception(e);
}
}

/**
 * Writes each member of a repeating group in order. Group members recurse through
 * getStringFromHL7BO, segment members go to printBO at level 0, null members are skipped, and a
 * member without application text is an error.
 */
public void printMultipleCardGroup(BusinessObjectInterface hl7BO, int index, StringBuffer sb) throws HL7Exception {

try {

CxObjectContainerInterface myContainer = (CxObjectContainerInterface) hl7BO.getAttrValue(index);
CxObjectAttr attr = hl7BO.getAttrDesc(index);
HashMap map = HL7Util.getASIInfoMap(hl7BO.getAppText());
if (myContainer == null) {
return;
}
int k = myContainer.getObjectCount();
for (int i = 0; i < k; i++) {
BusinessObjectInterface itemBO = myContainer.getBusinessObject(i);
if (itemBO != null) {
HashMap map1 = HL7Util.getASIInfoMap(itemBO.getAppText());
if (map1.size() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, itemBO.getName()), "");
}

if (((String) map1.get("StructType")).equals("group")) {
getStringFromHL7BO(itemBO, sb);
} else if (((String) map1.get("StructType")).equals("segment")) {

traceWrite("NAME=" + itemBO.getName(), 4);

printBO(itemBO, sb, 0, (String) map1.get("SegID"));
}
}
}
} catch (CxObjectNoSuchAttributeException e) {
throw new HL7Exception(0, "ERROR IN MULTIPLE CARD " + hl7BO.getName(), e);
}
}


/**
 * Writes one object as delimited text. At nestedLevel 0 it is a segment starting with segName;
 * deeper levels are components and subcomponents, whose separator HL7Util.getDelimiter picks from
 * the level. Every attribute but the last is written, each followed by its separator, and the
 * trailing separator is removed at the end.
 */
protected void printBO(BusinessObjectInterface hl7BO, StringBuffer toBeAppendedSB, int nestedLevel, String segName) throws HL7Exception {
String attrType = null;
Vector tempVector = new Vector();
StringBuffer segmentSb = new StringBuffer();
String lvDataTypeId = null;
String lvStructType = null;
String lvParentStructType = null;


if (hl7BO == null) {
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
return;

}

try {
for (int index = 0; index < hl7BO.getAttrCount() - 1; index++) {
CxObjectAttr attrDesc = hl7BO.getAttrDesc(index);
HashMap map = HL7Util.getASIInfoMap(attrDesc.getAppText());
HashMap upperMap1 = HL7Util.getASIInfoMap(hl7BO.getAppText());
attrType = attrDesc.getTypeName();
lvDataTypeId = (String) map.get("DataTypeID");
lvStructType = (String) map.get("StructType");
lvParentStructType = (String) upperMap1.get("StructType");


// Missing application text is only an error when both the attribute and the object lack it.
if (map.size() == 0 && upperMap1.size() == 0) {
throw new HL7Exception(1, HL7Exception.getError(APP_SPEC_INFO_MISSING, hl7BO.getName()), hl7BO.getName());
}


if ("MSH".equals(segName) && index == 0) {
// the delimiters are rebuilt from the field separator and the encoding characters
String temp =  (String) hl7BO.getAttrValue(1);
// For MSH, attribute 0 holds the field separator and attribute 1 the encoding characters; for
// example, | and ^~\& rebuild MSH|^~\&|, from which HL7Delimiter reads the delimiters.
delimiter = new HL7Delimiter("MSH" + hl7BO.getAttrValue(0) + temp + hl7BO.getAttrValue(0));

if (!delimiter.isValid()) {
throw new Exception(HL7Exception.getError(MESSAGE_DELIMITER_MISSING));
}
// The segment name is written in the place of attribute 0, whose separator follows it; the
// caller's BO keeps its separator.
segmentSb.append(segName).append(HL7Util.getDelimiter(nestedLevel, delimiter));
continue;
} // 'MSH'

else if ((index == 0) && (nestedLevel == 0)) {
// Other segments write their name before the first attribute; nothing is prefixed at deeper
// levels.
segmentSb.append(segName);
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
}
if (segName != null) {
traceWrite(" dataType=" + attrType + " Seg name=" + segName + " level=" + nestedLevel, 4);
}
// An ignored attribute writes only its separator, leaving the field empty; a blank one writes two
// double quotes, which HL7 reads as an explicit null.
if (hl7BO.isIgnore(index)) {
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));

} else if (hl7BO.isBlank(index)) {
segmentSb.append('\"').append('\"').append(HL7Util.getDelimiter(nestedLevel, delimiter));
} else if (lvStructType != null && lvStructType.equals("UNION_ALL")) {
printUnionAll(hl7BO, nestedLevel, segmentSb, index, attrDesc, map, upperMap1) ;

} //struct array
else if (lvStructType != null && lvStructType.equalsIgnoreCase("Array")) {
String arrayType = (String) map.get("ArrayType");
// For example, ArrayType NM gives the root name HL7_DTArrayContainer__NM and the element name _NM.
String tempArrayName = "_" + arrayType;
String tempRootName = "HL7_DTArrayContainer_" + tempArrayName;
HL7Util.printArrayTypeBO((BusinessObjectInterface) hl7BO.getAttrValue(index), segmentSb,  tempRootName, delimiter, nestedLevel + 1, tempArrayName);


//else if BO
} else if (attrDesc.isObjectType())
{

// Repetitions are written one level deeper and then closed with this level's separator.
if (attrDesc.isMultipleCard()) {
printMultipleCard(hl7BO, index, segmentSb , nestedLevel + 1) ;
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
} else {
// A single child is written as one nested field, and its own SegID, if any, is passed on as the
// segment name.
BusinessObjectInterface childBO = (BusinessObjectInterface) hl7BO.getAttrValue(index);
HashMap map2 = HL7Util.getASIInfoMap(childBO.getAppText());
printBO(childBO, segmentSb, nestedLevel + 1,
(String) map2.get("SegID"));

segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));

}

} // end atrdec object type
else { //else simple type
String value = (String) hl7BO.getAttrValue(index);

// The encoding characters in MSH attribute 1 are written as they are, without escaping.
if (segName != null && segName.equals("MSH") && index == 1) {
segmentSb.append(value);
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));

} else {
// Only attributes with a DataTypeID in their application text are escaped with fillEscape; all
// other values are copied as they are.
if (lvDataTypeId != null) {

segmentSb.append(HL7Util.fillEscape(delimiter, value));
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
} else {
traceWrite("StructType=" + attrType + " level=" + nestedLevel, 4);
segmentSb.append(value);
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
}
}
}// else simple type
}
// At the top level, the finished segment goes through the fragmentation manager with the
// SegmentFragmentLength option; if that option is not an integer, parseInt fails and the error is
// wrapped in an HL7Exception. Nested levels append their text to the parent's buffer directly.
if (nestedLevel == 0) {
int l = toBeAppendedSB.length();
String s = HL7FragmentationManager.doSegmentFragments(HL7Util.removeLastDelimiter(segmentSb, delimiter), delimiter.getFieldDelimiter(), Integer.parseInt(getOption("SegmentFragmentLength"))).toString();
toBeAppendedSB.append(s);
} else toBeAppendedSB.append(HL7Util.removeLastDelimiter(segmentSb, delimiter));
} catch (CxObjectNoSuchAttributeException e) {
traceWrite(e.getFormattedMessage(), 1);
throw new HL7Exception(NO_SUCH_ATTRIB_FOUND_IN_BO, HL7Exception.getError(NO_SUCH_ATTRIB_FOUND_IN_BO, hl7BO.getName()), e);
} catch (HL7Exception e) {
throw e;
} catch (Exception e) {
throw new HL7Exception(e);
}
}


/**
 * Types for the union come from the RDF columns for RDT and from TypeCtx otherwise, with a
 * multiple or unset TypeCtx falling back to "CE".
 */
private void printUnionAll(BusinessObjectInterface hl7BO, int nestedLevel, StringBuffer segmentSb, int index, CxObjectAttr attrDesc, HashMap map, HashMap upperMap1) throws HL7Exception, CxObjectNoSuchAttributeException {
LinkedList dataAnnouncer = new LinkedList();
String lvTypeCtx = (String) map.get("TypeCtx");
String currentType = "";
if (lvTypeCtx == null || lvTypeCtx.equals("")) {
throw new HL7Exception(1, (new StringBuffer().append(HL7Exception.getError(TYPECTX_NOT_FOUND_FOR_UNIONALL)).append(hl7BO.getName()).toString()), mSegment);
}
CxObjectAttr attr;
String UnitBOName = null;
HashMap mapComp = HL7Util.getASIInfoMap(hl7BO.getAppText());
String segName = (String) mapComp.get("SegID");


// boReferanceMap gets its entries as RDF objects are written in getStringFromHL7BO, so an RDT gets
// its column types only if its RDF attribute comes before it.
if (segName.equals("RDT")) {
int h = 0;

while (true) {

String tempString = HL7Util.getHierarchicalValue(boReferanceMap, lvTypeCtx, h);
h++;
if (tempString != null && !tempString.equals("")) {
dataAnnouncer.add(tempString);

String lvString = (String) dataAnnouncer.getLast();
} else {
break;
}
}
} else {
attr = hl7BO.getAttrDesc(lvTypeCtx);
if (attr.isMultipleCard()) {
for (int h = 0; h < ((CxObjectContainerInterface) hl7BO.getAttrValue(lvTypeCtx)).getObjectCount(); h++) {
currentType = (String) HL7Util.getAttrValue(hl7BO, lvTypeCtx, "UnitData", h);
if (currentType != null) {
dataAnnouncer.add(currentType);
}
}
// currentType holds the last type read, so a repeating type attribute whose last entry is null
// also falls back to CE, even when earlier entries were found.
if (dataAnnouncer.size() == 0 || currentType == null) {
dataAnnouncer.add("CE");
currentType = "CE";
}
} else
currentType = hl7BO.getAttrValue(lvTypeCtx) == null ? "CE" : (String) hl7BO.getAttrValue(lvTypeCtx);
}


BusinessObjectInterface childBO;
// MA and NA are written from their array object; when the attribute repeats, more than one entry
// raises MULTIPLE_MA_NA_ERROR.
if (currentType.equals("MA") || currentType.equals("NA")) { // MA


if (attrDesc.isMultipleCard()) {

CxObjectContainerInterface lvCont = (CxObjectContainerInterface) hl7BO.getAttrValue(index);

int maLen = lvCont.getObjectCount();

childBO = lvCont.getBusinessObject(0);

if (maLen > 1) {
throw new HL7Exception(MULTIPLE_MA_NA_ERROR, HL7Exception.getError(MULTIPLE_MA_NA_ERROR), currentType);
}


} else {
childBO = (BusinessObjectInterface) hl7BO.getAttrValue(index);
}


CxObjectAttr delDesc = childBO.getAttrDesc("HL7_DT" + currentType);
HashMap delMap = HL7Util.getASIInfoMap(delDesc.getAppText());
String arrayType = (String) delMap.get("ArrayType");
BusinessObjectInterface arrayBO = (BusinessObjectInterface) childBO.getAttrValue("HL7_DT" + currentType);

UnitBOName = "_" + arrayType;
String tempRootName = "HL7_DTArrayContainer_" + UnitBOName;
HL7Util.printArrayTypeBO(arrayBO,  segmentSb , tempRootName, delimiter, nestedLevel + 1, UnitBOName);
} else if (attrDesc.isMultipleCard()) {
CxObjectContainerInterface lvCont = (CxObjectContainerInterface) hl7BO.getAttrValue(index);
int totalSize = lvCont.getObjectCount();
// Each repetition takes the next type, and the last one is kept when the list runs out. Ignored
// values write nothing, blanks write two double quotes, strings are escaped, and objects are
// printed one level deeper.
for (int h = 0; h < totalSize; h++) {
if (dataAnnouncer.size() > 0) {
currentType = (String) dataAnnouncer.remove(0);
}
BusinessObjectInterface unionBO = lvCont.getBusinessObject(h);
Object lvValue = unionBO.getAttribute("HL7_DT" + currentType);
if (unionBO.isIgnore("HL7_DT" + currentType)) {
} else if (unionBO.isBlank("HL7_DT" + currentType)) {
segmentSb.append('\"').append('\"');
} else if (lvValue instanceof String) {
segmentSb.append(HL7Util.fillEscape(delimiter, (String) lvValue));
} else if (lvValue instanceof BusinessObjectInterface) {
printBO((BusinessObjectInterface) lvValue, segmentSb, nestedLevel + 1, (String) upperMap1.get("SegID"));
} else {
// A value of any other kind is skipped together with its separator.
continue;
}
// RDT columns are separated by fields, other repetitions by the repeat delimiter
if (h != totalSize - 1) {
if (segName.equals("RDT")) {
segmentSb.append(delimiter.getFieldDelimiter());
} else {
segmentSb.append(delimiter.getRepeateDelimiter());
}
}
}
} else
{
printSimpleUnionAll(nestedLevel, segmentSb, upperMap1, currentType, (BusinessObjectInterface) hl7BO.getAttrValue(index));
}
// The union is closed with this level's separator, like any other attribute.
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));
}

/**
 * When getAttributeType returns 0, the chosen member is read as an object and printed one level
 * deeper, with an extra separator when isBOEmpty reports it empty; otherwise the member is written
 * as an escaped string.
 */
private void printSimpleUnionAll(int nestedLevel, StringBuffer segmentSb, HashMap map, String currentType, BusinessObjectInterface unionBO) throws CxObjectNoSuchAttributeException, HL7Exception {
String lvData = "HL7_DT" + currentType;

if (0 == unionBO.getAttributeType(lvData)) {
BusinessObjectInterface temBO = (BusinessObjectInterface) unionBO.getAttrValue(lvData);
printBO(temBO, segmentSb, nestedLevel + 1, (String) map.get("SegID"));
if (HL7Util.isBOEmpty(temBO) == TRUE)
segmentSb.append(HL7Util.getDelimiter(nestedLevel, delimiter));

}

else //if simple string
{
segmentSb.append(HL7Util.fillEscape(delimiter, (String) unionBO.getAttrValue(lvData)));

}
}


/**
 * Writes each repetition through printBO at levelOfField. Repetitions are separated by the
 * repeating-component delimiter only when levelOfField is not 0; at level 0 nothing is added
 * between the segments here.
 */
public void printMultipleCard(BusinessObjectInterface hl7BO, int index, StringBuffer segmentSb, int levelOfField) throws HL7Exception {
try {
CxObjectContainerInterface childBO = (CxObjectContainerInterface) hl7BO.getAttrValue(index);

if (childBO == null) {
return;
}
int objCount = childBO.getObjectCount();
for (int i = 0; i < objCount; i++) {
BusinessObjectInterface itemBO = childBO.getBusinessObject(i);
CxObjectAttr attribDesc = hl7BO.getAttrDesc(index);
HashMap map = HL7Util.getASIInfoMap(itemBO.getAppText());
if (itemBO != null) {
printBO(itemBO, segmentSb, levelOfField, (String) map.get("SegID"));
}

if (i != (objCount - 1)) {
if (levelOfField != 0)
segmentSb.append(HL7Util.getDelimiter(REPEATINGCOMPONENT, delimiter));


}

}// for loop



} catch (CxObjectNoSuchAttributeException e) {
throw new HL7Exception(0, "ERROR IN MUNLTIPLE CARD " + hl7BO.getName(), e);
}
}


public static void main(String[] args) {
String message = "MSH|^~&|S";
}

}
