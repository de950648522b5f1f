/*
 * Builds SOAP data handler configuration from two sources: connector business object definitions,
 * and a property tree that describes non-TLO business objects. generateNonTloBosConfig parses that
 * tree once into a static map of entry lists. getDHConfig() later merges those entries, together
 * with the request objects of every event-notification TLO, into one SOAPProperty that is kept for
 * the life of the class. Because that property is built only once, non-TLO entries must be
 * generated before the first getDHConfig() call if they are to be included. The two-argument
 * getDHConfig builds a fresh property for one operation's response and fault objects, and
 * getExecutionMethodOfNonTloBo answers execution-mode lookups from the same static map.
 */
package com.ibm.adapters.webservices.util;

import static com.valredor.cwconnectorapi.CWConnectorUtil.CONNECTOR_MESSAGE_FILE;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.datahandlers.soap.SOAPPropertyUtils;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.util.PAExecutionMethod;
import com.ibm.adapters.webservices.bos.WSABusObjTLO;
import com.ibm.adapters.webservices.bos.WSABusObjTLOBoAttribute;
import com.ibm.adapters.webservices.bos.WSABusObjTLORequest;
import com.ibm.adapters.webservices.exceptions.WSASOAPConfigMOProcessingException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class reads the configuration of business objects supported by the
 * WSA agent and generates SOAPProperty data handler generation configuration
 * data representing the event configuration information.
 * 
 * @see SOAPProperty
 * 
 */

public class WSAEventConfig {

	public static final String COPYRIGHT = "(C) Copyright Example Company 2003.";

	/*************************************************************************
	 * ************ WebSphere Collaboration Object Configuration **************
	 * ************************************************************************
	 */

	private static final String WSOCP_BO_NAME = "BOName";

	/**
	 * Child property of each non-TLO entry that holds the SOAP body element name. Its first string
	 * value is used, and a blank value causes the whole entry to be skipped.
	 */
	private static final String WSOCP_BODY_NAME = "BodyName";

	/**
	 * Child property holding the body namespace, handled the same way as the body name: the first
	 * value is read and a blank one drops the entry.
	 */
	private static final String WSOCP_BODY_NS = "BodyNS";

	/**
	 * Child property selecting the execution mode. Unlike the other keys it is optional: a missing
	 * or blank value means asynchronous execution.
	 */
	private static final String WSOCP_EXECUTION_MODE = "Mode";

	/**
	 * Compared case-insensitively, so "SYNCH" or "Synch" also select synchronous execution. Any
	 * other value falls back to asynchronous.
	 */
	private static final String WSOCP_EXECUTION_MODE_SYNCHRONOUS_VALUE = "synch";

	// *************************************************************************

	private static Object dhGenerateConfigSemaphore = new Object();

	/**
	 * Map from WSAWSCollabNonTloConfig.getKey() to a LinkedList of the entries sharing that key.
	 * It is null until generateNonTloBosConfig succeeds and is never replaced once it holds a map.
	 */
	private static HashMap nonTloConfigBosConfig = null;
	
	/**
	 * This member holds the data handler configuration data previously generated
	 */

	private static volatile SOAPProperty configProp = null;

	/**
	 * This method will initialize the data handler configuration data and
	 * return the generated configuration data.
	 * 
	 * @return Generated SOAPProperty configuration data
	 */

	public static SOAPProperty getDHConfig() {
		// Stays null on the fast path. It is only filled and returned by the thread that actually
		// builds the configuration.
		SOAPProperty ret = null;
		
		CWConnectorUtil.generateAndTraceMsg(4, 30082, CONNECTOR_MESSAGE_FILE);
		// Unlocked check of the volatile cache: once the property is published, every caller gets
		// the same instance without taking the lock.
		if (configProp != null) {
			CWConnectorUtil.generateAndTraceMsg(5, 30083, CONNECTOR_MESSAGE_FILE,
				configProp.toString());
			return configProp;
		}
		else {
			synchronized (dhGenerateConfigSemaphore) {
				// Second check inside the lock, because another thread may have finished
				// generation while this one waited. Without it the configuration would be rebuilt
				// and replaced.
				if (configProp != null) {
					CWConnectorUtil.generateAndTraceMsg(5, 30083, CONNECTOR_MESSAGE_FILE,
						configProp.toString());
					return configProp;
				}
				//generate the configuration

				CWConnectorUtil.generateAndTraceMsg(5, 30084,
					CONNECTOR_MESSAGE_FILE);
				ret = SOAPPropertyUtils.createSOAPProperty();

				// ****************************************************
				// Instantiating BO TLOs
				// ****************************************************

				String[] boTlos = CWConnectorUtil.getSupportedBusObjNames();
				CWConnectorUtil.generateAndTraceMsg(5, 30088, CONNECTOR_MESSAGE_FILE,
					(boTlos == null || (boTlos.length == 0)) ? "null/not initialized"
					: WSAAgentUtil.arrayToString(boTlos));

				// A null or empty list of supported objects leaves the property holding only
				// non-TLO candidates.
				for (int i = 0; ((boTlos != null) && (i < boTlos.length)); i++) {
					WSABusObjTLO curTlo = null;
					try {
						CWConnectorUtil.generateAndTraceMsg(5, 30001, CONNECTOR_MESSAGE_FILE,
							boTlos[i]);
						curTlo = new WSABusObjTLO(boTlos[i]);
						CWConnectorUtil.generateAndTraceMsg(5, 30002, CONNECTOR_MESSAGE_FILE,
							boTlos[i]);
					}
					catch (SpecNameNotFoundException e) {
						//trace that a problem occurred while trying to access a given business object TLO

						CWConnectorUtil.generateAndLogMsg(30003, 4, CONNECTOR_MESSAGE_FILE,
							boTlos[i], e.getMessage());
						// A name with no loadable definition is logged and skipped, so one bad
						// object does not stop generation for the rest.
						continue;
					}

					// Only event-notification TLOs contribute. Their request objects become RPC
					// candidates keyed by body name and namespace.
					if (!curTlo.isEventNotifTLO()) {
						//Skip business object TLOs that are not event notification TLOs

						CWConnectorUtil.generateAndTraceMsg(5, 30089, CONNECTOR_MESSAGE_FILE,
							curTlo.getBoRef().getName());
					}
					else {
						//Process the data handler configuration information for standard business object
						//TLOs

						//Trace information about the request business objects
						CWConnectorUtil.generateAndTraceMsg(5, 30090, CONNECTOR_MESSAGE_FILE,
							curTlo.getBoRef().getName());

						//Get the names of request business objects
						String[] reqBOs = curTlo.getRequestBos();

						//Trace information about the request business objects
						CWConnectorUtil.generateAndTraceMsg(5, 30091, CONNECTOR_MESSAGE_FILE,
							curTlo.getBoRef().getName(), (reqBOs == null || (reqBOs.length == 0)) ?
							"null/not initialized" : WSAAgentUtil.arrayToString(reqBOs));

						for (int j = 0; (reqBOs != null) && (j < reqBOs.length); j++) {
							WSABusObjTLORequest curReq = null;
							try {
								CWConnectorUtil
									.generateAndTraceMsg(5, 30001, CONNECTOR_MESSAGE_FILE,
									reqBOs[j]);
								curReq = new WSABusObjTLORequest(reqBOs[j]);
								CWConnectorUtil
									.generateAndTraceMsg(5, 30002, CONNECTOR_MESSAGE_FILE,
									reqBOs[j]);
							}
							catch (SpecNameNotFoundException e) {
								//trace that a problem occurred while trying to access a given business object

								CWConnectorUtil.generateAndLogMsg(30003, 4, CONNECTOR_MESSAGE_FILE,
									reqBOs[j], e.getMessage());
								continue;
							}

							// Body name and namespace are both required. A lookup exception or a
							// blank value (null, empty, or whitespace only such as "  ") skips
							// just this request object and continues with the next one.
							String bodyName = null, bodyNS = null;

							try {
								bodyName = curReq.getBodyName();
								CWConnectorUtil.generateAndTraceMsg(4, 30026, CONNECTOR_MESSAGE_FILE, bodyName,
									curReq.getBoRef().getName());
							}
							catch (WSASOAPConfigMOProcessingException e) {
								CWConnectorUtil.generateAndTraceMsg(3, 30027, CONNECTOR_MESSAGE_FILE,
									curReq.getBoRef().getName(), WSAAgentUtil.getDetailedInfo(e));
								continue;
							}

							if (bodyName == null || bodyName.trim().length() == 0) {
								CWConnectorUtil.generateAndTraceMsg(3, 30027, CONNECTOR_MESSAGE_FILE,
									curReq.getBoRef().getName(), "Empty value found.");
								continue;
							}

							try {
								bodyNS = curReq.getBodyNS();
								CWConnectorUtil.generateAndTraceMsg(4, 30028, CONNECTOR_MESSAGE_FILE, bodyNS,
									curReq.getBoRef().getName());
							}
							catch (WSASOAPConfigMOProcessingException e) {
								CWConnectorUtil.generateAndTraceMsg(3, 30029, CONNECTOR_MESSAGE_FILE,
									curReq.getBoRef().getName(), WSAAgentUtil.getDetailedInfo(e));
								continue;
							}

							if (bodyNS == null || bodyNS.trim().length() == 0) {
								CWConnectorUtil.generateAndTraceMsg(3, 30029, CONNECTOR_MESSAGE_FILE,
									curReq.getBoRef().getName(), "Empty value found.");
								continue;
							}

							String boName = curReq.getBoRef().getName();
							CWConnectorUtil.generateAndTraceMsg(5, 30092, CONNECTOR_MESSAGE_FILE, boName,
								bodyName, bodyNS);
							// Request objects of event TLOs are always registered as RPC
							// candidates; no WSDL style is consulted on this path.
							SOAPPropertyUtils.addRPCCandidate(ret, bodyName, bodyNS, boName);
						}
					}
				}

				// ****************************************************
				// Adding in configuration data of non-TLO business objects
				// ****************************************************

				CWConnectorUtil.generateAndTraceMsg(5, 30085, CONNECTOR_MESSAGE_FILE);

				CWConnectorUtil.generateAndTraceMsg(5, 30086, CONNECTOR_MESSAGE_FILE);
				WSAWSCollabNonTloConfig nonTloConfig = null;

				// An empty map, produced when every non-TLO entry was rejected during parsing, is
				// logged the same way as a missing one.
				if (nonTloConfigBosConfig == null || nonTloConfigBosConfig.isEmpty()) {
					CWConnectorUtil.generateAndLogMsg(30078, 4, CONNECTOR_MESSAGE_FILE);
				} else {
					Iterator nTloIter = nonTloConfigBosConfig.values().iterator();
					while (nTloIter.hasNext()) {
						// Each map value is a list, because several entries can share one key.
						// Every entry in it is added as an RPC candidate under its BOName value.
						LinkedList boConfigs = (LinkedList)nTloIter.next();
						Iterator boConfigsIter = boConfigs.iterator();
						while (boConfigsIter.hasNext()) {
							nonTloConfig = (WSAWSCollabNonTloConfig)boConfigsIter.next();
							String collabName = nonTloConfig.getBoName();
							String rootBodyName = nonTloConfig.getBodyName();
							String rootBodyNS = nonTloConfig.getBodyNS();
							SOAPPropertyUtils.addRPCCandidate(ret, rootBodyName, rootBodyNS, collabName);
						}
					}
				}

				CWConnectorUtil.generateAndTraceMsg(5, 30087, CONNECTOR_MESSAGE_FILE);

				// Assigned last, after all candidates are added, so readers on the unlocked path
				// never see a partly filled property.
				configProp = ret;
			}
		}
		return ret;
	}
	
	/**
	 * This method will generate a SOAPProperty object representing configuration
	 * data associated with a business object instance encapsulating a given operation.
	 * 
	 * @param inOpTlo Business object instances representing details of the operation.
	 * @param nsPrefSyntax WSDL style of the operation, "rpc" or "document"
	 * @return Data handler configuration information generated
	 */
	
	public static SOAPProperty getDHConfig(PABusObjTLO inOpTlo, String nsPrefSyntax) {
		// Built fresh on every call and never cached, unlike the no-argument overload.
		SOAPProperty ret = SOAPPropertyUtils.createSOAPProperty();
		
		// Only non-empty name arrays are grouped. For example, an operation with responses but no
		// faults yields a map holding key 1 alone.
		HashMap bosToProcess = new HashMap();

		String[] respBos = inOpTlo.getResponseBos();
		String[] faultBos = inOpTlo.getFaultBos();
		String[] defFaultBos = inOpTlo.getDefaultFaultBos();

		// Keys: 1 = response, 2 = fault, 3 = default fault business objects
		if (respBos != null && respBos.length > 0)
			bosToProcess.put(new Integer(1), respBos);

		if (faultBos != null && faultBos.length > 0)
			bosToProcess.put(new Integer(2), faultBos);

		if (defFaultBos != null && defFaultBos.length > 0)
			bosToProcess.put(new Integer(3), defFaultBos);

		//process the configuration information about each group of business objects.

		Iterator bosTypeIterator = bosToProcess.keySet().iterator();
		// HashMap iteration does not follow insertion order, so candidates of the three groups may
		// be added in any order.
		while (bosTypeIterator.hasNext()) {
			Integer curBosTypeInt = (Integer) bosTypeIterator.next();
			int curBosType = curBosTypeInt.intValue();

			String[] curBosNames = (String[]) bosToProcess.get(curBosTypeInt);

			// Each name must resolve to a business object definition; a name that does not is
			// logged and skipped rather than aborting the operation's configuration.
			for (int j = 0; j < curBosNames.length; j++) {
				String curBoName = curBosNames[j];

				WSABusObjTLOBoAttribute curBo = null;
				try {
					CWConnectorUtil.generateAndTraceMsg(5, 30001, CONNECTOR_MESSAGE_FILE,
						curBoName);
					curBo = new WSABusObjTLOBoAttribute(curBoName);
					CWConnectorUtil.generateAndTraceMsg(5, 30002, CONNECTOR_MESSAGE_FILE,
						curBoName);
				}
				catch (SpecNameNotFoundException e) {
					//trace that a problem occurred while trying to access the given business object
					CWConnectorUtil.generateAndLogMsg(30003, 4, CONNECTOR_MESSAGE_FILE, curBoName,
						e.getMessage());
					continue;
				}

				// On this path only an exception from the body name or namespace lookup skips an
				// object. The returned values are passed on as they are.
				String bodyName;
				String bodyNS;

				try {
					bodyName = curBo.getBodyName();
					CWConnectorUtil.generateAndTraceMsg(4, 30026, CONNECTOR_MESSAGE_FILE, bodyName,
						curBo.getBoRef().getName());
				}
				catch (WSASOAPConfigMOProcessingException e) {
					CWConnectorUtil.generateAndTraceMsg(3, 30027, CONNECTOR_MESSAGE_FILE, curBo
						.getBoRef().getName(), WSAAgentUtil.getDetailedInfo(e));
					continue;
				}

				try {
					bodyNS = curBo.getBodyNS();
					CWConnectorUtil.generateAndTraceMsg(4, 30028, CONNECTOR_MESSAGE_FILE, bodyNS,
						curBo.getBoRef().getName());
				}
				catch (WSASOAPConfigMOProcessingException e) {
					CWConnectorUtil.generateAndTraceMsg(3, 30029, CONNECTOR_MESSAGE_FILE, curBo
						.getBoRef().getName(), WSAAgentUtil.getDetailedInfo(e));
					continue;
				}

				String actualBoName = curBo.getBoRef().getName();

				// The group key decides the candidate kind: key 2 adds fault candidates, key 3
				// adds default fault candidates, and key 1 adds response candidates whose kind
				// depends on the WSDL style.
				switch (curBosType) {
					case 2:
						SOAPPropertyUtils.addFaultCandidate(ret, bodyName, bodyNS, actualBoName);
						break;
					case 3:
						SOAPPropertyUtils.addDefaultFaultCandidate(ret, bodyName, bodyNS,
							actualBoName);
						break;
					case 1:
						// nsPrefSyntax is matched case-insensitively, so "RPC" gives an RPC
						// candidate and "Document" gives a document candidate. A null or any other
						// value adds nothing for that response object and logs message 33026.
						if ("rpc".equalsIgnoreCase(nsPrefSyntax)) {
							SOAPPropertyUtils.addRPCCandidate(ret, bodyName, bodyNS, actualBoName);
						}
						else if ("document".equalsIgnoreCase(nsPrefSyntax)) {
							SOAPPropertyUtils.addDocCandidate(ret, bodyName, bodyNS, actualBoName);
						}
						else {
							CWConnectorUtil.generateAndLogMsg(33026, 4, CONNECTOR_MESSAGE_FILE,
								actualBoName, (nsPrefSyntax == null) ? "null/not initialized"
								: nsPrefSyntax);
						}
						break;
				}

			}
		}
		return ret;
	}
	
	/**
	 * Returns the shared map itself, or null if parsing has not yet succeeded.
	 */
	public static HashMap getNonTloBosConfig() {
		return nonTloConfigBosConfig;
	}
	
	/**
	 * Parses the non-TLO property tree once. A previously built map is returned as is and the
	 * argument is ignored, so a changed tree is not read again.
	 */
	public static HashMap generateNonTloBosConfig(CWProperty nonTlosConfigProp) {
		CWConnectorUtil.generateAndTraceMsg(5, 30100, CONNECTOR_MESSAGE_FILE);
		if (nonTloConfigBosConfig != null) {
			if (CWConnectorUtil.isTraceEnabled(5))
				CWConnectorUtil.generateAndTraceMsg(5, 30101, CONNECTOR_MESSAGE_FILE,
						WSAAgentUtil.hashtableToString(nonTloConfigBosConfig));
			return nonTloConfigBosConfig;
		}
		HashMap ret = new HashMap();
		CWProperty[] rootNodes = (nonTlosConfigProp == null) ? null : nonTlosConfigProp
				.getHierChildProps();

		String nrName;
		
		// A null property, or one without children, leaves the map null and uncached, so a later
		// call will try parsing again.
		if (rootNodes == null) {
			CWConnectorUtil.generateAndLogMsg(30102, 4, CONNECTOR_MESSAGE_FILE);
			nonTloConfigBosConfig = null;
			return nonTloConfigBosConfig;
		}

		nrName = nonTlosConfigProp.getName();
		
		// The business object entries sit three levels below the root property
		for (int i = 0; i < rootNodes.length; i++) {
			// Null nodes, or nodes without children at the first and second levels, are logged
			// with their position and skipped.
			CWProperty[] chProps = rootNodes[i] == null ? null : rootNodes[i].getHierChildProps();
			if (chProps == null) {
				CWConnectorUtil.generateAndLogMsg(30103, 4, CONNECTOR_MESSAGE_FILE, String
						.valueOf(i), WSAAgentUtil.objectToString(nrName));
				continue;
			}
			
			String nrChName = rootNodes[i].getName();
			
			for (int j = 0; j < chProps.length; j++) {
				CWProperty[] ch2Props = chProps[j] == null ? null : chProps[j].getHierChildProps();
				
				if (ch2Props == null) {
					CWConnectorUtil.generateAndLogMsg(30104, 4, CONNECTOR_MESSAGE_FILE, String
							.valueOf(i), WSAAgentUtil.objectToString(nrName),
							WSAAgentUtil.objectToString(nrChName));
					continue;
				}
				
				String ch2DataNodeName = chProps[j].getName();
				
				for (int k = 0; k < ch2Props.length; k++) {
					// Only third-level nodes that themselves have children are treated as entries;
					// their named child properties hold the entry's values.
					if (ch2Props[k] == null || ch2Props[k].getHierChildProps() == null) {
						CWConnectorUtil
								.generateAndLogMsg(30105, 4, CONNECTOR_MESSAGE_FILE, String
										.valueOf(i), WSAAgentUtil.objectToString(nrName),
										WSAAgentUtil.objectToString(nrChName),
										WSAAgentUtil.objectToString(ch2DataNodeName));
						continue;
					}
					
					// The three node names along the path are stored in the entry and passed to
					// messages so that a bad entry can be located in the tree.
					String boDataNodeName = ch2Props[k].getName();

					CWProperty bDNProp = ch2Props[k].getHierProp(WSOCP_BODY_NAME);
					// Only the first value of a multi-valued property is read.
					String bodyName = (bDNProp == null || bDNProp.getStringValues() == null ? null
							: bDNProp.getStringValues()[0]);

					// BodyName, BodyNS and BOName are checked in that order. The first blank one
					// is reported with message 30039 and its property name, and the entry is
					// dropped.
					if (bodyName == null || bodyName.trim().length() == 0) {
						CWConnectorUtil
								.generateAndLogMsg(30039, 4, CONNECTOR_MESSAGE_FILE, nrChName,
										ch2DataNodeName, boDataNodeName, WSOCP_BODY_NAME);
						continue;
					}

					bDNProp = ch2Props[k].getHierProp(WSOCP_BODY_NS);
					String bodyNS = (bDNProp == null || bDNProp.getStringValues() == null ? null
							: bDNProp.getStringValues()[0]);

					if (bodyNS == null || bodyNS.trim().length() == 0) {
						CWConnectorUtil
								.generateAndLogMsg(30039, 4, CONNECTOR_MESSAGE_FILE, nrChName,
										ch2DataNodeName, boDataNodeName, WSOCP_BODY_NS);
						continue;
					}

					bDNProp = ch2Props[k].getHierProp(WSOCP_BO_NAME);
					String boName = (bDNProp == null || bDNProp.getStringValues() == null ? null
							: bDNProp.getStringValues()[0]);

					if (boName == null || boName.trim().length() == 0) {
						CWConnectorUtil
								.generateAndLogMsg(30039, 4, CONNECTOR_MESSAGE_FILE, nrChName,
										ch2DataNodeName, boDataNodeName, WSOCP_BO_NAME);
						continue;
					}
					
					bDNProp = ch2Props[k].getHierProp(WSOCP_EXECUTION_MODE);
					String modeStr = (bDNProp == null || bDNProp.getStringValues() == null ? null
							: bDNProp.getStringValues()[0]);

					// Defaults to asynchronous. A blank Mode is logged, while an unrecognised
					// value is only traced; both leave the flag false.
					boolean execSync = false;
					
					if (modeStr == null || modeStr.trim().length() == 0) {
						CWConnectorUtil
								.generateAndLogMsg(30108, 4, CONNECTOR_MESSAGE_FILE, WSOCP_EXECUTION_MODE, nrChName,
										ch2DataNodeName, boDataNodeName);
					}
					else {
						//Checking the validity of the value specified

						if (modeStr.equalsIgnoreCase(WSOCP_EXECUTION_MODE_SYNCHRONOUS_VALUE))
							execSync = true;
						else {
								CWConnectorUtil.generateAndTraceMsg(5, 30109, CONNECTOR_MESSAGE_FILE, nrChName,
									ch2DataNodeName, boDataNodeName, WSAAgentUtil.objectToString(modeStr),
									WSOCP_EXECUTION_MODE_SYNCHRONOUS_VALUE);
						}
					}
					
						
					WSAWSCollabNonTloConfig nTloConfig = new WSAWSCollabNonTloConfig(boName,
							bodyName,bodyNS,nrChName, ch2DataNodeName, boDataNodeName,execSync);
					if (CWConnectorUtil.isTraceEnabled(5))
						CWConnectorUtil.generateAndTraceMsg(5, 30106, CONNECTOR_MESSAGE_FILE,
								nTloConfig.toString());
					// Entries with equal keys are appended to one list in tree order, so
					// duplicates are kept rather than replaced.
					String configKey = nTloConfig.getKey();
					if (ret.containsKey(configKey)) {
						((LinkedList)ret.get(configKey)).add(nTloConfig);
					} else {
						LinkedList configList = new LinkedList();
						configList.add(nTloConfig);
						ret.put(configKey, configList);
					}
					
				}
			}
		}
		
		// Stored even when empty, so a tree whose entries were all invalid is cached and not
		// parsed again.
		nonTloConfigBosConfig = ret;
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30107, CONNECTOR_MESSAGE_FILE,
					WSAAgentUtil.hashtableToString(nonTloConfigBosConfig));
		return nonTloConfigBosConfig;		
	}
	
	/**
	 * Finds the execution method of a non-TLO entry. The three-argument config is built only to
	 * compute the same key that was used when the map was filled.
	 */
	public static PAExecutionMethod getExecutionMethodOfNonTloBo(String boName, String bodyName, String bodyNS) {
		
		// Null is returned both before the map exists and when nothing matches, so callers cannot
		// tell these cases apart.
		if (nonTloConfigBosConfig == null) return null;
		
		WSAWSCollabNonTloConfig keyConfig = new WSAWSCollabNonTloConfig(boName, bodyName, bodyNS);
		
		String configKey = keyConfig.getKey();
		
		LinkedList configList = (LinkedList)nonTloConfigBosConfig.get(configKey);
		
		if (configList == null) return null;
				
		Iterator configBosIter = configList.iterator();
		WSAWSCollabNonTloConfig curNTloConfig = null;
		
		while (configBosIter.hasNext()) {
			curNTloConfig = (WSAWSCollabNonTloConfig)configBosIter.next();
			
			String curBodyName = curNTloConfig.getBodyName();
			String curBodyNS = curNTloConfig.getBodyNS();
			
			// Within the key's list, the first entry whose body name and namespace both match
			// case-insensitively wins. For example, a requested "Order" matches a stored "ORDER".
			if (curBodyName != null && curBodyName.equalsIgnoreCase(bodyName) 
					&& curBodyNS != null && curBodyNS.equalsIgnoreCase(bodyNS)) {
				// Carries the synchronous flag parsed from Mode and the name returned by
				// getSyncExecutionCollabName() for that entry.
				return new PAExecutionMethod(curNTloConfig.isSyncExecution(), curNTloConfig.getSyncExecutionCollabName());
			}
		}
		
		return null;
	}
}
