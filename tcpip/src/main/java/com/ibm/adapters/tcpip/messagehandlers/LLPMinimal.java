package com.ibm.adapters.tcpip.messagehandlers;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PABoUtil;

import java.util.Hashtable;

public class LLPMinimal implements LLPConstants {

	private final String MLLP = "Minimal";

	private Hashtable mConnectorProperties;
	public boolean wrapped;

	public static final String copyright =
		"\n\nLicensed Materials - Property of Acme Widgets\n5724-i47\n"
			+ "(C) Copyright Acme Widgets 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";
	/**
	 * HL7LLPMinimal default constructor
	 */
	public LLPMinimal() {
		JavaConnectorUtil.traceWrite(
			4,
			"HL7LLPMinimal.HL7LLPMinimal()-Entering");
		JavaConnectorUtil.traceWrite(
			4,
			"HL7LLPMinimal.HL7LLPMinimal()-Exiting");
	}
	
	public static boolean verifyWrapping(String inMessage) throws Exception {
		JavaConnectorUtil.traceWrite(
				5,
				"HL7LLPMinimal.verifyWrapping()-Entering");
		boolean tempWrapped = false;
		if (inMessage == null) {
			return tempWrapped;
		}
		tempWrapped = simpleVerifyWrapping(inMessage);
		JavaConnectorUtil.traceWrite(
				5,
				"HL7LLPMinimal.verifyWrapping()-Exiting");
		return tempWrapped;		
	}

	/* 
	 * simpleVerifyWrapping - utility function to check for MLLP header and trailer. If given  
	 * message is MLLP, return true, else false.
	 */
	
	public static boolean simpleVerifyWrapping(String inMessage) throws Exception{
		CWConnectorUtil.generateAndTraceMsg(
				4,
				40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"LLPMinimal:simpleVerifyWrapping");
		boolean tempWrapped = false;
		//...Check if the message is not null...
		if (inMessage == null) {
			return tempWrapped;
		}

		int tempLen = inMessage.length();

		if (tempLen <= 7) {
			JavaConnectorUtil.logMsg(
				"HL7LLPMinimal.simpleVerifyWrapping()-Not a valid HL7 message with MLLP");
			tempWrapped = false;
		}
		else
		{
			/* Start block 0x0B, end block 0x1C followed by carriage return */
			if (inMessage.charAt(0) != '\u000b'
				|| inMessage.charAt(tempLen - 2) != '\u001c'
				|| inMessage.charAt(tempLen - 1) != '\r') {
				tempWrapped = false;
			} else {
				tempWrapped = true;
			}
		}
		
		CWConnectorUtil.generateAndTraceMsg(
				4,
				40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"LLPMinimal:simpleVerifyWrapping");
		return tempWrapped;
	}
	/**
	 * wrapLLP adds the MLLP header and trailer characters
	 * to the message.
	 * @param inMessageString java.lang.String
	 * @param mCodePage java.lang.String
	 */
	public static String wrapLLP(String inMessageString, String mCodePage) throws Exception{
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40038,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"LLPMinimal:wrapLLP");
		/* If the Message String or the code page is NULL, return null */

		if (inMessageString == null || mCodePage == null) {
			return null;
		}
		byte[] tempMsgByteArray = null;
		String tempWrappedMsg = null;
		int tempMsgLength = inMessageString.getBytes(mCodePage).length;
		tempMsgByteArray = new byte[tempMsgLength + 3];

		/* Adding MLLP header char */

		tempMsgByteArray[0] = SOB;

		System.arraycopy(
			inMessageString.getBytes(mCodePage),
			0,
			tempMsgByteArray,
			1,
			tempMsgLength);

		/*Adding MLLP trailer chars */

		tempMsgByteArray[tempMsgByteArray.length - 2] = EOB;

		tempMsgByteArray[tempMsgByteArray.length - 1] = CR;
		tempWrappedMsg = new String(tempMsgByteArray, mCodePage);
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40039,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"LLPMinimal:wrapLLP");
		return tempWrappedMsg;
	}

	/**
	 * unwrapLLP generates BIA_LLPMessage Business object by adding header and trailer
	 * information to the underline message content business object
	 * @param inMessageString java.lang.String
	 */
	public static BusinessObjectInterface unwrapLLP(String inMessageString) throws Exception {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40038,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"LLPMinimal:unwrapLLP");

		BusinessObjectInterface tempMessageBO = null;
		BusinessObjectInterface tempHeaderBO = null;
		BusinessObjectInterface tempTrailerBO = null;

		/* If the Message String is NULL, return null */

		if (inMessageString == null) {
			return null;
		}

		/* Create a new instance of BIA_LLPMessage Business Object */

		tempMessageBO = CWConnectorUtil.createBusinessObject("BIA_LLPMessage");

		/* Create a new instance of BIA_LLPHeader Business Object */

		tempHeaderBO = CWConnectorUtil.createBusinessObject("BIA_LLPHeader");

		/* Create a new instance of BIA_LLPTrailer Business Object */

		tempTrailerBO = CWConnectorUtil.createBusinessObject("BIA_LLPTrailer");

		/* Set the Header Object to the message BO */

		tempMessageBO.setAttrValue("Header", tempHeaderBO);

		/* Set the Trailer Object to the message BO */

		tempMessageBO.setAttrValue("Trailer", tempTrailerBO);

		buildBO(tempMessageBO, inMessageString);
		
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40039,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"LLPMinimal:unwrapLLP");

		return tempMessageBO;

	}

	/**
	 * buildBO method builds the BO with message content and updates header BO instance
	 * of the message BO with MLLP protocol type
	 * @param inMessageBO CxCommon.BusinessObjectInterface
	 * @param inMessageString java.lang.String
	 */
	@SuppressWarnings("null")
	private static void buildBO(BusinessObjectInterface inMessageBO, String inMessageString) throws Exception {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40038,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"LLPMinimal:buildBO");

		BusinessObjectInterface tempMessageBO = null;
		BusinessObjectInterface tempHeaderBO = null;

		if (inMessageBO == null)
			return;
		tempMessageBO = inMessageBO;

		tempHeaderBO = (BusinessObjectInterface) tempMessageBO.getAttribute("Header");
		if (tempHeaderBO == null)
			CWConnectorUtil.traceWrite(5,"header is null obj");
		/* Sets the MLLP protocol type in the header */

		tempHeaderBO.setAttrValue(
			"ProtocolType",
			"Minimal");

		/* Content Business Object instance is assigned the input stream */

		try {
			tempMessageBO.setAttrValue(
				"Content",
				PABoUtil.setNCardContent(inMessageString, "BIA_ContentBO", "Content"));
		}
		catch (ClassCastException cce) {
			throw cce;
		}
		CWConnectorUtil.generateAndTraceMsg(
				4,
				40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"LLPMinimal: buildBO");
	}

}
