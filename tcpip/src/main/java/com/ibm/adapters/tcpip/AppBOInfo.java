/*
 * Carries one inbound business object with its header objects and delivers it to the broker. The
 * first constructor call loads the configuration meta-object named by the ConfigurationMetaObject
 * connector property, and static fields keep it for every later instance. executeRequest finds the
 * meta-object attribute for the object's name and verb and reads its mode. In sync mode it runs a
 * collaboration and sends the reply through MessageProcessor; in async mode it posts the event.
 * Broker failures are handed to the event error class.
 */
package com.ibm.adapters.tcpip;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.util.EventInformation;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class AppBOInfo implements ProtocolAdapterConstants {
	public static final String copyright =
		"\n\n" +
			"Licensed Materials - Property of Example Vendor\n" +
			"5724-i47\n" +
			"(C) Copyright Example Vendor 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Header business objects for this message; dump() and the sync reply both read them.
	 */
	Vector headers;
	BusinessObjectInterface AppBO;
	PAProtocolListenerFramework plf;
	MessageProcessor msgProc;
	OutputStream outStream;
	/**
	 * Static cache: only the first constructor call sets it and later instances reuse it, so the
	 * property is not read again once a name is cached.
	 */
	static String staticMOName = null;
	static BusinessObjectInterface staticMO = null;
	public EventInformation eventInformation = null;

	public AppBOInfo(Vector p_headers,
		BusinessObjectInterface p_AppBO, PAProtocolListenerFramework p_plf) throws TCPIPException {

		headers = p_headers;
		AppBO = p_AppBO;
		plf = p_plf;
		// outStream is still null here. executeRequest passes the current stream to the processor,
		// so setOutStream must be called before executeRequest.
		msgProc = new MessageProcessor(outStream, plf);
		//cache the metadata mo, if not already cached
		if (staticMOName == null) {
			//read the metadata mo name from the connector properties
			staticMOName =
				(String) PAAgent.cachedConnectorProperties.get("ConfigurationMetaObject");
		}
		if (staticMO == null) {
			try {
				staticMO =
					JavaConnectorUtil.createBusinessObject(staticMOName);
			} catch (BusObjSpecNameNotFoundException e) {
				// When the meta-object cannot be created, the listener engine is terminated and
				// the exception is thrown to the caller.
				String errMsg =
					CWConnectorUtil.generateMsg(
						40013,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						staticMOName,
						"ConfigurationMetaObject");
				CWConnectorUtil.logMsg(errMsg);
				plf.getPLFEngine().terminate();
				throw new TCPIPException(errMsg);
			}
		}
	}

	public PAProtocolListenerFramework getPLF() {
		return plf;
	}
	public void setOutStream(OutputStream aOutStream) {
		outStream = aOutStream;
	}
	public BusinessObjectInterface getAppBO() {
		return AppBO;
	}
	public void executeRequest() throws TCPIPException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			40038,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"AppBOInfo:executeRequest");

		String AppBOName = null;
		BusinessObjectInterface reqBOI = null;
		String reqBOIStr;
		BusinessObjectInterface metaDataBO = null;
		BusinessObjectInterface Header = null;
		Object retStat = null;
		CxObjectAttr attrDesc = null;
		int status = -1;
		String boVerb = null;
		String mode = null;
		String collabName = null;
		AppBOName = AppBO.getName();
		CWConnectorUtil.generateAndTraceMsg(
			1,
			40072,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			" adapter ",
			" broker ",
			AppBO.getName());
		CWConnectorUtil.generateAndTraceMsg(
			5,
			40034,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			AppBO.dump());
		msgProc.setSocketOutputStream(outStream);
		// eventInformation has no default, so callers must assign it before executeRequest;
		// direction is marked inbound and the same object is handed to the processor.
		eventInformation.direction = "In";
		msgProc.eventInformation = eventInformation;

		// get the MetaData MO for the metadata information
		try {
			boVerb = AppBO.getVerb();
			// The attribute name is the object name alone when there is no verb, otherwise
			// name_verb; for example, Order with verb Create gives Order_Create.
			if (boVerb == null) {
				attrDesc = staticMO.getAttrDesc(AppBOName);
			} else {
				attrDesc =
					staticMO.getAttrDesc(
						AppBOName + "_" + boVerb);
			}
			String xformMetaData = attrDesc.getAppText();
			// mode and collabName are read from the attribute's application-specific text with ";"
			// as the delimiter. A missing mode is reported with the same message as an unknown
			// mode.
			mode = PABoUtil.getASIValue(xformMetaData, "mode", ";");
			if (mode == null) {
				String errMsg = CWConnectorUtil.generateMsg(
					40099,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					mode);
				CWConnectorUtil.logMsg(errMsg);
				throw new TCPIPException(errMsg);

			}	

			// if mode is sync,  execute collab using the broker interface and send the  
			//response out
			if (mode.equals("sync")) {
				String collabStub =
					PABoUtil.getASIValue(xformMetaData, "collabName", ";");
				CWConnectorReturnStatusDescriptor retDesc =
					new CWConnectorReturnStatusDescriptor();
				if (collabStub == null) {
					String errMsg =
						CWConnectorUtil.generateMsg(
							40065,
							6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							mode + ":" + collabStub);
					CWConnectorUtil.logMsg(errMsg);
					throw new TCPIPException(errMsg);

				}
				CWConnectorUtil.traceWrite(
					5,
					"Before sync exec of collab***:" + collabStub);
				CWConnectorBusObj cwBO = new CWConnectorBusObj(AppBO);
				CWConnectorUtil.generateAndTraceMsg(
					2,
					40071,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				plf.getConnectorAgent().executeCollaboration(
					collabStub,
					cwBO,
					retDesc);
				// AppBO is replaced with the object returned by the collaboration, so the trace
				// and the reply both use the broker's result.
				AppBO = cwBO.getBOIForWSConn();
				CWConnectorUtil.generateAndTraceMsg(
					1,
					40072,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					" broker ",
					" adapter ",
					AppBO.getName());
				CWConnectorUtil.generateAndTraceMsg(
					5,
					40067,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					AppBO.dump());
				// Statuses 0 and 1 both count as success and lead to the reply. Any other status
				// skips the reply and sends the original event to the event error class, along
				// with the returned object's dump encoded in dhCharSet.
				if (retDesc
					.getStatus()
					!= 0
					&& retDesc
						.getStatus()
						!= 1) {
					try {
						PABoUtil.invokeEventErrorClass(
							eventInformation.originalEvent,
							AppBO
								.dump()
								.getBytes(
								eventInformation.dhCharSet),
							"Broker",
							new Exception(
								String.valueOf(
									retDesc.getStatus())),
							"event",
							eventInformation.oStrm);

					} catch (UnsupportedEncodingException e2) {
						// An unknown charset only skips the error class and is logged, so the
						// method still returns normally.
						CWConnectorUtil.logMsg(
							"Event error class not invoked for broker status "
								+ retDesc.getStatus() + ": " + e2.getMessage());
					}
				} else
					// send the response out
					msgProc.processOutputResponseBO(AppBO, headers);
			}
			else if (mode.equals("async")) {
				// hand the event to the broker asynchronously
				CWConnectorUtil.generateAndTraceMsg(
					2,
					40070,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				status = plf.getConnectorAgent().gotApplEvent(AppBO);
				CWConnectorUtil.traceWrite(
					5,
					"status for gotapplevent.." + status);
				// In async mode any non-zero status from gotApplEvent counts as a failure; this
				// branch never sends a reply.
				if (status != 0) {
					try {
						PABoUtil.invokeEventErrorClass(
							eventInformation.originalEvent,
							AppBO
								.dump()
								.getBytes(
								eventInformation.dhCharSet),
							"Broker",
							new Exception(
								String.valueOf(status)),
							"event",
							eventInformation.oStrm);

					} catch (UnsupportedEncodingException e2) {
						CWConnectorUtil.logMsg(
							"Event error class not invoked for broker status "
								+ status + ": " + e2.getMessage());
					}
				}
			} else {
				String errMsg = CWConnectorUtil.generateMsg(
					40099,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					mode);
				CWConnectorUtil.logMsg(errMsg);
				throw new TCPIPException(errMsg);
			}
		} catch (CxObjectNoSuchAttributeException e1) {
			// A missing attribute for this object also terminates the engine, the same as a
			// missing meta-object.
			String errMsg =
				CWConnectorUtil.generateMsg(
					40016,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					staticMOName,
					AppBOName + "_" + boVerb);
			CWConnectorUtil.logMsg(errMsg);
			plf.getPLFEngine().terminate();
			throw new TCPIPException(errMsg);
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			40039,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"AppBOInfo:executeRequest");

	}

	/**
	 * Concatenates every header dump, then a colon, then the business object dump; with no headers
	 * the result starts with the colon.
	 */
	public String dump() {
		String dumppedData = "";
		String legacyData = null;
		String headerData = "";
		for (int i = 0; i < headers.size(); i++) {
			BusinessObjectInterface boi =
				(BusinessObjectInterface) headers.get(i);
			headerData = headerData + boi.dump();
		}

		legacyData = AppBO.dump();
		dumppedData = headerData + ":" + legacyData;

		return dumppedData;
	}

}
