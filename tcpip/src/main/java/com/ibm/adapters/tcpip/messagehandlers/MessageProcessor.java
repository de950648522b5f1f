package com.ibm.adapters.tcpip.messagehandlers;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.util.ByteInterpreter;
import com.ibm.adapters.protocol.util.EventInformation;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.protocol.util.PASemaphore;
import com.ibm.adapters.tcpip.AppBOInfo;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.loadbalancer.TAThreadController;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.ProgramLoader;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

/**
* This class is used to process input requests received to the connector.
* Each MessageProcessor runs the request on its own thread.
*/
public class MessageProcessor implements ProtocolAdapterConstants, Runnable{
	public static final String copyright =
		"\n\nLicensed Materials - Property of Example Corp\n" +
		"5724-i47\n" +
		"(C) Copyright Example Corp 2004. " +
		"All Rights Reserved.\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or disclosure\n" +
		"restricted by GSA ADP Schedule " +
		"Contract with Example Corp.\n\n";

	protected PAProtocolListenerFramework plf = null;
	protected byte[] InputRequest;
	protected String inputMessageString;	 // the input request 
	protected byte[] OutputRequest;  // the output request 
	protected byte[] OutputResponse; // the output response 
	protected BusinessObjectInterface InputMessageBO; // the InputBO to map
	protected BusinessObjectInterface ApplicationMessageBO;
	protected BusinessObjectInterface LastParsedMessageBO; // the parsed BO to map
	protected Vector ParsedMessageBOList = new Vector(); // the Parsed BO to map
	protected CWConnectorBusObj AppBO;  // the app BO to map 
	protected Vector AppBOList = null;  // the list of all app BOs to map 
	protected Vector AppBOInfoQueue;  
	protected static BusinessObjectInterface inMapSubscription; //map subscription for inbound data handling
	protected static BusinessObjectInterface outMapSubscription; //map subscription for outbound reponse
	protected InputStream sockInStrm;
	protected OutputStream sockOutStrm;
	protected Thread mProcThread;
	protected static String mimeType = null;
	/**
	 * These statics are shared by all processors and are overwritten by each call to
	 * setConfigProps.
	 */
	public static String charset = null;
	protected static  String boPrefix = null;
	public static String dhCharSet = null;		// data handler encoding

	/**
	 * For each thread, this will contain stuff like the OutputStream, the character sets and the input request.
	 * 
	 */
	public static ThreadLocal eventInfo = new ThreadLocal();
	public EventInformation eventInformation = null;
	
	protected TAThreadController threadController = null;
	protected PASemaphore thrdCountOne = null;
	public static int thrdCnt = 0;
	
	/**
	 * MessageProcessor constructor for listener mode
	 * @param plf PLF instance
	 */
	public MessageProcessor(PAProtocolListenerFramework plf, TAThreadController threadController) { 
			
		this(plf);
		thrdCnt++;
		
		this.threadController = threadController;
	}

	/**
	 * MessageProcessor Constructor for ECT mode
	 * @param sockOutStrm - the OUtputstream socket
	 * @param plf PLF instance
	 */
	public MessageProcessor(OutputStream sockOutStrm, PAProtocolListenerFramework plf) { 
		this(plf);
		this.sockOutStrm = sockOutStrm;
	}

	/**
	 * Constructor for the MessageProcessor class
	 * @param plf PLF instance, set first so a failed subscriptions check can shut the connector
	 * down
	 */
	public MessageProcessor(PAProtocolListenerFramework plf) { 
		this.plf = plf;
		// this(plf) runs before thrdCnt++ in the listener constructor, so the first processor's
		// thread is named "mproc:0".
		mProcThread=new Thread(this,"mproc:"+thrdCnt);
		BusinessObjectInterface inMapSubscriptionBO = null;
		try {
			inMapSubscriptionBO = JavaConnectorUtil.createBusinessObject("BIA_MO_Tcpip_MapSubscriptions");
		} catch (BusObjSpecNameNotFoundException siex) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40085,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"BIA_MO_Tcpip_MapSubscriptions"));
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
			return;
		}
		try {
			// The subscriptions BO must exist and define both Inbound and Outbound. Without
			// either one, the connector is shut down.
			inMapSubscriptionBO.getAttrDesc("Inbound");
		} catch(CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_MO_Tcpip_MapSubscriptions", "Inbound"));
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
		}
		
		try {
			inMapSubscriptionBO.getAttrDesc("Outbound");
		} catch(CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_MO_Tcpip_MapSubscriptions", "Outbound"));
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
		}
		
		// The subscription BOs are static and created once for all processors. If creation fails
		// the field stays null and the next constructor tries again. While it is null, map returns
		// null.
		if (inMapSubscription == null) {
			JavaConnectorUtil.traceWrite(1, "Creating BusObj:" + "MO_Tcpip_MapSubscriptions_In");
			try {
				inMapSubscription = JavaConnectorUtil.createBusinessObject("BIA_MO_Tcpip_MapSubscriptions_In");
			} catch (BusObjSpecNameNotFoundException siex) {
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40085,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"BIA_MO_Tcpip_MapSubscriptions_In"));
			}
		}
		if (outMapSubscription == null) {
			try {
				outMapSubscription = JavaConnectorUtil.createBusinessObject("BIA_MO_Tcpip_MapSubscriptions_Out");
			} catch (BusObjSpecNameNotFoundException siex) {
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40085, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"BIA_MO_Tcpip_MapSubscriptions_Out"));
			}
		}
	}

	public void run() {
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:run");
		
		// The service CharSet takes priority. If it is missing or cannot be read, the connector
		// CharacterEncoding is used instead.
		String connectorEncoding = (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding");
		String charSet = null;
		try {
			//used to encode the input and response messages
			charSet = PABoUtil.getAttrInfoFromServiceMO("CharSet");
		} catch (TCPIPException tcEx) {
			//do nothing
		}
		if (charSet == null) {
			charSet = connectorEncoding;
		}
		eventInformation = new EventInformation(sockOutStrm, charSet, connectorEncoding, InputRequest);

		//This is the MessageProcessor Thread local storage 
		eventInfo.set(eventInformation);
		executeInputRequest();
		// The semaphore is signalled only when this is the single remaining worker thread.
		if (plf.getWorkerThreadCount() == 1) {
			thrdCountOne.sendSignal();
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:run");
	}

	/**
	  * Stores the request and the socket streams, then starts the processing thread.
	  * @param Req the input request bytes
	  * @param aInStrm socket input stream
	  * @param aOutStrm socket output stream
	  * @param aThrdCntOne semaphore signalled when only one worker thread is running
	  */
	public void startExecuting(byte[] Req, InputStream aInStrm, OutputStream aOutStrm, PASemaphore aThrdCntOne) {
		CWConnectorUtil.generateAndTraceMsg(5, 50058, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		this.InputRequest = Req;
		this.sockInStrm = aInStrm;
		this.sockOutStrm = aOutStrm;
		this.thrdCountOne = aThrdCntOne;
		// All fields are set before start(), so the new thread sees them when run begins.
		mProcThread.start();
	}

	
	/**
	  * set properties needed from config file
	  * @throws TCPIPException
	  */
	public static void setConfigProps()
						throws TCPIPException {

		// This reloads the shared static settings on every request. A blank mime type stops
		// processing, and dhCharSet falls back to the connector encoding.
		mimeType = (String)PAAgent.cachedConnectorProperties.get("DataHandlerMimeType"); 
		if ((mimeType == null) || (mimeType.trim().length() == 0)) {
			String msg = CWConnectorUtil.generateMsg(40010, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg);
		}
		else {
			CWConnectorUtil.generateAndTraceMsg(40011, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeType);
			charset = (String) PAAgent.cachedConnectorProperties.get("CharacterEncoding");
			//used to encode the application event message
			dhCharSet = PABoUtil.getAttrInfoFromServiceMO("CharSet");
			if (dhCharSet == null) {
				dhCharSet = charset;
			}
		}
	}

	/**
	  * setSocketInputStream.
	  * @param inStrm 
	  */
	public void setSocketInputStream(InputStream inStrm) {
		this.sockInStrm = inStrm;
	}

	/**
	  * setSocketOutputStream.
	  * @param outStrm OutputStream.
	  */
	public void setSocketOutputStream(OutputStream outStrm) {
		this.sockOutStrm = outStrm;
	}

	/** getSocketInputStream.
	  * @return InputStream
	  * request
	  */
	public InputStream getSocketInputStream() {
		return(this.sockInStrm);
	}

	/** 
	  * getSocketOutputStream .
	  * @return OutputStream
	  */
	public OutputStream getSocketOutputStream() {
		return(this.sockOutStrm);
	}


   /**
	  * deletes this object and its resources if any
	  * @return boolean indicating the result of this operation
	  */
	public  boolean terminate() {
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:terminate");
		boolean status = true;
		
		// Without a thread controller this processor serves a single ECT event, and there is
		// nothing to stop. The method always returns true.
		if (threadController == null) {
			//This  message processor was spawned to handle an Event() from ECT..
			CWConnectorUtil.generateAndTraceMsg(5, 50051, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		}
		else {
			CWConnectorUtil.generateAndTraceMsg(5, 50040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			this.threadController.terminate();
			CWConnectorUtil.generateAndTraceMsg(5, 50023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:terminate");
		return(status);
	}

	/**
	 * setInputRequest
	 * @param Req bytes to be set as input request
	 */
	public void setInputRequest(byte[] Req) {
	}

	/**
	 * getInputRequest
	 * @return  bytes representing the input request
	 */
	public byte[] getInputRequest() {
		return(this.InputRequest);
	}

	/**
	 * setOutputRequest
	 * @param Req bytes that denote the output request
	 */
	public void setOutputRequest(byte[] Req) {
	}

	/**
	 * getOutputRequest
	 * @return byte array which represents the output request
	 */
	public byte[] getOutputRequest() {
		return(this.OutputRequest);
	}

	/**
	 * setOutputresponse
	 * @param Res bytes that denote the outputresponse
	 */
	public void setOutputresponse(byte[] Res) {
	}

	/**
	 * getOutputresponse
	 * @return byte array which represents the outputresponse
	 */
	public byte[] getOutputresponse() {
		return(this.OutputResponse);
	}

	/**
	 * setInputMessageBO
	 * @param aInputMessageBO Business Object to be set as input.
	 */
	public void setInputMessageBO(BusinessObjectInterface aInputMessageBO) {
	}

	/**
	 * getInputMessageBO
	 * @return  BusinessObjectInterface which represents the input
	 */
	public BusinessObjectInterface getInputMessageBO() {
		return(this.InputMessageBO);
	}

	/**
	 * setParsedMessageBO
	 * @param aParsedMessageBO Business Object that is parsed input.
	 */
	public void setParsedMessageBO(BusinessObjectInterface aParsedMessageBO) {
	}

	/**
	 * getParsedMessageBO
	 * @return always null
	 */
	public BusinessObjectInterface getParsedMessageBO() {
		return null;
	}

	/**
	 * getAppBO.
	 * @return always null
	 */
	public BusinessObjectInterface getAppBO() {
		return null;
	}

	public BusinessObjectInterface getAppBO(String aBOName) {
		return null;
		
	}

	/**
	  * invoke the DH on each of the inBOs of protocol to get the application BO
	  * @return List of application BOs
	  */
	public Vector invokeAppDataHandler(boolean ncard) {
		Vector app_boList = new Vector();
		DataHandler dh = null;
		HashMap propList = null;
		BusinessObjectInterface app_bo = null;
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:invokeAppDataHandler(boolean)");
		try {
			// With ncard false nothing is converted, and an empty list is returned rather than
			// null.
			if (ncard) {
				app_bo = PABoUtil.stringMsgToBo(PABoUtil.getNCardContent((CxObjectContainerInterface)this.LastParsedMessageBO.getAttribute("Content"), "Content"), mimeType, boPrefix, dhCharSet, null, null);
				if (app_bo != null) { 
					app_boList.add(app_bo);
				}
			}
		} catch (TCPIPException handlerEx) {
			// A shutdown indicator of 0 stops the connector. Any other value only abandons this
			// request.
			if (handlerEx.getShutDownIndicator() == 0) {
				plf.setShutdownFlag();
				plf.getPLFEngine().terminate();
			}
			return null;
		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.LastParsedMessageBO.getName(), "Content"));
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
			return null;
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:invokeAppDataHandler(boolean)");
		return app_boList;
	}

	/**
	  * invoke the DH on each of the inBOs of protocol to get the application BO
	  * Creates a Vector  of app BO instances based on the cardinality of the attribute "Content".
	  * It calls the DataHandler instance to do this for every element/attribute returned
	  * @return List of application BOs
	  */
	public Vector invokeAppDataHandler() {
		Vector app_boList = new Vector();
		HashMap propList = null;

		String inBusObjName = null;
		String content = null;
		BusinessObjectInterface app_bo = null;
		Vector contentList = null;
		DataHandler dh = null;
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:invokeAppDataHandler()");

		contentList = formContentListFromParsedBO(this.LastParsedMessageBO);
		if (contentList == null) {
			return null;
		}
		try {
			for (int i=0; i<contentList.size(); i++) {
				// Null results from the data handler are dropped, so app_boList can be shorter
				// than contentList. formAppObjList then rejects the size mismatch.
				app_bo = PABoUtil.stringMsgToBo((String)contentList.get(i), mimeType, boPrefix, dhCharSet, null, null);
				if (app_bo != null) {
					app_boList.add(app_bo);
				}
			}
		} catch (TCPIPException handlerEx) {
			if (handlerEx.getShutDownIndicator() == 0) {
				plf.setShutdownFlag();
				plf.getPLFEngine().terminate();
			}
			return null;
		} 
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:invokeAppDataHandler()");
		return app_boList;
	}


	public String getContentFromLastOPortBusObj(BusinessObjectInterface resp_bo) {
		String value = null;

		try {
			CWConnectorUtil.traceWrite(5, "____________________________________");
			CWConnectorUtil.traceWrite(5, "oPortBusObj:" + resp_bo.getName() +":byte dump>>>:" + resp_bo.dump());
			CWConnectorUtil.traceWrite(5, "____________________________________");
			value = PABoUtil.getNCardContent((CxObjectContainerInterface)resp_bo.getAttribute("Content"), "Content");
		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, resp_bo.getName(), "Content"));
			return null;
		} catch (TCPIPException e1) {
			return null;
		}
		return value;

	}

	public Vector formContentListFromParsedBO(BusinessObjectInterface p_bo) {
		String value = null;
		int attrCount = p_bo.getAttrCount();
		int count = 0;
		CxObjectAttr obj = null;
		CxObjectContainerInterface bo_cc = null;
		BusinessObjectInterface resp_bo = null;
		Vector respList = new Vector();

		try {
			for (int i = 0; i<attrCount; i++) {
				// The loop stops at the first multiple-cardinality attribute. If there is none,
				// obj is left at the last attribute. obj is null only when p_bo has no attributes
				// at all.
				obj = p_bo.getAttrDesc(i);
				if (obj.isMultipleCard() == true) {
					break;
				}
			}
			if (obj == null) {
				String excMsg =	CWConnectorUtil.generateMsg(50053, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, p_bo.getName());
				CWConnectorUtil.logMsg(excMsg);
				return null;
			}
			else {
				bo_cc = (CxObjectContainerInterface) p_bo.getAttribute(obj.getName());
				if (bo_cc == null) {
					String excMsg =	CWConnectorUtil.generateMsg(50052, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					CWConnectorUtil.logMsg(excMsg);
					return null;
				}
				int cardinality = bo_cc.getObjectCount();
				for (int j=0; j<cardinality; j++) {
					resp_bo = bo_cc.getBusinessObject(j);
					value = getContentFromLastOPortBusObj(resp_bo);
					// Null contents are added as they are, so the list has one entry per child in
					// container order.
					respList.add(value);
				}
			}
		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, p_bo.getName(), "Content"));
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
			return null;
		} 
		return respList;
	}


		/**
	  * setAppBO
	  * @param aAppBO Application Business Object
	  */
	public void setAppBO(BusinessObjectInterface aAppBO) {
	}

	/**
	  * Executes the protocol input request (request-only).  
	  * It parses the input byte buffer and invokes the DH.
	  * This is the method which drives the PIMO engine to map from the inputBO to the outputBO's
	  * based on the inbound Map Subscriptions, and then calls the formAppObjList
	  * which builds the list of BO's that are queued to the thread controller.
	  * @return integer of the status of the execution
	  */
	public  int executeInputRequest() {
		DataHandler dh = null;
		BusinessObjectInterface prevParsedMessageBO = null;
		BusinessObjectInterface parsedMessageBO = null;
		HashMap propList = null;
		boolean noAppData = false;
		int appdatacnt = 0;
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:executeInputRequest");
		try {
			setConfigProps();
			// The raw request is decoded with the connector CharacterEncoding, not with the
			// service CharSet chosen in run.
			this.inputMessageString = decodeMessage(this.InputRequest, charset);
			this.InputMessageBO = PABoUtil.setInputMessageBO(this.inputMessageString,charset, "BIA_InputMessage");
		} catch (TCPIPException handlerEx) {
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
			return -1;
		}
		prevParsedMessageBO = this.InputMessageBO;
		eventInformation.direction = "In";
		// Each pass feeds the previous map's output back in as input, so maps chain in the order
		// the subscriptions name them. The loop ends only when map returns null, returns its input
		// unmapped or throws. A missing subscription attribute, or one whose type is not a map,
		// marks the end of the chain, while a TCPIPException shuts the connector down. Only mapped
		// BOs are appended to ParsedMessageBOList.
		while(true) {
			try {
				parsedMessageBO = map(prevParsedMessageBO, null, inMapSubscription, null, eventInformation);
			} catch (CxObjectNoSuchAttributeException e) {
				break;
			}catch (TCPIPException e) {
				plf.setShutdownFlag();
				plf.getPLFEngine().terminate();
				return -1;
			}

			if (parsedMessageBO != null && parsedMessageBO != prevParsedMessageBO) {
				this.ParsedMessageBOList.add(parsedMessageBO);
				prevParsedMessageBO = parsedMessageBO;
			}
			else { //break out of this loop
				break;
			}
		}
		// If the first map call throws the no-attribute exception or returns the input BO
		// unmapped, the input BO itself is read on the single-Content path, as after a null
		// return. If a later call does, parsedMessageBO still holds the last successful result.
		if (parsedMessageBO != null && parsedMessageBO != this.InputMessageBO) {
			this.LastParsedMessageBO = parsedMessageBO;
			this.AppBOList = invokeAppDataHandler(); //list of app bo's
		}
		else {
			this.LastParsedMessageBO = prevParsedMessageBO;
			this.AppBOList = invokeAppDataHandler(true);
		}
		if (this.AppBOList == null) {
			//error event returned a null -- return...
			return -1;
		}
		Vector AppBOSubsList = formAppObjList(this.AppBOList, this.ParsedMessageBOList);
		if (AppBOSubsList == null) {
			plf.setShutdownFlag();
			plf.getPLFEngine().terminate();
			return -1;
		}
		for (int j=0; j< AppBOSubsList.size(); j++) {
			AppBOInfo aBOI = (AppBOInfo) AppBOSubsList.get(j);
			// Every AppBOInfo shares this processor's socket stream and event information. In ECT
			// mode nothing is queued.
			aBOI.setOutStream(this.sockOutStrm);
			aBOI.eventInformation = eventInformation;
			if (threadController != null) {
				threadController.addToQueue(aBOI);
			}
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:executeInputRequest");
		return 0;
	}

	/**
	 * This method builds the List of AppBOs with respect to
	   their Parsed list, pairing each AppBO with the headers of the
	   corresponding parsed BOs. This method will be called for both case (i.e, with
	   and without Map)
	   * @param appDataList the application BOs
	   * @param parsedBOList the parsed BOs produced by the maps
	   * @return list of AppBOInfo objects, or null on error
	 */

	Vector formAppObjList(Vector appDataList, Vector parsedBOList) {
		AppBOInfo abo_info = null;
		Vector ParsedBOList = null;   // the Parsed BO to map
		Vector AppBOSubsList = new Vector();
		int appDataListSize = appDataList.size();
		int parsedBOListSize = parsedBOList.size();
		Vector tempList = null;
		Vector containedVector = null;
		BusinessObjectInterface parent = null;
		
		// Without maps there are no headers, so each app BO is paired with null.
		if (parsedBOList == null || parsedBOList.size() == 0) { //no map specified
			for (int i=0; i < appDataList.size(); i++) {
				try {
					abo_info = new AppBOInfo(null, (BusinessObjectInterface)appDataList.get(i), plf);
				} catch(TCPIPException e) {
					plf.setShutdownFlag();
					return null;
				}
				AppBOSubsList.add(abo_info);
			}
		}
		else {
			// Every parsed BO's multiple-cardinality container must hold exactly one child per app
			// BO. Otherwise the positional pairing below would index past the end, so the request
			// is rejected.
			for (int i = 0; i < parsedBOList.size(); i++) {
				int containedListSize = getContainedSize((BusinessObjectInterface)parsedBOList.get(i));
				if (appDataListSize != containedListSize) {
					CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50054, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(appDataListSize), String.valueOf(containedListSize)));
					plf.setShutdownFlag();
					return null;
				}
			}

			Vector containedList = formCotainedList(parsedBOList);	//this vector contains the iterable keys list that can be used for grabbing the headers
			if (containedList == null) {
				plf.setShutdownFlag();
				return null;
			}
			
			Vector headerList = null;
			// Headers are taken positionally: app BO i gets the Header of child i from every
			// parsed BO, in map order. For example, 2 maps and 3 app BOs give 3 AppBOInfo entries
			// with 2 headers each.
			for (int i = 0; i < appDataListSize; i++) {
				for (int j=0; j <containedList.size(); j++) {
					Vector childList = (Vector) containedList.get(j);
					if (headerList == null) {
						headerList = new Vector();
					}
					try {
						parent = (BusinessObjectInterface)childList.get(i);
						headerList.add((BusinessObjectInterface)parent.getAttribute("Header"));
					} catch (CxObjectNoSuchAttributeException e) {
						CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, parent.getName(), "Header"));
						plf.setShutdownFlag();
						return null;
					}
				}
				try {
					abo_info = new AppBOInfo(headerList, (BusinessObjectInterface)appDataList.get(i), plf);
				} catch (TCPIPException e) {
					plf.setShutdownFlag();
					return null;
				}
				AppBOSubsList.add(abo_info);
				headerList = new Vector();
			}
		}
		return AppBOSubsList;
	}
		

	int getContainedSize(BusinessObjectInterface parentBO) {
		int attrCount = parentBO.getAttrCount();
		// Returned when no attribute has multiple cardinality. It can never equal a list size, so
		// formAppObjList treats it as a mismatch.
		int cardinality = -1;
		CxObjectAttr attr = null;

		try {
			for (int i = 0; i<attrCount; i++) {
				attr = parentBO.getAttrDesc(i);	
				if (attr.isMultipleCard() == false) {
					continue;
				}
				CxObjectContainerInterface bo_cc = (CxObjectContainerInterface) parentBO.getAttribute(attr.getName());
				return( bo_cc.getObjectCount());
			}
		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, parentBO.getName(), attr.getName()));
			plf.setShutdownFlag();
			return -1;
		}
		return cardinality;
	}
	
	Vector formCotainedList(Vector parsedList) {
		Vector containedListList = new Vector();
		Vector containedList = null;
		BusinessObjectInterface parsedListElement = null;
		String attrName = null;

		try {
			for (int k = 0; k < parsedList.size(); k++) 	{
				parsedListElement = (BusinessObjectInterface)parsedList.get(k);
				int attrCount = parsedListElement.getAttrCount();
				for (int i = 0; i<attrCount; i++) {
					CxObjectAttr attr = parsedListElement.getAttrDesc(i);	
					if (attr.isMultipleCard() == false) {
						continue;
					}
					attrName = attr.getName();
					CxObjectContainerInterface bo_cc = (CxObjectContainerInterface) parsedListElement.getAttribute(attrName);
					// containedList is replaced for each multiple-cardinality attribute, so only
					// the children of the last such attribute are kept. If a BO has none, the
					// previous BO's list (or null) is added again.
					containedList = new Vector();
					//use the cc to iterate and youre done
					for (int j=0; j<bo_cc.getObjectCount(); j++) {
						containedList.add(bo_cc.getBusinessObject(j));
					}
				}
				containedListList.add(containedList);
			}
		} catch (CxObjectNoSuchAttributeException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, parsedListElement.getName(), attrName));
			plf.setShutdownFlag();
			return null;
		} 
		return containedListList;
	}

	/**
	 * Takes a string (e.g. the message) and encodes it into a byte array using 
	 * the given charset.
	 * @param msg Message to encode.
	 * @param encoding Charset to be used for encoding.
	 * @return a byte-array containing the encoded string.
	 * @throws TCPIPException
	 */
	public static byte[] encodeMessage (String msg, String encoding) throws TCPIPException {
		String excMessage = null;
		byte[] bytes = null;

		try {
			// An unknown encoding name is turned into a TCPIPException after logging.
			bytes = msg.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			excMessage = CWConnectorUtil.generateMsg(40098, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, encoding);
			CWConnectorUtil.logMsg(excMessage);
			throw new TCPIPException(excMessage);
		}
		return bytes;
	}

	/**
	 * Takes an array of bytes and creates a string (e.g. the message) using 
	 * the given charset.
	 * @param bytes Array of bytes to process.
	 * @param encoding Charset to be used for decoding.
	 * @return a string containing the decoded byte-array.
	 * @throws TCPIPException
	 */
	public static String decodeMessage (byte[] bytes, String encoding) throws TCPIPException {
		String excMessage = null;
		String msg = null;

		try {
			msg = new String(bytes, encoding);
		} catch (UnsupportedEncodingException e) {
			excMessage = CWConnectorUtil.generateMsg(40098, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, encoding);
			CWConnectorUtil.logMsg(excMessage);
			throw new TCPIPException(excMessage);
		}
		return msg;
	}

	/**
	  * Maps IPort to OPort using a given Map.  It invokes the PIMO engine
	  * @param mapName given Map Name
	  * @param iport Input business Object
	  * @param h map that can be used for special case processing with info needed by caller
	  * @return BusinessObject mapped using map specified.
	  */
	public static BusinessObjectInterface getBOUsingMap(String mapName, BusinessObjectInterface iport, HashMap h) throws TCPIPException {
		VirtualMachine vm = null;
		ProgramLoader p_loader;
		Program program = null;
		BusinessObjectInterface oport = null;
		String outboTypeName = null;
		BusinessObjectInterface msgBO = null;

		
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:getBOUsingMap");
		JavaConnectorUtil.traceWrite(1, "Entering Map Engine");
		if(JavaConnectorUtil.isTraceEnabled(5)){
			JavaConnectorUtil.traceWrite(5, "IPOrt BO: " + '\n' + iport.dump());
		}
		
		try {
			 JavaConnectorUtil.traceWrite(3, "Creating BusObj:" + mapName);

			// The map name is used both as the BO type to compile from and as the program name to
			// execute.
			BusinessObjectInterface argBO = JavaConnectorUtil.createBusinessObject(mapName);
			JavaConnectorUtil.traceWrite(3, "IPort:" + '\n' + iport.dump() + '\n' + '\n');
			JavaConnectorUtil.traceWrite(3, "Starting PIMO Compilation:" + '\n');
			p_loader =  new ProgramLoader(argBO);
		} catch (PIMOCompilationException pex) {
			pex.append("\n\nMap Compilation Error: ", false);
			JavaConnectorUtil.logMsg(pex.toString() + "\n\n");
			JavaConnectorUtil.traceWrite(3, pex.getPIMOStackTrack());
			throw new TCPIPException( pex );
		} catch (BusObjSpecNameNotFoundException siex) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40085,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,mapName));
			throw new TCPIPException( siex );
		}
	
		try {
			vm = new VirtualMachine(p_loader);
			program = p_loader.getProgram(mapName);
			program.setPortValue( "IPort", iport );
			// The output BO type is read from the compiled program's OPort variable, not from the
			// subscription.
			outboTypeName = program.getVariableTypeName( "OPort" ) ;
			JavaConnectorUtil.traceWrite(5,"Creating BusObj:"+outboTypeName);
			BusinessObjectInterface argBO = JavaConnectorUtil.createBusinessObject(outboTypeName);
			program.setPortValue( "OPort", argBO );
			vm.execute(mapName);
			String returnVal = (String)program.getVariableValue("contentText");
			oport = (BusinessObjectInterface)program.getVariableValue("OPort");
			// The map reports failure through its contentText variable rather than an exception.
			// Any other value is passed to the caller as "IncompleteMessage".
			if (returnVal.equals("FAILURE")) {
				String excMessage = CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, oport.getName(), "Content");
				CWConnectorUtil.logMsg(excMessage);
				JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");
				throw new TCPIPException( excMessage );
			}
			else { //check if there is content and if so then it is a complete Message
				if (oport == null) {
					CWConnectorUtil.traceWrite(5, "outBO is null");
				}
				else {
					CWConnectorUtil.traceWrite(5, "outBO is not null");
				}
				
				JavaConnectorUtil.traceWrite(1, "Leaving Map Engine");
				JavaConnectorUtil.traceWrite(5, "OPort BO: " + '\n' + argBO.dump());
				// The mapped BO starts from a fresh OPort instance, so the verb has to be copied
				// from the input explicitly.
				oport.setVerb(iport.getVerb()); //need to set the verb retrieved from input to oport
				if (h != null) {
					CxObjectContainerInterface cc = (CxObjectContainerInterface)oport.getAttribute("Content");
					// "CompleteMsgBO" is set only when Content has at least one child. Callers can
					// tell a complete message from a partial one by whether this key is present.
					if (cc != null && (cc.getObjectCount() > 0)) { //returning a value, so this is the last map. otherwise, its an incomplete message
						h.put("CompleteMsgBO", oport);
					}
					h.put("IncompleteMessage", returnVal);
				}
			}
		} catch (BusObjSpecNameNotFoundException siex) {
			// the OPort BO could not be created, so oport is not set yet
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40017, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, outboTypeName));
			JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");
			throw new TCPIPException(siex);
		} catch (CxObjectNoSuchAttributeException ex) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, oport.getName(), "Content"));
			JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");
			throw new TCPIPException(ex);
		} catch (PIMOException pex) {
			if(vm!=null){
				JavaConnectorUtil.traceWrite(1,vm.printStackTrace());
			}
			String errMsg = pex.getMessage();
			JavaConnectorUtil.traceWrite(5, '\n' + "Stack Trace:" + '\n' + pex.toString());
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
			JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");
			throw new TCPIPException(pex);
		} catch (BusObjInvalidVerbException vex) {
			JavaConnectorUtil.traceWrite(5, '\n' + "Invalid verb:" + '\n' + vex.toString());
			String excMessage = CWConnectorUtil.generateMsg(50056,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");
			CWConnectorUtil.logMsg(excMessage);
			throw new TCPIPException(vex);
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:getBOUsingMap");
		return oport;
	}

	
	/**
	  * maps fields in the IBO to the OBO using the map subscribed for the BO name
	  * in the map subscriptions BO.
	  * It invokes the getBOUsingMap method (runs the PIMO engine) to do the actual mapping.
	  * @param ipBO Input business Object
	  * @param OPName BusObjectName to use (the name of ipBO if null)
	  * @param MapSubscriptions map subscriptions
	  * @param h properties (could be null)
	  * @param eventInfo event information used for error reporting
	  * @return application business object returned after the mapping.
	  */
	 public static BusinessObjectInterface map(BusinessObjectInterface ipBO, String OPName, BusinessObjectInterface MapSubscriptions, HashMap h, EventInformation eventInfo) throws TCPIPException, CxObjectNoSuchAttributeException {
		BusinessObjectInterface opBO = null;
		String boName = null;
		HashMap propList = null;
		String excMessage = null;
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:map");

		if (OPName == null) {
			boName = ipBO.getName();
		}else {
			boName = OPName;
		}
		if (MapSubscriptions == null) {
			return null;
		}
		String mapName = null;
		mapName = MapSubscriptions.getName();
		JavaConnectorUtil.traceWrite(1, "enter map: " + mapName + " for BusObj:" + boName);
		try {
			// The subscription BO has one attribute per source BO name. That attribute's type name
			// is the map to run. A type not starting with "BIA_Map_" returns ipBO unmapped.
			mapName = MapSubscriptions.getAttrDesc(boName).getTypeName();
			if (mapName == null || !mapName.startsWith("BIA_Map_")) {
				JavaConnectorUtil.logMsg("Wrong specification to map subscription to " + boName + ".  Please choose a map in the BO type drop down list");
				return ipBO;
			}

		} catch (CxObjectNoSuchAttributeException ca) {
			excMessage = CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mapName, boName);
			// Only the check-complete message logs a missing subscription. For other BOs it is
			// traced, because callers use this exception to detect the end of a map chain.
			if (boName.equals("BIA_InputMessage_CheckComplete")) {
				CWConnectorUtil.logMsg(excMessage);
			}
			else {
				JavaConnectorUtil.traceWrite(1, excMessage);
			}
			throw ca;
		}

		BusinessObjectInterface mapBO = null;
		try {
			JavaConnectorUtil.traceWrite(1, "Invoking map:" + mapName + " for BusObj:" + boName);
			opBO = getBOUsingMap(mapName, ipBO, h);
		}catch(TCPIPException tcEx) {
			try {
				// The error class is told whether the failure happened on the inbound event or
				// while building the response. Any other direction value skips it, but the
				// exception is still rethrown.
				if ("In".equals(eventInfo.direction)) {
					PABoUtil.invokeEventErrorClass(eventInfo.originalEvent, ipBO.dump().getBytes(charset), "MessageHandler", tcEx, "event", eventInfo.oStrm);
				} else if ("Out".equals(eventInfo.direction)) {
					PABoUtil.invokeEventErrorClass(eventInfo.originalEvent, ipBO.dump().getBytes(charset), "MessageHandler", tcEx, "responseToEvent", eventInfo.oStrm);
				}
			} catch (UnsupportedEncodingException ex) {
				//do nothing here - encoding isn't supported
			}
			throw tcEx;
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:map");
		return opBO;
	}

	 /**
	  * responds to Event() with the status and no response business object
	  * @param status the status we must reply with
	  */
	public void processOutputResponse(int status, Vector boList) {
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:processOutputResponse()");
		try {
			// Locking on the stream keeps this write from interleaving with other writes
			// synchronized on the same socket stream. Every queued AppBOInfo is given this same
			// stream.
			synchronized(sockOutStrm) {
				CWConnectorUtil.generateAndTraceMsg(3, 40069, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, Integer.toString(status), " Response to Event send ");
				// OutputStream.write(int) sends only the low 8 bits, so a status of -1 goes out as
				// 0xFF and 256 as 0.
				sockOutStrm.write(status);
				sockOutStrm.flush();
				CWConnectorUtil.traceWrite(5, "wrote response status to socket");

			}
		} catch (IOException e) {
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(50055, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
		}
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:processOutputResponse()");
	}

	 /**
	  * responds to Event() with the application response
	  * @param AO the application response business object
	  */
	public void processOutputResponseBO(BusinessObjectInterface AO, Vector chunkList) throws TCPIPException {
		BusinessObjectInterface aBO = null;
		String responseString = null;
		byte[] InputBytes = null;
		byte[] responseBytes = null;
		String responseContent = null;
		int methodReturnFormat = -1;
		int methodNameFormat = -1;
		String msg = null;

		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:processOutputResponseBO()");
		setConfigProps();
		
		eventInformation.direction = "Out";
		
		DataHandler dh = PABoUtil.setDataHandler(mimeType, boPrefix, dhCharSet, null);

		String methodFormat = PABoUtil.getAttrInfoFromServiceMO("RequestMethodFormat");
		HashMap mapForMethodParams = PABoUtil.analyzeMethodFormat(methodFormat);
		String charSet = PABoUtil.getAttrInfoFromServiceMO("CharSet");
		
		methodReturnFormat = ((Integer)mapForMethodParams.get("methodReturn")).intValue();
		methodNameFormat = ((Integer)mapForMethodParams.get("methodName")).intValue();
		Vector methodParamsList = (Vector)mapForMethodParams.get("methodParams");

		try {
			// Format 2 gets the response from the data handler as a stream, and format 1 gets it
			// as a string. Any other format is an error, and no response is written.
			if (methodNameFormat == PABoUtil.GetStreamFromBO) {
				InputStream strAsIS = null;
				try {
					strAsIS = dh.getStreamFromBO(AO, null);
				} catch (Exception exp4) {
					msg = CWConnectorUtil.generateMsg(40012, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "getStreamFromBO", mimeType);
					CWConnectorUtil.logMsg(msg);
					try {
						PABoUtil.invokeEventErrorClass(eventInformation.originalEvent, AO.dump().getBytes(dhCharSet), "DataHandler" , exp4, "responseToEvent", eventInformation.oStrm);
					} catch (UnsupportedEncodingException e) {
						//do nothing here
					}
					throw new TCPIPException(msg, exp4);
				}
				// The stream is decoded with the service CharSet, but the result is wrapped and
				// later re-encoded with the connector CharacterEncoding.
				responseContent = PABoUtil.convertInputStreamToString(strAsIS, charSet);
			}
			else if (methodNameFormat == PABoUtil.GetStringFromBO) {
				try {
					responseContent = dh.getStringFromBO(AO, null);
				} catch (Exception exp5) {
					msg = CWConnectorUtil.generateMsg(40012, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "getStringFromBO", mimeType);
					CWConnectorUtil.logMsg(msg);
					try {
						PABoUtil.invokeEventErrorClass(eventInformation.originalEvent, AO.dump().getBytes(dhCharSet), "DataHandler" , exp5, "responseToEvent", eventInformation.oStrm);
					} catch (UnsupportedEncodingException e) {
						//do nothing here
					}
					throw new TCPIPException(msg, exp5);
				}
			}
			else {
				msg = CWConnectorUtil.generateMsg(40015, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg);
			}
		} catch (TCPIPException e) {
			throw e;
		}
		try {
			this.ApplicationMessageBO = PABoUtil.setInputMessageBO(responseContent,charset, "BIA_ApplicationMessage");
		} catch (TCPIPException handlerEx) {
			CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle");
			plf.getPLFEngine().terminate();
			// No response is written to the socket in this case, and the engine is terminated.
			return;
		}
		CWConnectorUtil.traceWrite(5, "******************************************") ;
		CWConnectorUtil.traceWrite(5, "in event response processing - appMessageBO:byte dump>>>" + ByteInterpreter.dumpBytesFromBO(this.ApplicationMessageBO));
		CWConnectorUtil.traceWrite(5, "******************************************");

		aBO = null ;
		BusinessObjectInterface ipBO = this.ApplicationMessageBO;
		BusinessObjectInterface parsedMessageBO = null;
		while (true) {
			try {
				// The response runs through the same inbound subscription chain as the request,
				// starting from the wrapped application message.
				parsedMessageBO = map(ipBO, null, inMapSubscription, null, eventInformation);
			}catch (TCPIPException tcEx) {
				plf.setShutdownFlag();
				plf.getPLFEngine().terminate();
				return;
			} catch (CxObjectNoSuchAttributeException e) {
				break;
			}

			//the map returns a null value when unsuccessful, and ipBO itself when its subscription is not a map,
			//so breaking here leaves the last mapped BO in ipBO
			//after this while loop below gets the content from it
			if (parsedMessageBO == null || parsedMessageBO == ipBO) {
				break;
			}
			else  {
				CWConnectorUtil.traceWrite(5, "o/p of map:" + parsedMessageBO.getName() +":"+parsedMessageBO.dump());
				ipBO = parsedMessageBO;
			}
		}

		// If the first map call throws the no-attribute exception, parsedMessageBO is null and the
		// Content is read from the wrapped application message itself.
		aBO = parsedMessageBO;
		if (aBO != null) {
			responseContent = getContentFromLastOPortBusObj(parsedMessageBO);
		}
		else {
			aBO = ipBO;
			responseContent = getContentFromLastOPortBusObj(aBO);
		}
	
		CWConnectorUtil.traceWrite(5, "responseContent:byte dump>>>" + ByteInterpreter.dumpBytes(responseContent));
		if (responseContent == null) {
			throw new TCPIPException(CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, aBO.getName(), "Content"));
		}

		try {
			responseBytes = responseContent.getBytes(charset);
		}catch(UnsupportedEncodingException usEx) {
			msg = CWConnectorUtil.generateMsg(40098, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, charset);
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg);
		}

		try {
			CWConnectorUtil.traceWrite(5, "writing response to socket");
			// The whole response goes out in one write under the stream lock, so it is not split
			// by concurrent writers on the same socket.
			synchronized(sockOutStrm) {
				CWConnectorUtil.generateAndTraceMsg(3, 40069, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ByteInterpreter.byteArrToCharArr(responseBytes), " Response to Event send ");
				sockOutStrm.write(responseBytes);
				sockOutStrm.flush();
				CWConnectorUtil.traceWrite(5, "wrote response to socket");
			}
		} catch (IOException e) {
			CWConnectorUtil.traceWrite(5, "error when writing resp to socket...");
			msg = CWConnectorUtil.generateMsg(50055, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, e);
		}

		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "MessageProcessor:processOutputResponseBO()");
	}

}
