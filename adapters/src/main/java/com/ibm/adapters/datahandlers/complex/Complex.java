package com.ibm.adapters.datahandlers.complex;

import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.ByteBuffer;
import CxCommon.Exceptions.BusObjInvalidVerbException;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.DataHandlers.NameHandler;
import com.valredor.DataHandlers.text.xml;
import com.itemfield.contentmaster.CMException;
import com.itemfield.contentmaster.Input;
import com.itemfield.contentmaster.InputBuffer;
import com.itemfield.contentmaster.OutputBuffer;
import com.itemfield.contentmaster.ParserEngineSession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.StringTokenizer;

/**
 * Complex is a DataHandler that converts between actual message format and 
 * business object format where the actual message format is complicated
 * enough to require other DataHandlers or NameHandlers but isn't natively supported
 * by any existing DataHandlers.
 *
 */
/********************************************************************************************/
public class Complex extends DataHandler 
{
	/**
	 * Inbound flow: native data goes through the ContentMaster parser service to XML, then through
	 * the XML DataHandler to a business object. Outbound flow runs in reverse: the business object
	 * becomes XML, then the ContentMaster serializer service produces the native format.
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
	public final String CLASSNAME = "CMDataHandler";
	private static final int ARRAY_LENGTH = 1000;
	private static final String VERB = "Verb";
	private static final String OPEN_PI = "<?";
	private static final String CLOSE_PI = "?>";
	private static final String PARSER = "CMParser";
	private static final String SERIALIZER = "CMSerializer";
	private static final String XML_DH_MO = "XMLDH_ConfigMO";
	
/**
 * Determine the Business Object type using java.io.Reader.
 * This is to call the optional NameHandler class
 * @param reader input of XML source data
 * @return business object resolved by the NameHandler, or null
 */
/********************************************************************************************/
private BusinessObjectInterface getBusObj(Reader reader)
{
	traceWrite("Entering BusinessObjectInterface getBusObj(Reader)", 4);

	String buName = null;
	BusinessObject interimBO = null;
	
	try {
		// NameHandlerClass is optional. When it is set, the class is loaded by name and a new
		// instance is created on every call, so it needs a public no-argument constructor.
		if (this.getOption("NameHandlerClass") != null) {
			NameHandler nameHandler = null;
			nameHandler = (NameHandler)(Class.forName(this.getOption("NameHandlerClass"))).newInstance();
			nameHandler.setDataHandler(this);
			buName = nameHandler.getBOName(reader, this.getOption("BOPrefix"));
		
			//Strip a leading underscore from the name when no
			//BOPrefix is configured
			if ((this.getOption("BOPrefix") == null || this.getOption("BOPrefix").trim().length() == 0) &&
				buName != null &&
				buName.startsWith("_")) {
				buName = buName.substring(1);
			}
				
			interimBO = new BusinessObject(buName);
			traceWrite("BO Name resolved using NameHandlerClass.", 5);
		}
	} catch (Exception ex) {
		traceWrite("BOName = " + buName, 5);
		traceWrite("Warning: NameHandler BO Name resolution failed, XML DataHandler will try using DOCTYPE.", 1);
	}

	traceWrite("Exiting BusinessObjectInterface getBusObj(Reader)", 4);
	
	return interimBO;
}

/**
 * Determine the Business Object Verb type using inbound MO (Application Specific) 
 * content and input String data
 * @param bo business object
 * @param str input of XML source data
 */
/********************************************************************************************/
private void getBusObjVerb(BusinessObjectInterface bo, String str)
	throws BusObjInvalidVerbException
{
	traceWrite("Entering void getBusObjVerb(BusinessObjectInterface, String)", 4);

	int piStart = 0;
	int piEnd = 0;
	String verbValue = null;
	StringTokenizer st = null;

	// The BO-level application text is treated as ';'-separated entries, for example
	// "Verb=Update;x=y". It is read only if the XML carries no Verb processing instruction, so the
	// instruction always takes precedence.
	st = new StringTokenizer(bo.getAppText(), ";");
	piStart = str.indexOf(OPEN_PI + VERB);
	// Both indexes are checked below because piEnd is searched from piStart even when no "<?Verb"
	// was found. In that case the search starts from the beginning of the string.
	piEnd = str.indexOf(CLOSE_PI, piStart);
	if (piStart > -1 && piEnd > -1) {
		// The verb text starts after "<?Verb", so the offset is piStart + 4 + 2. For example,
		// "<?Verb Create ?>" yields " Create " before trimming and "Create" after it.
		verbValue = (str.substring(piStart + VERB.length() + OPEN_PI.length(), piEnd)).trim();
		bo.setVerb(verbValue);
		traceWrite("BO Verb was set by using the Processing Instruction in the XML", 5);
	}

	if (verbValue == null) {
		while (st.hasMoreTokens()) {
			String currentModel = st.nextToken();
			if (currentModel.startsWith(VERB)) {
				// Everything after the first '=' is the verb. An entry with an empty value, such
				// as "Verb=", is skipped and the next "Verb" entry is tried.
				verbValue = (currentModel.substring(currentModel.indexOf('=') + 1)).trim();
				if (verbValue != null && verbValue.length() > 0) {
					bo.setVerb(verbValue);
					traceWrite("BO Verb was set by using the BO Level Application-specific information field of the Business Object Definition", 5);
					break;
				}
			}
		}
	}
	
	if (verbValue == null) {
		traceWrite("Warning: BO Verb could not be set", 1);
	} else {
		traceWrite("BO Verb = " + verbValue, 5);
	}

	traceWrite("Exiting void getBusObjVerb(BusinessObjectInterface, String)", 4);
}

/**
 * Execute EAI ContentMaster Engine.
 * @param serviceName - String name of EAI ContentMaster service
 * @param inputBuffer - InputBuffer representation of intermediate native
 * @return outputBuffer - OutputBuffer with parsed or re-serialized (native) format
 * @exception Exception - thrown if the engine session fails to execute or produces no output
 */
/********************************************************************************************/
private OutputBuffer execParserEngineSession(String serviceName, Input inputBuffer) 
	throws Exception {

	traceWrite("Entering execParserEngineSession (String, Input)", 4);

	// The engine writes its result into this buffer during exec(), so it must exist before the
	// session is built.
	OutputBuffer outputBuffer = new OutputBuffer();
	ParserEngineSession cmSession = new ParserEngineSession(serviceName, inputBuffer, outputBuffer);

	try {

		cmSession.exec();

	} catch (CMException cme) {
	
		// The engine's CMException is rethrown as a plain Exception that carries the engine's
		// description.
		throw new Exception ("Failed to execute service successfully: " + cme.getDescription());
	
	}
	
	// outputBuffer is never null here because it is created above. Empty engine output is treated
	// as a failure even when exec() raised nothing.
	if (outputBuffer == null || (outputBuffer != null && outputBuffer.toString().length() == 0)) {
		throw new Exception ("Failed to execute conversion");
	}
	
	traceWrite("Exiting execParserEngineSession (String, Input)", 4);

	return outputBuffer;
}

/**
 * Convert to BusinessObjectInterface
 * @param nativeData Object representation of native source data
 * @param bo data to be populated in without having to create a new Business Object 
 * @param options Object representation of parameters and options
 * @return BusinessObjectInterface contains the converted data
 */
/********************************************************************************************/
private BusinessObjectInterface convertToBO(Object nativeData, BusinessObjectInterface bo, Object options) 
	throws Exception {

	traceWrite("Entering convertToBO(Object, BusinessObjectInterface, Object)", 4);

	String serviceName = null;
	String xmldhMO = null;
	
	// When options are given, they must be a BusinessObjectInterface. They are applied before any
	// getOption call below so that the configured service and meta-object names take effect.
	if (options != null) {
		setupOptions((BusinessObjectInterface)options);
	}
	
	serviceName = this.getOption(PARSER);
	xmldhMO = this.getOption(XML_DH_MO);
	
	// Inbound conversion uses the CMParser service and outbound conversion uses CMSerializer. Both
	// directions need XMLDH_ConfigMO, and a blank value fails before any input is read.
	if (serviceName == null || serviceName.trim().length() == 0) {
		throw new Exception("Unable to determine ContentMaster service name.  Check " + 
			PARSER + " value in DataHandler Configuration Meta-Object.");
	}

	if (xmldhMO == null || xmldhMO.trim().length() == 0) {
		throw new Exception("Value for " + XML_DH_MO + " attribute not specified.  " +
			"Check the value in DataHandler Configuration Meta-Object.");
	}

	InputBuffer inputBuffer = null;

	// null input matches no branch and ends in the invalid-type exception below.
	if (nativeData instanceof String) {
		traceWrite( "Input object is a String", 5 );
		inputBuffer = new InputBuffer((String)nativeData);
	} else if (nativeData instanceof byte[]) {
		traceWrite( "Input object is a byte[]", 5 );		
		inputBuffer = new InputBuffer((byte[])nativeData);
	} else if (nativeData instanceof InputStream) {	
		traceWrite( "Input object is a InputStream", 5 );
		InputStream is = (InputStream) nativeData;
		byte[] readBuff = new byte[1]; // read 1 byte at a time
		ByteBuffer buffer = new ByteBuffer();
		int count;

		// The stream is read to end-of-stream and is not closed here. Closing it stays with the
		// caller.
		while((count = is.read(readBuff)) != -1) {
			buffer.append(readBuff,0,count);
		}

		byte[] nativeDataByteArray = buffer.getArray();
		inputBuffer = new InputBuffer(nativeDataByteArray);
	} else if (nativeData instanceof Reader) {
		traceWrite("Input object is a Reader", 5 );
		// The reader is drained in chunks of up to ARRAY_LENGTH (1000) characters. It is not
		// closed here.
		char[] readBuff = new char[ARRAY_LENGTH]; // Create 1000 character buffer
		int count;
		StringBuffer buffer = new StringBuffer(ARRAY_LENGTH);
		// Keep appending each chunk to the string.
		while ((count = ((Reader)nativeData).read(readBuff)) != -1) {
			buffer.append(new String(readBuff, 0, count));
		}

		inputBuffer = new InputBuffer(new String(buffer));
	} else {
		throw new Exception( "Input object is a of an invalid type." );
	}

	traceWrite("Invoking ContentMaster with: " +
		"SerivceName = " + serviceName + 
		"InputBuffer = " + inputBuffer.toString(), 5);

	OutputBuffer outputBuffer = null;
		
	try {
		outputBuffer = execParserEngineSession(serviceName, inputBuffer);
	} catch (CMException cme) {
		throw new Exception("ContentMaster Engine returned " +
							"the following error:" + 
							cme.getDescription());
	}
	
	// Unlike execParserEngineSession, this check trims the output, so whitespace-only output is
	// also rejected on the inbound path.
	if (outputBuffer == null || (outputBuffer != null && outputBuffer.toString().trim().length() == 0)) {
		throw new Exception("ContentMaster returned either null or 0 length output");
	}
	
	traceWrite("ContentMaster returned:" + outputBuffer.toString(), 5);
	
	// This reader over the ContentMaster output is passed to the XML DataHandler. The NameHandler
	// (when bo is null) reads its own reader over the same output.
	Reader xmlReader = new StringReader(outputBuffer.toString());

	// The XML DataHandler's options come from a separate meta-object, named by the XMLDH_ConfigMO
	// option. They are not taken from this handler's own options.
	BusinessObject interimBO = new BusinessObject(xmldhMO);
	setupOptions(interimBO);
	
	// A name is resolved only when the caller supplied no business object. If getBusObj returns
	// null, the XML DataHandler creates the object itself through getBO(Reader, Object).
	if (bo == null) {
		bo = getBusObj(new StringReader(outputBuffer.toString()));
	}
	
	try {
		xml xmlHandler = new xml();
		if (bo == null) {
			traceWrite("Invoking XML DataHandler getBO(String, Object)", 5);
			bo = xmlHandler.getBO(xmlReader, interimBO);
		} else {
			traceWrite("Invoking XML DataHandler getBO(String, BusinessObjectInterface, Object)", 5);
			xmlHandler.getBO(xmlReader, bo, interimBO);
		}
	} catch (Exception ex) {
		throw new Exception("XML DataHandler returned " +
							"the following error:" + 
							ex.getMessage());
	}
		
	// The verb is taken from the ContentMaster XML output, not from the native input. It is set
	// only after the XML DataHandler has populated the business object.
	getBusObjVerb(bo, outputBuffer.toString());
	
	traceWrite("XML DataHandler returned:" + bo.dump(), 5);

	traceWrite("Exiting convertToBO(Object, BusinessObjectInterface, Object)", 4);

	return bo;
}

/**
 * Convert to native data.
 * @param bo business object
 * @param options Object representation of parameters and options
 * @return OutputBuffer contains the converted data
 */
/********************************************************************************************/
private OutputBuffer convertToNative(BusinessObjectInterface bo, Object options) 
	throws Exception {

	traceWrite("Entering convertToNative(BusinessObjectInterface, Object)", 4);

	String serviceName = null;
	String xmldhMO = null;
	String xmlData = null;
	
	if (options != null) {
		setupOptions((BusinessObjectInterface)options);
	}
	
	serviceName = this.getOption(SERIALIZER);
	xmldhMO = this.getOption(XML_DH_MO);
	
	if (serviceName == null || serviceName.trim().length() == 0) {
		throw new Exception("Unable to determine ContentMaster service name.  Check " 
			+ SERIALIZER + " value in DataHandler Configuration MetaObject.");
	}

	if (xmldhMO == null || xmldhMO.trim().length() == 0) {
		throw new Exception("Value for " + XML_DH_MO + " attribute not specified.  " +
			"Check the value in DataHandler Configuration MetaObject.");
	}
	
	xml xmlHandler = new xml();

	// On the outbound path, the meta-object named by XMLDH_ConfigMO is passed to the XML
	// DataHandler as its options.
	BusinessObject interimBO = new BusinessObject(xmldhMO);

	traceWrite("Invoking XML DataHandler getStringFromBO(BusinessObjectInterface, Object)", 5);

	try {
		xmlData = xmlHandler.getStringFromBO(bo, interimBO);
	} catch (Exception ex) {
		throw new Exception("XML DataHandler returned " +
							"the following error:" + 
							ex.getMessage());
	}

	traceWrite("XML DataHandler returned:" + xmlData, 5);

	// The XML produced by the XML DataHandler is the input to the serializer service.
	InputBuffer inputBuffer = new InputBuffer(xmlData);
	
	traceWrite("Invoking ContentMaster with: " +
	           "SerivceName = " + serviceName + 
	           "InputBuffer = " + inputBuffer.toString(), 5);
	
	OutputBuffer outputBuffer = null;
	
	try {
		outputBuffer = execParserEngineSession(serviceName, inputBuffer);
	} catch (CMException cme) {
		throw new Exception("ContentMaster Engine returned " +
		                    "the following error:" + 
		                    cme.getDescription());
	}

	traceWrite("ContentMaster returned:" + outputBuffer.toString(), 5);
	traceWrite("Exiting convertToNative(BusinessObjectInterface, Object)", 4);

	return outputBuffer;
}

/**
 * Get data from object as specified by native data and put into a BusinessObject.
 * @param nativeData represents the data to be converted to busObj
 * @param bo data to be populated in without having to create a new Business Object
 * @param options represents parameters and options that may be specified
 */
/********************************************************************************************/
public void getBO(Object nativeData, BusinessObjectInterface bo, Object options)
	throws Exception {

	traceWrite("Entering getBO(Object, BusinessObjectInterface, Object)", 4);

	// The caller's business object is filled in place, and the return value of convertToBO is not
	// needed.
	convertToBO(nativeData, bo, options);

	traceWrite("Exiting getBO(Object, BusinessObjectInterface, Object)", 4);
}

/**
 * Get BusinessObject from Object nativeData.
 * @param nativeData represents the data to be converted to BusObj.
 * @param options represents parameters and options that may be specified
 * @return BusinessObjectInterface contains the converted data
 */
/********************************************************************************************/
public BusinessObjectInterface getBO(Object nativeData, Object options)
	throws Exception {

	traceWrite("Entering getBO(Object, Object)", 4);

	// Passing null for bo lets the NameHandler or the XML DataHandler decide which business object
	// type to create.
	BusinessObjectInterface bo = convertToBO(nativeData, null, options);

	traceWrite("Exiting getBO(Object, Object)", 4);

	return bo;
}

/**
 * Get data from String and put into a BusinessObject.
 * @param str represents the input String to be parsed to busObj
 * @param options represents parameters and options that may be specified
 * @return BusinessObjectInterface contains the converted data
 */
/********************************************************************************************/
public BusinessObjectInterface getBO(String str, Object options)
	throws Exception {

	traceWrite("Entering getBO(String, Object)", 4);

	BusinessObjectInterface bo = convertToBO(str, null, options);

	traceWrite("Exiting getBO(String, Object)", 4);

	return bo;
}

/**
 * Get data from InputStream inStream and put into a BusinessObject.
 * @param inStream represents the input InputStream to parse to busObj
 * @return BusinessObjectInterface 
 */
/********************************************************************************************/
public BusinessObjectInterface getBO(InputStream inStream, Object options)
	throws Exception {

	traceWrite("Entering getBO(InputStream, Object)", 4);
		
	BusinessObjectInterface bo = convertToBO(inStream, null, options);

	traceWrite("Exiting getBO(InputStream, Object)", 4);

	return bo;
}

/**
 * Get data from byte[] byteArray and put into a BusinessObject.
 * @param byteArray represents the input bytearray to parse to busObj
 * @return BusinessObjectInterface contains the converted data
 */
/********************************************************************************************/
public BusinessObjectInterface getBO(byte[] byteArray, Object options)
	throws Exception {

	traceWrite("Entering getBO(byte[] byteArray, Object)", 4);

	BusinessObjectInterface bo = convertToBO(byteArray, null, options);


	traceWrite("Exiting getBO(Object, Object)", 4);

	return bo;
}

/**
 * Get data from BusinessObject and put into byte[].
 * @param bo represents the BusinessObjectInterface data to put into byte[]
 * @return byte[] contains the converted data
 */
/********************************************************************************************/
public byte[] getByteArrayFromBO(BusinessObjectInterface bo, Object options)
	throws Exception {

	byte[] result = null;

	traceWrite("Entering getByteArrayFromBO(BusinessObjectInterface, Object)", 4);

	traceWrite("Received BO:" + bo.dump(), 5);

	// The native result is returned as the bytes of the ContentMaster output buffer.
	result = convertToNative(bo, options).toByteArray();

	traceWrite("Exiting getByteArrayFromBO(BusinessObjectInterface, Object)", 4);

	return result;
}

/**
 * Parse the data from a Reader, and put into a NEW BusinessObject.
 * @param reader represents the input Reader to parse to busObj
 * @return BusinessObjectInterface contains the converted data
 */
/********************************************************************************************/
public BusinessObjectInterface getBO(Reader reader, Object options)
	throws Exception {
	
	traceWrite("Entering getBO(Reader, Object)", 4);

	BusinessObjectInterface bo = convertToBO(reader, null, options);
	
	traceWrite("Dumping returned BusObj:" + bo.dump(), 5);

	traceWrite("Exiting getBO(Reader, Object)", 4);

	return bo;
}

/**
 * Parse the data from a Reader, and put into a EXISTING BusinessObject.
 * @param reader represents the input Reader to ParseEngine to the Business Object
 */
/********************************************************************************************/
public void getBO(Reader reader, BusinessObjectInterface bo, Object options)
	throws Exception {
	
	traceWrite("Entering getBO(Reader, BusinessObjectInterface, Object)", 4);

	// bo is filled in place, so the dump below shows the populated object.
	convertToBO(reader, bo, options);
	
	traceWrite("Dumping returned BusObj:" + bo.dump(), 5);

	traceWrite("Exiting getBO(Reader, BusinessObjectInterface, Object)", 4);
}

/**
 * Get data from BusinessObject and put into String.
 * @param bo represents the BusinessObjectInterface data to put into String
 * @return String contains the converted data
 */
/********************************************************************************************/
public String getStringFromBO(BusinessObjectInterface bo, Object options)
	throws Exception {

	String result = null;
	
	traceWrite("Entering getStringFromBO(BusinessObjectInterface, Object)", 4);

	traceWrite("Received BO:" + bo.dump(), 5);

	result = convertToNative(bo, options).toString();
	
	traceWrite("Dumping returned String:" + result, 5);

	traceWrite("Exiting getStringFromBO(BusinessObjectInterface, Object)", 4);
	
	return result;
}

/**
 * Get data from BusinessObject and put into an InputStream.
 * @param bo represents the BusinessObjectInterface data to put into Stream
 * @return an InputStream
 */
/********************************************************************************************/
public InputStream getStreamFromBO(BusinessObjectInterface bo, Object options)
	throws Exception {

	traceWrite("Entering getStreamFromBO(BusinessObjectInterface, Object)", 4);

	traceWrite("Received BO:" + bo.dump(), 5);

	// The whole native result is held in memory and wrapped as a stream, so the returned stream
	// needs no closing of other resources.
	ByteArrayInputStream outStream = new ByteArrayInputStream(convertToNative(bo, options).toByteArray());
	
	traceWrite("Exiting getStreamFromBO(BusinessObjectInterface, Object)", 4);
	
	return outStream;
}

}
