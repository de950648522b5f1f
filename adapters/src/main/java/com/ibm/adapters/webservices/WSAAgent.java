/*
 * Plugs the web-services engine, agent utility, business-object utility and business-object
 * handler into the generic protocol agent, and prepares configuration at startup. customAgentInit
 * checks the connector type, then, when a BiDi metadata style is configured and differs from the
 * default, rewrites the JNDI URLs and each protocol listener's context path and JMS vendor URI
 * into that style. It then builds the shared SOAP fault generator. The static bidiStyle set there
 * is read later by propertyValBiDiTrans, and getFaultGenerator returns null until customAgentInit
 * has run.
 */
package com.ibm.adapters.webservices;

import AppSide_Connector.CwBiDiDefVal;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PABOHandler;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.webservices.util.WSAAgentUtil;
import com.ibm.adapters.webservices.util.WSASoapFaultGenerator;

/**
 * <code>WSAAgent</code> is the main agent class for the adapter.
 * 
 */
public class WSAAgent extends PAAgent {
	static final public String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +//$NON-NLS-1$
			"5724-D17  5724-H09 5724-H49\n" +//$NON-NLS-1$
			"(C) Copyright Example Vendor 2002, 2004. All Rights Reserved.\n" +//$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +//$NON-NLS-1$
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";//$NON-NLS-1$

	/**
	 * Adapter property naming the connector type.
	 */
	public static final String WSP_CONNECTOR_TYPE = "ConnectorType";

	/**
	 * Expected adapter property value
	 */
	public static final String WSP_CONNECTOR_TYPE_EXPECTED_VALUE = "WebService";

	/**
	 * Style that stored property values are assumed to be in; the transformation runs only when
	 * the configured style is different.
	 */
	private static final String BIDI_DEFAULT_STYLE = "ILYNN";

	/**
	 * Set from configuration in customAgentInit and used as the target style by
	 * propertyValBiDiTrans; null means no transformation is done.
	 */
	private static String bidiStyle;

	private final static String WSP_BIDI_APP = "BiDi.Application";

	private final static String WSP_BIDI_METADATA = "BiDi.Metadata";

	/**
	 * The protocol listener framework property group used to store the
	 * configuration properties for all the WSA protocol listeners.
	 */
	public static final String PROTOCOL_LISTENER_FRAMEWORK = "ProtocolListenerFramework";

	/**
	 * Adapter property group telling the adapter how to connect to the JNDI
	 * directory.
	 */
	public static final String WSP_JNDI = "JNDI";

	public static final String WSP_CTX_DNS_URL = "CTX_DNS_URL";

	public static final String WSP_CTX_JNDIPROVIDER_URL = "JNDIProviderURL";

	public static final String WSP_CONTEXT_PATH = "ContextPath";

	/**
	 * Property in the protocol listener framework group listing the protocol
	 * listeners.
	 */
	public static final String WSP_PROTOCOL_LISTENERS = "ProtocolListeners";

	public static final String WSP_JMSVENDORURI = "JMSVendorURI";

	public CwBiDiDefVal cwBiDiDefVal = new CwBiDiDefVal();

	/**
	 * Shared by all callers of getFaultGenerator; stays null until customAgentInit reaches its
	 * last line.
	 */
	private static WSASoapFaultGenerator faultGenerator = null;

	protected PAEngine createAdapterEngine() {
		return new com.ibm.adapters.webservices.WSAEngine();
	}

	/**
	 * Performs adapter specific initialization.
	 * 
	 * @throws PAInitializationException
	 *             if failed to initialize the adapter components
	 */
	protected void customAgentInit() throws PAInitializationException {
		// check if the connector type is valid
		String connectorTypeVal = CWConnectorUtil.getConfigProp(WSP_CONNECTOR_TYPE);
		// Trims and ignores case, so " webservice " passes; a mismatch or a missing property is
		// only logged and initialization goes on.
		if (connectorTypeVal == null || !connectorTypeVal.trim().equalsIgnoreCase(WSP_CONNECTOR_TYPE_EXPECTED_VALUE)) {
			CWConnectorUtil.generateAndLogMsg(30081, 4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, WSP_CONNECTOR_TYPE, WSP_CONNECTOR_TYPE_EXPECTED_VALUE);
		}
		bidiStyle = CWConnectorUtil.getConfigProp(WSP_BIDI_METADATA);
		if (bidiStyle != null) {
			// transform the URL and path properties into the configured BiDi style
			if (!bidiStyle.equals(BIDI_DEFAULT_STYLE)) {
				CWProperty temp = null;
				try {
					temp = CWConnectorUtil.getHierarchicalConfigProp(WSP_JNDI);
					if (temp != null) {
						if (temp.hasChildren()) {
							CWProperty[] tempProps = temp.getHierChildProps();
							for (int ii = 0; ii < tempProps.length; ii++) {
								if (tempProps[ii].getName().equals(WSP_CTX_DNS_URL)) {
									// Replaces the array slot with a new property holding the
									// transformed value; other children are left untouched.
									tempProps[ii] = propertyValBiDiTrans(temp, WSP_CTX_DNS_URL);
								} else if (tempProps[ii].getName().equals(WSP_CTX_JNDIPROVIDER_URL)) {
									tempProps[ii] = propertyValBiDiTrans(temp, WSP_CTX_JNDIPROVIDER_URL);
								}
							}
							// Stores the edited array back on the JNDI group so the rewritten URLs
							// take effect.
							temp.setValues(tempProps);
						}
					}
					CWProperty plfHier = CWConnectorUtil.getHierarchicalConfigProp(PROTOCOL_LISTENER_FRAMEWORK);
					CWProperty pl = null;
					if (plfHier != null) {
						// Only the ProtocolListeners child is walked; each of its children is one
						// listener whose ContextPath and JMSVendorURI are rewritten.
						pl = plfHier.getHierChildProp(WSP_PROTOCOL_LISTENERS);
					}
					if (pl != null) {
						CWProperty[] tempProps = pl.getHierChildProps();
						// Null arrays and null entries are skipped rather than failing startup.
						for (int ii = 0; tempProps != null && ii < tempProps.length; ii++) {
							CWProperty temp1 = tempProps[ii];
							if (temp1 != null) {
								if (temp1.hasChildren()) {
									CWProperty[] tempProps1 = temp1.getHierChildProps();
									if (tempProps1 != null) {
										for (int ll = 0; ll < tempProps1.length; ll++) {
											if (tempProps1[ll].getName().equals(WSP_CONTEXT_PATH)) {
												tempProps1[ll] = propertyValBiDiTrans(temp1, WSP_CONTEXT_PATH);
											} else if (tempProps1[ll].getName().equals(WSP_JMSVENDORURI)) {
												tempProps1[ll] = propertyValBiDiTrans(temp1, WSP_JMSVENDORURI);
											}
										}
										temp1.setValues(tempProps1);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure in either pass aborts agent initialization through this wrapped
					// exception.
					throw new PAInitializationException(e);
				}
			}
		}
		// Built on every start, whether or not the BiDi rewrite ran.
		faultGenerator = new WSASoapFaultGenerator(dataHandlerConfigMO);
	}

	protected PAAgentUtil createAgentUtilInstance() {
		return new WSAAgentUtil();
	}

	/**
	 * @see com.valredor.cwconnectorapi.CWConnector#getConnectorBOHandlerForBO(java.lang.String)
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String concreteBOName) {
		return new PABOHandler(getPAEngine());
	}

	/**
	 * @see com.ibm.adapters.protocol.PAAgent#createBoUtilInstance()
	 */
	protected PABoUtil createBoUtilInstance() {
		return new PABoUtil();
	}

	public static WSASoapFaultGenerator getFaultGenerator() {
		return faultGenerator;
	}

	/**
	 * Reads the first value of the named child of objCWProperty and converts it from the default
	 * style to bidiStyle. It returns a new property with the same name instead of modifying the
	 * one passed in. If the child is absent or its first value is null, the result holds an empty
	 * string.
	 */
	public CWProperty propertyValBiDiTrans(CWProperty objCWProperty, String propertyName) {
		String tempValue = null;
		String tempValue1[] = null;
		tempValue1 = objCWProperty.getChildPropValue(propertyName);
		if (tempValue1 != null) {
			if (tempValue1[0] != null) {
				tempValue = cwBiDiDefVal.BiDiDefValTransformation(tempValue1[0], BIDI_DEFAULT_STYLE, bidiStyle);
			}
		}
		// Also covers the case where the transformation itself returns null.
		if (tempValue == null) {
			tempValue = "";
		}
		CWProperty tempProperty = new CWProperty(propertyName, tempValue);
		return tempProperty;
	}
}
